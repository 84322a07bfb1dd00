/*
 * Shows the files of the remote album directory in a swipeable full-screen pager. Unlike the local
 * detail screen, onCreate scans the directory on the main thread and builds the adapter at once,
 * then sets the start page from extra_image. Each page fragment is given this activity, which
 * implements StateListener. It receives the state, the current download and an AmbaCommandHandler,
 * and returns the stored handler on request. Back is held with a warning while the state is
 * download_sd.
 */
package com.privaria.beauty.jvcr.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.bitmap.ImageCacheParams;
import com.privaria.beauty.jvcr.bitmap.ImageFetcher;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.fragment.RemoteFullViewFragment;
import com.privaria.beauty.jvcr.fragment.RemoteFullViewFragment.State;
import com.privaria.beauty.jvcr.fragment.RemoteFullViewFragment.StateListener;
import com.privaria.beauty.jvcr.utils.FileScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemoteFullViewActivity extends BaseActivity implements StateListener {
	private static final String TAG = "RemoteFullViewActivity";

	/**
	 * Page count is fixed at construction from the scanned list size.
	 */
	private FullViewPagerAdapter adapter;
	private ImageFetcher imageFetcher;
	/**
	 * List of maps from FileScanner.scanFiles, each entry read by the key fname.
	 */
	private List fileList;
	private ViewPager pager;
	private FileScanner fileManager;
	
	AmbaCommandWrap downloadInfo;
	String fileName;
	State state;
	/**
	 * Set through setAmbaHandlerInstance and cleared in onDestroy.
	 */
	private AmbaCommandHandler ambaHandler;
	
	
	public final class FullViewPageListener implements ViewPager.OnPageChangeListener {
		private RemoteFullViewActivity activity = RemoteFullViewActivity.this;
		@Override
		public final void onPageSelected(int index) {
		}

		@Override
		public final void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public final void onPageScrollStateChanged(int state) {
			Log.d(TAG, "onPageScrollStateChanged, state=" + state);
			// Only dragging and idle are forwarded, to the static setter shared by all
			// RemoteFullViewFragment pages.
			if (state == ViewPager.SCROLL_STATE_DRAGGING
					|| state == ViewPager.SCROLL_STATE_IDLE) RemoteFullViewFragment
					.setPageScrollState(state);
		}

	}

	private final class FullViewPagerAdapter extends FragmentStatePagerAdapter {
		private RemoteFullViewActivity activity = RemoteFullViewActivity.this;
		private final int count;

		public FullViewPagerAdapter(FragmentManager fm, int size) {
			super(fm);
			count = size;
		}

		@Override
		public final int getCount() {
			return count;
		}

		@Override
		public final Fragment getItem(int index) {
			// Passes this activity along with the file name, so every page reports to the same
			// listener.
			return RemoteFullViewFragment
					.newInstance(((Map<String, String>) activity.fileList
							.get(index)).get("fname"), activity);
		}

	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detail_pager);
		setTitle(R.string.remote_album);
		setCurrentActivityName(TAG);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.d(TAG, "before test");
		fileManager = new FileScanner();
		fileList = new ArrayList();
		// The scan runs synchronously before the pager is built, so the list size is known when
		// the adapter is created.
		fileList = fileManager.scanFiles(FileScanner.getAlbumDir("remote"),
				FileScanner.getFilter());
		Log.d(TAG, "after fileMap....");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		// Longer side halved: 1280x720 gives 640 for the fetcher size.
		int size = height > width ? height : width;
		size = size / 2;

		ImageCacheParams.ImageCacheBuilder cacheBuilder = new ImageCacheParams.ImageCacheBuilder(
				this, "remote_detail");
		cacheBuilder.setMemCachePercent(0.25f);
		imageFetcher = new ImageFetcher(this, size);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheBuilder);
		imageFetcher.initialize();

		adapter = new FullViewPagerAdapter(
				this.getSupportFragmentManager(), fileList.size());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setPageMargin((int) getResources().getDimension(
				R.dimen.horizontal_page_margin));
		pager.setOffscreenPageLimit(2);
		// -1 when the extra is absent, which leaves the pager on page 0.
		int index = this.getIntent().getIntExtra("extra_image", -1);
		if (index != -1)
			pager.setCurrentItem(index);
		pager.setOnPageChangeListener(new FullViewPageListener());
		// 0 equals ViewPager.SCROLL_STATE_IDLE, so this resets the shared state before any
		// scrolling.
		RemoteFullViewFragment.setPageScrollState(0);

	}

	
		@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy");
		imageFetcher.close();
		// Drops the stored handler, so getAmbaHandlerInstance returns null after destroy.
		ambaHandler = null;
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// Stops pending fetch work and writes out the cache while paused; onResume clears the
		// flag.
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		imageFetcher.setExitTasksEarly(false);
	}

	public final ImageFetcher getImageFetcher() {
		return imageFetcher;
	}
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed, mState=" + state);
		int message=0;
		// Only download_sd raises a warning; any other state, or null, lets back proceed.
		if(state == State.download_sd)  {
			message  = R.string.exit_download_warning;
		} 
		if(message != 0) {
			// OK goes through ConfirmFullViewExitListener; back cannot cancel this dialog.
			new AlertDialog.Builder(this)
	        .setTitle(R.string.warning)
	        .setMessage(message)
	        .setPositiveButton(android.R.string.ok,
	                new ConfirmFullViewExitListener(this))
	        .setNegativeButton(android.R.string.cancel, null)
	        .setCancelable(false)
	        .create().show();
		} else
			super.onBackPressed();
	}
	@Override
	public AmbaCommandHandler getAmbaHandlerInstance() {
		return ambaHandler;
	}
	@Override
	public void setAmbaHandlerInstance(AmbaCommandHandler handler) {
		ambaHandler = handler;
	}
	@Override
	public void setState(State state) {
		this.state = state;
		Log.d(TAG, "setState, mState=" + this.state);
	}
	@Override
	public void setCurrentDownload(AmbaCommandWrap info, String fileName) {
		downloadInfo = info;
		this.fileName = fileName;
		
	}
}
