/*
 * Shows the image files of one folder, given as the "folderPath" intent extra, in a grid, and lets
 * the user open one for preview or delete them all. onResume registers a storage-event receiver
 * and calls rebake, which checks external storage and either refills the adapter from the folder
 * listing (startWork) or empties the grid (abortWork). onPause unregisters the receiver and
 * empties the grid again. A tap decodes a scaled bitmap, stores it on the application object and
 * starts CapturePreview. A long press switches the cells into delete mode, and the edit-cancel
 * button leaves it.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.Util;
import com.privaria.beauty.zuimei.bitmap.util.ImageFilter;
import com.privaria.beauty.zuimei.bitmap.util.LocalImageWorker;

import java.io.File;
import java.util.ArrayList;

public class ImageLists extends Activity implements View.OnClickListener 
{
	private static final String TAG = "ImageLists";
	private ImageListAdapter mAdapter;
	private GridView mGridView;
	private View mNoImagesView;
	private Button mCancelBt;
	private Dialog mMediaScanningDialog;
	private Context mContext;
	
	/**
	 * Walked by checkBadImage, so it must be non-null before that method runs.
	 */
	private com.privaria.beauty.gallery.IImageList mAllImages; 
	
	/**
	 * Created in onResume and reset to null in onPause, so a non-null value means the receiver is
	 * currently registered.
	 */
	private BroadcastReceiver mReceiver = null;
	Handler mHandler = new Handler();
	Thread mWorkerThread;
	/**
	 * Read only by allImages, where true maps to sort code 1 and false to sort code 2.
	 */
	boolean mSortAscending = false;
	private int mInclusion;


	private BestGirlApp bestGirlApp;
	
	private Button buttonCancle,buttonDel;
	private String mFolderPath;
	
	private static final int THUMB_SIZE = 110;
	
	private ProgressDialog mProgressDialog = null;
	private RelativeLayout buttonRelative;

	/**
	 * Emptied by abortWork together with the adapter.
	 */
	private ArrayList<String> allItems= new ArrayList<String>();
	
	/**
	 * Shared with mAdapter. Its exit-early flag is set true in abortWork and false again in
	 * startWork before the adapter is refilled.
	 */
	private LocalImageWorker imageWorker;
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setContentView(R.layout.bestgirl_imagelists);
		
		mContext = this;
		
		imageWorker= new LocalImageWorker(mContext);
		// The worker must exist before this line because the adapter receives it at construction.
		mAdapter = new ImageListAdapter(getLayoutInflater(), mContext, imageWorker);
		
		Bundle extra = getIntent().getExtras();
		
		bestGirlApp = (BestGirlApp)getApplication();
		
		// The launching intent must carry extras; if getExtras returns null, this line throws a
		// NullPointerException.
		mFolderPath = extra.getString("folderPath");

		// Runs after setContentView because initRes looks up views in that layout.
		initRes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		float density = dm.density;    //屏幕密度（像素比例：0.75/1.0/1.5/2.0）    
		Log.d(TAG,"density:"+density);
		
		Log.d(TAG,"onCreate invoked");
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.d(TAG,"onResume invoked");
		
		MobclickAgent.onResume(mContext);
		
		// install an intent filter to receive SD card related events.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addDataScheme("file");
		// All five registered actions lead to rebake, so any mount, unmount, eject or scan event
		// rebuilds or clears the grid.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(TAG,"broadcast received:" + intent.getAction());
				
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
					rebake();
				} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
					rebake();
				} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
					rebake();
				} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
					rebake();
				} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
					rebake();
				} 
			}
		};
		registerReceiver(mReceiver, intentFilter);
		
		// The first load happens here on every resume, after the receiver is in place.
		rebake();
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /*
         * For the menu key, if this
         *  is a repeat key event then
         * fake the event being consumed.
         */
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;  // consume event.
        }

        return super.dispatchKeyEvent(event);
    }
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"onStart invoked");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
		Log.d(TAG,"onPause invoked");
		// The null check keeps a second onPause from unregistering an unknown receiver, which
		// would throw IllegalArgumentException.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver =  null;
		}
		
		// The grid is emptied on pause and rebuilt by rebake on the next resume.
		abortWork();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"onStop invoked");
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"onDestroy invoked");
		// abortWork also runs in onPause, so here it usually finds the lists already empty.
		abortWork();
		
		BestGirlUtilities.recycleView(mGridView, true);
		
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2 with RESULT_OK is handled. This screen then returns RESULT_OK with
		// an empty intent and closes, passing the result up. Any other code or result is ignored.
		switch (requestCode) {
         case 2:
        	 if (resultCode == Activity.RESULT_OK)  {
        		 Intent intent = new Intent();
        		 setResult(Activity.RESULT_OK, intent);
        		 finish();
        	 }
        	 break;
        default:
        	break;
		}
		
	}

	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.button_cancel:
		   //返回
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.bt_cancel: //编辑状态取消
			// Leaves delete mode: the adapter flag is cleared and the bottom bar hidden. Each
			// position's view is then rebuilt through getView with no recycled view and its delete
			// icon hidden, and removeTempItem runs last.
			mAdapter.setDelViewVisible(false);
			buttonRelative.setVisibility(View.GONE);
			int count = mAdapter.getCount();
			View ral = null;
			ImageView iv_del = null;
			for (int i = 0; i < count; ++i) {
				ral = mAdapter.getView(i, null, null);
				iv_del = (ImageView)ral.findViewById(R.id.imageButtondelete);
				iv_del.setVisibility(View.GONE);
			}
			mAdapter.removeTempItem();
			
			break;
		case R.id.bt_del_all:
			// Nothing is deleted until the user confirms in the dialog.
			showDialog(mContext);
			break;
		}
	}
	
	private Dialog alertDialog;
	/**
	 * Builds a confirm dialog. OK deletes every file in mFolderPath that ImageFilter accepts, then
	 * dismisses the dialog and finishes without setting a result. Cancel only dismisses it.
	 */
	private void showDialog(Context con) {
		alertDialog = new Dialog(con, R.style.bestgirl_dialog);
		View v = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
		
		v.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//删除当前列表中的所有数据
				File[] file = new File(mFolderPath).listFiles(new ImageFilter());
				// listFiles returns null when the path is not a readable directory. That case
				// counts as zero files, so nothing is deleted but the screen still closes.
				int length = file == null ? 0 : file.length;
				if(length>0){
					for(int i= 0 ; i < length; i++){
						String path = file[i].getPath();
						File f = new File(path);
						// The boolean result of delete is ignored, so a file that cannot be
						// deleted stays in place without any message.
						f.delete();
					}
				}
				alertDialog.dismiss();
				finish();
			}
		});
 		
		v.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
 		
 		TextView message = (TextView)v.findViewById(R.id.message);
 		message.setText("是否要删除本文件夹内的所有照片？");
 		// The width is 80% of the stored screen width, truncated. For example, 720 becomes 576.0
 		// and then 576.
 		v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
 	 
		alertDialog.setCancelable(true);
 		alertDialog.setContentView(v);
 		alertDialog.show();				
	}
	private void initRes () {
		buttonDel = (Button) findViewById(R.id.bt_del_all);
		buttonCancle =  (Button) findViewById(R.id.bt_cancel);
		
		buttonDel.setOnClickListener(this);
		buttonCancle.setOnClickListener(this);
		
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		ViewGroup root = (ViewGroup)findViewById(R.id.root);
		Context cx = root.getContext();
		mGridView = (GridView) findViewById(R.id.images);
		buttonRelative = (RelativeLayout) findViewById(R.id.photo_reat);
		
		DisplayMetrics dm = new DisplayMetrics();
		
		DisplayMetrics metrics = cx.getApplicationContext().getResources().getDisplayMetrics();
		float density = metrics.density; 
		Log.v(TAG, "density =" + density);
		// A tap opens CapturePreview only when selectImage returns a path. If the activity cannot
		// be started, the error is logged and this screen stays open, though the decoded bitmap is
		// already stored on the application.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				String item = selectImage(position);
				if (item != null) 
				{
					Intent intent = new Intent(ImageLists.this, CapturePreview.class);
					intent.putExtra("image_url", item);
					
					try {
						startActivity(intent);
						ImageLists.this.finish();
		        	} catch (ActivityNotFoundException ex) {
		            	Log.e(TAG, "Could not start ImageProcess activity", ex);
		        	}
				}
			}
		});
		
		// getChildAt covers only the attached, visible cells and returns null past them. The
		// instanceof test skips those nulls and any cell that is not a RelativeLayout. Returning
		// true stops a plain click from also firing.
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setDelViewVisible(true);
				int count = parent.getCount();
				for (int i =0; i < count; ++i) {
					View tempView = parent.getChildAt(i);
					if (tempView instanceof RelativeLayout) {
						ImageView iv_del = (ImageView) tempView.findViewById(R.id.imageButtondelete);
						buttonRelative.setVisibility(View.VISIBLE);
						iv_del.setVisibility(View.VISIBLE);
					}

				}
				return true;
			}
		});
		
		mCancelBt = (Button) findViewById(R.id.button_cancel);
		mCancelBt.setOnClickListener(this);
	}
    
	/**
	 * Decodes the chosen file to fit three quarters of the display, for example 1080x1920 becomes
	 * 810x1440. On failure it shows a toast and returns null. On success it stores the bitmap on
	 * the application for the preview screen and returns the path.
	 */
	private String selectImage(int pos) 
	{
		String string = mAdapter.getItem(pos);
		Display display = getWindowManager().getDefaultDisplay();
		int dest_w = display.getWidth()* 3 / 4;
		int dest_h = display.getHeight()* 3 / 4;
		Bitmap bmp = Util.decodeSampledBitmapNoSync(string, dest_w,
				dest_h);
		if (bmp == null) {
			Toast tip = Toast.makeText(this,
					R.string.toast_bitmap_decode_failed, Toast.LENGTH_LONG);
			tip.show();
			string = null;

		} else if (bmp != null) {

			bestGirlApp.setPreviewBitmap(bmp);
		}
		return string;
	}
	
	private void showReminder(com.privaria.beauty.gallery.IImage oldImage) {
		View layout = View.inflate(this, R.layout.notification_layout, null);
		 
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * The scanner state is read on the calling thread. The dialog update is posted to mHandler,
	 * which was created with the activity and so runs on its main thread.
	 */
	private void checkScanning() {
		ContentResolver cr = getContentResolver();
		final boolean scanning = ImageManager.isMediaScannerScanning(cr);
		mHandler.post(new Runnable() {
			public void run() {
				checkScanningFinished(scanning);
			}
		});
	}
	
	private void checkScanningFinished(boolean scanning) {
		updateScanningDialog(scanning);
	}
	
	/**
	 * An existing dialog is cancelled when the scanning state changed or the adapter has items. A
	 * new cancelable progress dialog is shown only when scanning, no dialog exists and the adapter
	 * is empty. For example, prev=true, scanning=true with 0 items leaves the dialog up.
	 */
	public void updateScanningDialog(boolean scanning) {
		boolean prevScanning = (mMediaScanningDialog != null);
		if (prevScanning != scanning || mAdapter.mItems.size() != 0) {
			if (prevScanning ) {
				mMediaScanningDialog.cancel();
				mMediaScanningDialog = null;
			} else {
				if (scanning && mAdapter.mItems.size() == 0) {
					mMediaScanningDialog = ProgressDialog.show(
							ImageLists.this,
							null,
							getResources().getString(R.string.wait),
							true,
							true);
				}
			}
		}
	}
	
	/**
	 * The no-images layout is inflated into the root only once. Later calls just make it visible.
	 */
	private void showNoImagesView() {
		if (mNoImagesView == null) {
			ViewGroup root = (ViewGroup) findViewById(R.id.root);
			getLayoutInflater().inflate(R.layout.gallery_no_images, root);
			mNoImagesView = findViewById(R.id.no_images);
		}
		mNoImagesView.setVisibility(View.VISIBLE);
	}
	
	private void hideNoImagesView() {
		if (mNoImagesView != null) {
			mNoImagesView.setVisibility(View.GONE);
		}
	}
	
	private void rebake() {
		if (sdCardAvaliable())
			startWork();
		else
			abortWork();
	}
	
	/**
	 * mGridView is used without a null check, so initRes must already have run. Only mAdapter is
	 * guarded.
	 */
	private void abortWork() {
		
		imageWorker.setExitTasksEarly(true);
		
		if (mAdapter != null) mAdapter.clear();
		mGridView.setAdapter(null);
		hideNoImagesView();
		allItems.clear();
	}
	
	/**
	 * Only MEDIA_MOUNTED returns true, and it also hides the empty view. The "checking" state
	 * shows a wait toast and leaves the view as it was. Every other state shows the empty view and
	 * a no-storage toast.
	 */
	private boolean sdCardAvaliable() {
		boolean ret = false;
		String sdstatus = Environment.getExternalStorageState();
		Log.d(TAG,"SDCARD state" + sdstatus);
		if ( sdstatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
			ret =  true;
			hideNoImagesView();
		}else {
			if (sdstatus.equals("checking")) {
				Toast.makeText(mContext, getString(R.string.preparing_sd), Toast.LENGTH_LONG).show();
			}else{
				showNoImagesView();
				Toast.makeText(mContext, getString(R.string.no_storage), Toast.LENGTH_LONG).show();
			}
		}
		
		return ret;
	}
	/**
	 * Clears the adapter and refills it with the folder's accepted files, in the order
	 * picSortByDate leaves them. A null or empty listing shows the empty view instead. The adapter
	 * is reattached to the grid in every case.
	 */
	private void startWork() 
	{
		Log.d(TAG,"folderPath:"+mFolderPath);
		imageWorker.setExitTasksEarly(false);
		mAdapter.clear();
		File[] file = new File(mFolderPath).listFiles(new ImageFilter());
		if(file != null && file.length > 0){
			BestGirlUtilities.picSortByDate(file);
		}else{
			showNoImagesView();
		}	
		if(file != null && file.length >0){
			hideNoImagesView();
			int length = file.length;
			for(int i= 0 ; i < length; i++){
				String path = file[i].getPath();
				mAdapter.addItem(path);
			}
		}else{
			showNoImagesView();
		}
		mGridView.setAdapter(mAdapter);
	}
	
	private void checkBadImage() 
	{
		for (int i = 0; i < mAllImages.getCount(); i++) {
			com.privaria.beauty.gallery.IImage image = mAllImages.getImageAt(i);
			// Check if this is a bad image
			if (image.getWidth() == 0 || image.getHeight() == 0) {
				mAllImages.removeImage(image);
			}
		}
	}

	/**
	 * With false, returns an empty list parameter. With true, it reads the optional "Uri" extra
	 * and passes its bucketId query value as the bucket filter, so bucketId=42 passes "42". With
	 * no Uri the filter is null.
	 */
	private ImageManager.ImageListParam allImages (boolean checkSdcard) {
		
		ImageManager.ImageListParam param;
		if (!checkSdcard) {
			Log.v(TAG, "empty list");
			param = ImageManager.getEmptyImageListParam();
		} else {
			
			Uri uri = null;
			Bundle bundle = this.getIntent().getExtras();
			String uriStr = null;
			if (bundle != null) {
				uriStr = bundle.getString("Uri");
			}
			Log.v(TAG, "uriStr is " + uriStr);
			if (uriStr != null) {
				uri = Uri.parse(uriStr);
			}

			// sort order: 1 = ascending, 2 = descending
			param = ImageManager.getImageListParam(ImageManager.DataLocation.EXTERNAL,
					mInclusion,
					(mSortAscending ? 1 : 2),
					(uri == null ? null : uri.getQueryParameter("bucketId")));
		}
		return param;
	}
}
