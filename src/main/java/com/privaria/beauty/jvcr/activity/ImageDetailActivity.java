/*
 * Shows the files of the local album full-screen in a swipeable pager. onCreate counts the album's
 * files, starts InitAsyncTask to scan them off the main thread, and sets up the ImageFetcher with
 * a memory cache percent of 0.25. onPostExecute then builds the pager adapter from the scanned
 * list, jumps to the page given by the extra_image intent extra and posts message 1001 to
 * detailHandler. Page scroll states go to a static setter on ImageDetailFragment, so every page
 * fragment shares one value. The ImageFetcher is paused in onPause, resumed in onResume and closed
 * in onDestroy.
 */
package com.privaria.beauty.jvcr.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.bitmap.ImageCacheParams;
import com.privaria.beauty.jvcr.bitmap.ImageFetcher;
import com.privaria.beauty.jvcr.fragment.ImageDetailFragment;
import com.privaria.beauty.jvcr.utils.FileScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ImageDetailActivity";

	/**
	 * Holds the pager adapter, not an ImageFetcher; it is created only in onPostExecute, so it is
	 * null until the scan finishes.
	 */
	private ImagePagerAdapter imageFetcher;
	/**
	 * Holds the ImageFetcher that getImageFetcher returns; it is built in onCreate, and every
	 * later lifecycle callback uses it on the assumption that onCreate completed.
	 */
	private ImageFetcher adapter;
	/**
	 * Raw list of maps from FileScanner.scanFiles, each entry read by the key fname; it is written
	 * on the background thread and read by the adapter only after onPostExecute.
	 */
	private List fileList;
	private ViewPager pager;
	private SharedPreferences prefs;
	private InitAsyncTask initTask;
	/**
	 * Created in onCreate before any handler message is sent, so showLoadingDialog has a dialog to
	 * configure.
	 */
	ProgressDialog progressDialog;

	// Shows an indeterminate progress dialog while the local album is loading.
	static void showLoadingDialog(ImageDetailActivity activity) {
		String title = activity.getResources().getString(R.string.prompt);
		String message = activity.getResources().getString(R.string.album_loading);
		activity.progressDialog.setTitle(title);
		activity.progressDialog.setMessage(message);
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.show();
	}

	/**
	 * Installed on the pager only after the adapter is set; only scroll-state changes are acted
	 * on.
	 */
	public final class ImagePageListener implements ViewPager.OnPageChangeListener {
		private ImageDetailActivity activity = ImageDetailActivity.this;
		@Override
		public final void onPageSelected(int index) {
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
			Log.d(TAG, "onPageScrollStateChanged, state=" + state);
			// SCROLL_STATE_SETTLING is not forwarded, so the shared state keeps the last dragging
			// or idle value while a page settles.
			if (state == ViewPager.SCROLL_STATE_DRAGGING
					|| state == ViewPager.SCROLL_STATE_IDLE) ImageDetailFragment
					.setPageScrollState(state);
		}

	}

	private final class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private ImageDetailActivity activity = ImageDetailActivity.this;
		/**
		 * Page count is fixed at construction from fileList.size() and is not re-read from the
		 * list afterwards.
		 */
		private final int count;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			count = size;
		}

		@Override
		public final int getCount() {
			return count;
		}

		@Override
		public final Fragment getItem(int index) {
			// Builds a new fragment for the page from the entry's fname value; the state pager
			// adapter calls this whenever it needs to instantiate that page.
			return ImageDetailFragment
					.newInstance(((Map<String, String>) activity.fileList
							.get(index)).get("fname"));
		}

	}

	/**
	 * Scans the local album directory in the background, then wires up the pager on the main
	 * thread.
	 */
	private final class InitAsyncTask extends AsyncTask {
		private ImageDetailActivity activity = ImageDetailActivity.this;

		@Override
		protected final Object doInBackground(Object[] params) {
			Log.d(TAG, "InitAsyncTask, before test");
			FileScanner fileManager = new FileScanner();
			activity.fileList = new ArrayList();
			activity.fileList = fileManager.scanFiles(FileScanner.getAlbumDir("local"),
					FileScanner.getFilter());
			Log.d(TAG, "InitAsyncTask, after fileMap....");
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			Log.d(TAG, "onPostExecute");
			// The adapter is built here rather than in onCreate because the page count depends on
			// the finished scan.
			activity.imageFetcher = activity.new ImagePagerAdapter(
					activity.getSupportFragmentManager(),
					activity.fileList.size());
			activity.pager = (ViewPager) activity.findViewById(R.id.pager);
			activity.pager.setAdapter(activity.imageFetcher);
			activity.pager.setPageMargin((int) activity.getResources()
					.getDimension(R.dimen.horizontal_page_margin));
			// Keeps two pages on each side of the current one alive.
			activity.pager.setOffscreenPageLimit(2);
			// extra_image is the start page index; it is -1 when absent, which leaves the pager on
			// page 0.
			int index = activity.getIntent().getIntExtra("extra_image", -1);
			if (index != -1)
				activity.pager.setCurrentItem(index);
			activity.pager.setOnPageChangeListener(activity.new ImagePageListener());
			// Idle resets the shared state before any scrolling.
			ImageDetailFragment.setPageScrollState(ViewPager.SCROLL_STATE_IDLE);
			// Tells detailHandler the pager is ready; onStop drops this message if it is still
			// pending.
			activity.detailHandler.sendEmptyMessage(1001);
		}

		InitAsyncTask() {
			super();
		}

	}

	/**
	 * Built with this activity; it receives message 1000 from onCreate and 1001 from
	 * onPostExecute.
	 */
	@SuppressLint("HandlerLeak")
	private Handler detailHandler = new ImageDetailHandler(this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		setContentView(R.layout.image_detail_pager);
		setTitle(R.string.album);
		setCurrentActivityName(TAG);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Marks the local album as not initialised; LocalAlbumActivity sets the same key to true.
		prefs.edit().putBoolean("local_album_init", false).commit();

		progressDialog = new ProgressDialog(this);
		new FileScanner();
		// Counts files before the scan starts, so the large-album case can be signalled at once.
		int filecount = FileScanner.countFiles(FileScanner.getAlbumDir("local"));
		Log.d(TAG, "onCreate, file count=" + filecount);
		// More than 600 files, e.g. 601, posts message 1000; 600 or fewer posts nothing.
		if (filecount > 600) {
			detailHandler.sendEmptyMessage(1000);
		}
		initTask = new InitAsyncTask();
		initTask.execute();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// Takes the longer screen side and halves it: a 1080x1920 display gives 960, which is
		// passed to ImageFetcher as its size.
		int size = height > width ? height : width;
		size = size / 2;

		ImageCacheParams.ImageCacheBuilder cacheBuilder = new ImageCacheParams.ImageCacheBuilder(
				this, "local_detail");
		cacheBuilder.setMemCachePercent(0.25f);
		adapter = new ImageFetcher(this, size);
		adapter.addImageCache(getSupportFragmentManager(), cacheBuilder);
		adapter.initialize();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy");
		// Cancels the scan if it is still running; a cancelled AsyncTask calls onCancelled instead
		// of onPostExecute, so the pager is then never wired.
		if (initTask != null)
			initTask.cancel(true);
		adapter.close();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// Stops pending fetch work and flushes the cache each time the activity leaves the
		// foreground; onResume clears the flag.
		adapter.setExitTasksEarly(true);
		adapter.flushCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		adapter.setExitTasksEarly(false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.d(TAG, "onStop");

		// Pending 1000 and 1001 messages are dropped so they are not handled while the activity is
		// stopped.
		if (detailHandler.hasMessages(1000))
			detailHandler.removeMessages(1000);
		if (detailHandler.hasMessages(1001))
			detailHandler.removeMessages(1001);

	}

	@Override
	public void onClick(View v) {
		// Clicked views carry the file name as their tag; a view without a tag opens no dialog.
		String filename = (String) v.getTag();
		Log.d(TAG, "onClick, file=" + filename);
		// The dialog offers trim and play actions, each given this activity and the file name.
		if (filename != null)
			new AlertDialog.Builder(this)
					.setTitle(R.string.sel_choice)
					.setPositiveButton(R.string.trim,
							new TrimClickListener(this, filename))
					.setNeutralButton(R.string.play,
							new PlayClickListener(this, filename))
					.create().show();
	}

	/**
	 * Returns the single ImageFetcher created in onCreate.
	 */
	public final ImageFetcher getImageFetcher() {
		return adapter;
	}

}
