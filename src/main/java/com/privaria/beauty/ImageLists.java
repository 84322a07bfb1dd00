/*
 * Lists the image files of one folder in a grid and lets the user pick up to eight of them into a
 * horizontal thumbnail strip before moving on to a later screen. The selection lives in the static
 * lists ImageHandler.mImagePathList and ImageHandler.mBmpItemsThumb, mirrored by the static
 * counter imageCount, which onCreate resets from the path list. Adding and deleting must keep the
 * three in step, because refreshThumbs tags each strip item with its list index. onResume
 * registers a storage receiver and calls checkStorage, which fills the adapter through loadFolder;
 * onPause unregisters the receiver and empties the adapter, so the grid is rebuilt on each resume.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.bitmap.util.ImageFileFilter;

import java.io.File;
import java.util.ArrayList;

public class ImageLists extends Activity implements View.OnClickListener {
	/**
	 * Number of selected images, static so it outlasts the activity; it must equal the size of
	 * ImageHandler's two selection lists.
	 */
	static int imageCount = 0;
	private GridView gridView;
	ImageAdapter imageAdapter;
	/**
	 * Registered in onResume and unregistered and set to null in onPause, so it is non-null only
	 * while the activity is resumed.
	 */
	private BroadcastReceiver mediaReceiver = null;

	/**
	 * Posts work to the main thread, such as the scroll-to-end after the strip is rebuilt and the
	 * load-error report.
	 */
	private Handler uiHandler = new Handler();

	private boolean ready = false;

	/**
	 * Set from the "goback_camera" extra; when true the finish button returns RESULT_OK at once
	 * instead of opening another screen.
	 */
	private boolean goBackToCamera = false;
	/**
	 * Shown when the next screen is launched and dismissed in onStop.
	 */
	private ProgressDialog progressDialog = null;

	private ArrayList selectedPaths = new ArrayList();  
	private ArrayList selectedBitmaps = new ArrayList(); 
	LinearLayout thumbContainer;
	ImagePreview imagePreview;
	ImageView pictureView;
	TextView notificationView;
	HorizontalScrollView scrollView;

	private Button deleteAllButton;   // 全部删除
	private Button cancelSelectButton; //取消选择
	/**
	 * Handles messages from the image adapter
	 */
	private Handler resultHandler = new ResultHandler(this);
	 
	RelativeLayout photoLayout;  // 照片底部布局
	private ImageButton cancelButton;  //取消
	private ImageButton finishButton;  //完成
	private TextView remainText;     //计数
	/**
	 * Posted after each rebuild of the strip so the scroll happens once the new layout has been
	 * added.
	 */
	private Runnable scrollToEndTask = new ScrollToEndTask(this);
	
	Context activityContext;
	
	private MediaScanner mediaScanner;

	private volatile boolean busy = false;

	/**
	 * Folder whose images are listed.
	 */
	String folderPath;

	private View noImagesView;

	/**
	 * Adds the image at the given grid position to the selection (at most 8).
	 */
	static void addSelectedImage(ImageLists lists, int position) {
		// Only below eight selections is an image decoded; at exactly eight a limit toast appears
		// instead. The trailing updateRemainText runs on every path except a failed decode.
		if (imageCount < 8) {
			String path = lists.imageAdapter.getItem(position);
			// Decoding happens before anything is stored, so a failed decode leaves the lists and
			// the counter untouched.
			Bitmap bitmap = BitmapUtil.decodeThumbnail(path);
			if (bitmap == null) {
				Toast.makeText(lists, R.string.toast_bitmap_decode_failed,
						Toast.LENGTH_LONG).show();
				return;
			}
			long startTime = System.currentTimeMillis();
			Log.d("ImageLists", "bitmap:" + bitmap);
			Log.d("ImageLists", "imagePath:" + path);
			Log.d("ImageLists", "time waste:"
					+ (System.currentTimeMillis() - startTime));
			if (bitmap != null) {
				// Path and bitmap are appended together so index i in both lists names the same
				// image, which ThumbDeleteListener relies on.
				ImageHandler.mImagePathList.add(path);
				ImageHandler.mBmpItemsThumb.add(bitmap);
				lists.refreshThumbs();
				Log.d("ImageLists",
						"ImageHandler.mBmpItemsThumb.size() after selected:"
								+ ImageHandler.mBmpItemsThumb.size());
				// The counter is incremented before the test: going from 0 to 1 shows the hint
				// picture and text, going from 1 to 2 hides them.
				if (++imageCount == 1) {
					lists.pictureView.setVisibility(View.VISIBLE);
					lists.notificationView.setVisibility(View.VISIBLE);
				} else {
					lists.pictureView.setVisibility(View.GONE);
					lists.notificationView.setVisibility(View.GONE);
				}
				lists.updateRemainText();
			}
		} else if (imageCount == 8) {
			Toast.makeText(lists, R.string.picture_num_limit,
					Toast.LENGTH_SHORT).show();
		}
		lists.updateRemainText();
	}

	/**
	 * Shows the preview for the given path, or closes it when the path is null.
	 */
	static void showPreview(ImageLists lists, String path) {
		// One preview is reused by changing its path; a null path dismisses and drops it, so the
		// next call creates a fresh one.
		if (path != null) {
			if (lists.imagePreview == null) {
				lists.imagePreview = ImagePreview.create(lists, path);
			} else {
				lists.imagePreview.setPath(path);
			}
			lists.imagePreview.show();
		} else if (lists.imagePreview != null) {
			lists.imagePreview.dismiss();
			lists.imagePreview = null;
		}
	}

	private void showNoImages() {
		// The empty-folder layout is inflated into root only once; later calls just toggle its
		// visibility.
		if (noImagesView == null) {
			ViewGroup root = (ViewGroup) findViewById(R.id.root);
			getLayoutInflater()
					.inflate(R.layout.gallery_no_images, root, true);
			noImagesView = findViewById(R.id.no_images);
		}
		noImagesView.setVisibility(View.VISIBLE);
	}

	private void hideNoImages() {
		if (noImagesView != null) {
			noImagesView.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks if the device has storage available and starts loading the images.
	 */
	final void checkStorage() {
		// Only a mounted state counts as available. While the card is being checked a toast asks
		// the user to wait; any other state shows the empty view and a toast. Unavailable storage
		// clears the grid.
		boolean available = true;
		String state = Environment.getExternalStorageState();
		Log.d("ImageLists", "SDCARD state" + state);
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			hideNoImages();
		} else if (Environment.MEDIA_CHECKING.equals(state)) {
			available = false;
			Toast.makeText(activityContext,
					getString(R.string.preparing_sd), Toast.LENGTH_LONG).show();
			
		} else {
			// No storage, show static view
			available = false;
			showNoImages();
			Toast.makeText(activityContext,
					getString(R.string.no_storage), Toast.LENGTH_LONG).show();
		}

		if (available) {
			loadFolder();
		} else {
			clearImages();
		}
	}

	/**
	 * Clear currents images and related resources.
	 */
	private void clearImages() {
		// Stops the scanner before the paths are dropped; loadFolder turns it back on.
		mediaScanner.setCancelled(true);

		if (imageAdapter != null) {
			// Clear the path list and log the native heap around it
			Log.e("ImageLists", "before clear: allocNativeHeap="
					+ Debug.getNativeHeapAllocatedSize());
			// Only the adapter's path list is cleared; ImageHandler's selection lists are left
			// alone, so the selection survives a pause.
			imageAdapter.paths.clear();
			Log.e("ImageLists", "after clear: allocNativeHeap="
					+ Debug.getNativeHeapAllocatedSize());
			System.gc();
			Log.e("ImageLists", "after gc:allocNativeHeap="
					+ Debug.getNativeHeapAllocatedSize());
		}
		// Detaching the adapter keeps the grid from drawing positions that no longer exist.
		gridView.setAdapter(null);
		// Hide the static view
		hideNoImages();
	}

	/**
	 * Load selected folder
	 */
	private void loadFolder() {
		// Start loading the photos
		File file = null;
		File[] files = null;
		Log.d("ImageLists", "folderPath:" + folderPath);
		// Scanning must be re-enabled, since clearImages, run on every pause, cancelled it.
		mediaScanner.setCancelled(false);
		try {
			file = new File(folderPath);
			// A null folderPath makes the File constructor throw NullPointerException, which is
			// reported by posting LoadErrorTask; listFiles itself yields null when the path cannot
			// be listed.
			files = file.listFiles(new ImageFileFilter());
		} catch (NullPointerException e) {
			uiHandler.post(new LoadErrorTask(this));
		}
		if (files != null && files.length > 0) {
			// Files are sorted before they are added, so the grid follows BitmapUtil.sortFiles
			// order.
			BitmapUtil.sortFiles(files);
		}
		else{
			showNoImages();
		}
		
		// Paths are appended to whatever the adapter already holds; clearImages on pause empties
		// it first.
		if (files != null && files.length > 0) {
			hideNoImages();
			for (File f : files) {
				String fname = f.getPath();
				imageAdapter.paths.add(fname);
			}
		}
		else{
			showNoImages();   // 如果为空，则提示用户没有图片
		}
		// The adapter is set even when empty, so the grid shows nothing behind the empty view.
		gridView.setAdapter(imageAdapter);
	}

	/**
	 * 更新已选图片数量提示
	 */
	public final void updateRemainText() {
		// The text is the prefix, a space, the count and the maximum suffix; a count of 3 gives
		// "<prefix> 3<suffix>".
		String str = this.getString(R.string.image_remain_text);
		String suffixStr = this.getString(R.string.image_max_text);
		str += " " + imageCount + suffixStr;
		remainText.setText(str);
	}

	/**
	 * 刷新图片选择栏
	 */
	public final void refreshThumbs() {
		// 清空已有的imageview缩略图
		thumbContainer.removeAllViews();
		// The container is removed from the scroll view so it can be re-added below with fresh
		// params; a view that still has a parent cannot be added again.
		scrollView.removeAllViews();
		// One listener serves every delete button; it finds the index from the tag on the button's
		// parent.
		ThumbDeleteListener deleteListener = new ThumbDeleteListener();
		
		Log.d("ImageLists", "ImageHandler.mImagePathList.size():"
				+ ImageHandler.mImagePathList.size());
		Log.d("ImageLists", "ImageHandler.mBmpItemsThumb.size() in scrollWrap:"
				+ ImageHandler.mBmpItemsThumb.size());
		for (int i = 0; i < ImageHandler.mBmpItemsThumb.size(); i++) {
			View layout = View.inflate(this, R.layout.imagelayout, null);
			ImageView imgView = (ImageView) layout
					.findViewById(R.id.pictureView);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageView imgButton = (ImageView) layout
					.findViewById(R.id.imageButtondelete);
			imgView.setImageBitmap(ImageHandler.mBmpItemsThumb.get(i));
			imgButton.setOnClickListener(deleteListener);
			imgButton.setFocusable(true);
			// The tag is the item's index in ImageHandler's lists and is read back by
			// ThumbDeleteListener.
			layout.setTag(i);
			thumbContainer.addView(layout);
		}

		// 设置HorizontalScrollView的Layout
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// A WRAP_CONTENT width lets the container grow wider than the screen so the scroll view
		// can scroll horizontally.
		scrollView.addView(thumbContainer, params);
		// 滚动条滚动到最新图片处
		uiHandler.post(scrollToEndTask);
	}

	/**
	 * 自定义的图片选择栏删除监听事件类，用于删除消息的处理
	 *
	 */
	final class ThumbDeleteListener implements android.view.View.OnClickListener {
		final public void onClick(View v) {
			// ImageButton删除按钮
			if (v.getId() == R.id.imageButtondelete) {
				// viewIndex为删除的序号
				int viewIndex = (Integer) ((View) v.getParent()).getTag();
				Log.v("ImageLists", "viewIndex =" + viewIndex);
				// 删除列表中的路径和图片数据
				ImageHandler.mImagePathList.remove(viewIndex);
				ImageHandler.mBmpItemsThumb.remove(viewIndex);
				--imageCount;
				// 如果数量为1，设置提示文字及影藏缩略图

				if (imageCount == 1) {
					pictureView.setVisibility(View.VISIBLE);
					notificationView.setVisibility(View.VISIBLE);
				} else {
					pictureView.setVisibility(View.GONE);
					notificationView.setVisibility(View.GONE);
				}
				// 重新生成thumbContainer
				refreshThumbs();
				updateRemainText();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Repeated menu key events from a held key are swallowed; only the first press passes on.
		if (event.getRepeatCount() > 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras){
		switch (requestCode) {
		// Request code 2 is used for both follow-up screens; an OK result passes RESULT_OK up and
		// closes this screen, while any other result leaves it open.
		case 2:
			if (resultCode == RESULT_OK) {
				Intent resultIntent = new Intent();
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;
		default:
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_finish:
			Log.d("ImageLists", "button_finish invoked");
			// Nothing happens until BitmapUtil reports ready.
			if (BitmapUtil.isReady()) {
				if (goBackToCamera) {
					Intent resultIntent = new Intent();
					setResult(RESULT_OK, resultIntent);
					finish();
					break;
				}

				// With no selection the button does nothing; more than one image goes to
				// AddLayout, exactly one goes straight to CropImage.
				if (imageCount > 0) {
					// The dialog is indeterminate and not cancelable; onStop dismisses it once the
					// new screen covers this one.
					progressDialog = ProgressDialog.show(ImageLists.this, "",
							getText(R.string.progress_loadingActivity), true,
							false);
					if (imageCount > 1) {
						Intent intent = new Intent(this, AddLayout.class);
						try {
							startActivityForResult(intent, 2);
						} catch (ActivityNotFoundException Ex) {
							Log.e("ImageLists",
									"Could not start AddLayout activity", Ex);
						}
					} else {  // only one picture , no need AddLayout
						Intent intent = new Intent(this, CropImage.class);
						try {
							startActivityForResult(intent, 2);
						} catch (ActivityNotFoundException Ex) {
							Log.e("ImageLists",
									"Could not start ImageProcess activity", Ex);
						}

					}

				}

			}

			break;
		case R.id.button_cancel:
			finish();
			break;
		// Builds a confirmation dialog whose confirm and cancel listeners both receive this
		// activity.
		case R.id.bt_del_all:	
			Context context = activityContext;
			deleteDialog = new Dialog(context, R.style.bestgirl_dialog);
			View selectView = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
			
			TextView tvMessage = (TextView) selectView.findViewById(R.id.message);
			View delete_OKbterm = selectView.findViewById(R.id.bt_ok);
			View delete_Cancelbterm = selectView.findViewById(R.id.bt_cancel);
			
			View.OnClickListener btnDelListener = new DeleteConfirmListener(this);
			delete_OKbterm.setOnClickListener(btnDelListener);
			View.OnClickListener cannelListener = new DeleteCancelListener(this);
			delete_Cancelbterm.setOnClickListener(cannelListener);
			
			tvMessage.setText("是否要删除本文件夹内的所有照片？");
			// The dialog content is at least 80% of the screen width held by the application
			// class.
			selectView.setMinimumWidth((int)(BestGirlApp.screenWidth * 0.8));
			deleteDialog.setCancelable(true);
			deleteDialog.setContentView(selectView);
			deleteDialog.show();
			
		 break;
		// Leaves delete mode: it hides the bottom bar and, for each position, builds a view with
		// no convertView and hides its delete button, then refreshes the adapter.
		case R.id.bt_cancel:
			imageAdapter.setDeleteMode(false);
			photoLayout.setVisibility(View.GONE);
			int countcheck = imageAdapter.getCount();
			for (int i = 0; i < countcheck  ; i++) {	
				View view = imageAdapter.getView(i, null, null);
				ImageView  deleteButton = (ImageView)view.findViewById(R.id.imageButtondelete);
				deleteButton.setVisibility(View.GONE);
			}
			
			imageAdapter.refresh();
			break;
		}
	}

	Dialog deleteDialog;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagelists);
		activityContext = this;

		// The scanner is created before the adapter that uses it, and the adapter reports back
		// through resultHandler.
		mediaScanner = new MediaScanner(activityContext);
		imageAdapter = new ImageAdapter(getLayoutInflater(), activityContext, mediaScanner,
				resultHandler);
		// Extras are optional; without them folderPath stays null, and loadFolder then takes its
		// error path.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			boolean backToCamera = extras.getBoolean("goback_camera");
			if (backToCamera) {
				goBackToCamera = true;
			}
			folderPath = extras.getString("folderPath");
		}

		deleteAllButton = (Button) findViewById(R.id.bt_del_all);
		cancelSelectButton = (Button) findViewById(R.id.bt_cancel);
		deleteAllButton.setOnClickListener(this);
		cancelSelectButton.setOnClickListener(this);
		
		photoLayout = (RelativeLayout) findViewById(R.id.photo_reat);

		Display display = getWindowManager().getDefaultDisplay();
		final ViewGroup root = (ViewGroup) findViewById(R.id.root);
		final Context context = root.getContext();
		gridView = (GridView) findViewById(R.id.images);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		float mDensity = context.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		Log.v("ImageLists", "density =" + mDensity);
		HorizontalScrollView  hScrollview = (HorizontalScrollView)findViewById(R.id.imagScrollView);
		ViewGroup.LayoutParams lp = hScrollview.getLayoutParams();
		hScrollview.setLayoutParams(lp);
		Log.v("ImageLists", "lp.height =" + lp.height );
		ViewGroup.LayoutParams lp2 = gridView.getLayoutParams();
		// The layout width is scaled by density, and the height is the display height minus 200
		// dp; density 2 on a 1280 px display gives 1280 - 400 = 880 px.
		lp2.width = (int) (lp2.width * mDensity);
		lp2.height = (int) (display.getHeight() - 200 * mDensity);
		gridView.setLayoutParams(lp2);
		Log.v("ImageLists", "lp2.height =" + lp2.height);

		gridView.setOnItemClickListener(new ItemClickListener(this));
		gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
		// The counter is restored from the static path list, so an earlier selection still counts
		// when the screen is reopened.
		imageCount = ImageHandler.mImagePathList.size();

		scrollView = (HorizontalScrollView) findViewById(R.id.imagScrollView);
		// The container is built in code and attached to the scroll view by refreshThumbs.
		thumbContainer = new LinearLayout(this);
		thumbContainer.setOrientation(LinearLayout.HORIZONTAL);
		pictureView = (ImageView) findViewById(R.id.pictureView);
		notificationView = (TextView) findViewById(R.id.notification);
		pictureView.setVisibility(View.GONE);
		notificationView.setVisibility(View.GONE);
		remainText = (TextView) findViewById(R.id.image_remain_text);
		cancelButton = (ImageButton) findViewById(R.id.button_cancel);
		finishButton = (ImageButton) findViewById(R.id.button_finish);
		cancelButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		// Shows any selection carried over from before.
		refreshThumbs(); 
		updateRemainText();
		// 像素密度的方法
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Log.d("ImageLists", "density:" + metrics.density);
		Log.d("ImageLists", "onCreate invoked");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("ImageLists", "onDestroy invoked");
		// Clears the adapter, releases the grid's views and requests garbage collection.
		clearImages();
		BitmapUtil.releaseViews(gridView, true);
		System.gc();
		Log.d("ImageLists",
				"ImageHandler.mBmpItemsThumb.size() before destory:"
						+ ImageHandler.mBmpItemsThumb.size());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("ImageLists", "onPause invoked");
		if (mediaReceiver != null) {
			// Unregistering matches the registration in onResume, and setting the field to null
			// prevents a second unregister.
			unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		}
		Log.d("ImageLists", "ImageHandler.mImagePathList.size() before onPause:"
				+ ImageHandler.mImagePathList.size());
		Log.d("ImageLists", "ImageHandler.mBmpItemsThumb.size() in scrollWrap:"
				+ ImageHandler.mBmpItemsThumb.size());
		clearImages();
		Log.d("ImageLists", "ImageHandler.mImagePathList.size() after onPause:"
				+ ImageHandler.mImagePathList.size());
		Log.d("ImageLists", "ImageHandler.mBmpItemsThumb.size() in scrollWrap:"
				+ ImageHandler.mBmpItemsThumb.size());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(activityContext);
		Log.d("ImageLists", "onResume invoked");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry file URIs, so without the file scheme the filter would not match
		// them.
		filter.addDataScheme("file");
		mediaReceiver = new MediaReceiver(this);
		registerReceiver(mediaReceiver, filter);
		// The grid is reloaded on each resume because onPause emptied it.
		checkStorage();
		Log.d("ImageLists", "ImageList bitmap size:");
		refreshThumbs();
		updateRemainText();

	}

	public void onStart() {
		super.onStart();
		Log.d("ImageLists", "onStart invoked");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("ImageLists", "onStop invoked");
		// Dismissed here because launching the next screen stops this one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

}
