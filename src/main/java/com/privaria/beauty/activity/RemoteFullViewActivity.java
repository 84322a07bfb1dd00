/*
 * Shows remote images in a swipeable pager. onCreate reads the file list from the StorageHelper's
 * "remote" directory, builds an ImageFetcher sized to half the longest screen side with a memory
 * cache, and gives the pager adapter the list's size as its page count. getImageWorker exposes
 * that fetcher to other code. The fetcher follows the lifecycle: onPause stops pending work early
 * and flushes the cache, onResume lets work run again, and onDestroy closes the cache. Pressing
 * back asks for confirmation only while the state is download_sd.
 */
package com.privaria.beauty.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.camera.CameraController;
import com.privaria.beauty.bitmap.ImageCacheParams;
import com.privaria.beauty.bitmap.ImageFetcher;
import com.privaria.beauty.storage.StorageHelper;
import com.privaria.beauty.fragment.FullViewState;
import com.privaria.beauty.fragment.FullViewStateListener;

import java.util.ArrayList;
import java.util.List;

public class RemoteFullViewActivity extends BaseActivity implements FullViewStateListener {
	
    private static final String TAG = "RemoteFullViewActivity";
    private ImagePagerAdapter2 pagerAdapter;
    private ViewPager viewPager;
    private ImageFetcher imageWorker;
    private StorageHelper fileStore;
    String remotePath;
    /**
     * Only its size is read here, to fix the page count.
     */
    List fileList;
    FullViewState fullViewState;
	CameraController connection;
   
    
	@Override
	public void setRemoteInfo(CameraController conn, String path){
	  connection = conn; 
      remotePath = path;
	}
	@Override
	public void setState(FullViewState s) {
	   fullViewState = s;
	   Log.d(TAG, "setState, mState="+fullViewState);
	}
	/**
	 * Returns the fetcher created in onCreate; it is null before onCreate runs.
	 */
	public ImageFetcher getImageWorker(){
		return imageWorker;
	}
	@Override
	public void onBackPressed() { 
		int msgId = 0;
		Log.d(TAG, "onBackPressed, mState="+fullViewState);
		// Every state other than download_sd leaves the screen without a dialog.
		if(fullViewState == FullViewState.download_sd) msgId = R.string.exit_download_warning;
		else msgId = 0;
		
		if(msgId != 0) {
		   new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(msgId)
		   .setPositiveButton(android.R.string.ok, new ExitFullViewListener(this))
		   .setNegativeButton(android.R.string.cancel, null).setCancelable(false).create().show();					
		}else super.onBackPressed();
	}
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager); 
        setActivityName(TAG);
        
        Log.d(TAG, "before test");
        this.fileStore = new StorageHelper();        
        fileList = new ArrayList();
        fileList = this.fileStore.getFileList(this.fileStore.getDirectory("remote"), this.fileStore.getFileMap());
        
        Log.d(TAG, "after fileMap....");

        // Half of the longest screen side is used as the image size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenHeight = displayMetrics.heightPixels;
        final int screenWidth = displayMetrics.widthPixels;
        // For a 1080x1920 screen the longer side is 1920, so images are requested at 960 pixels.
        final int longest = (screenHeight > screenWidth ? screenHeight : screenWidth) / 2;

        ImageCacheParams cacheParams = new ImageCacheParams(this, "remote_detail");
        cacheParams.setMemCacheSizePercent(0.25f);
        imageWorker = new ImageFetcher(this, longest);
        imageWorker.addImageCache(getSupportFragmentManager(), cacheParams);

        imageWorker.setImageFadeIn(false);        
        
        // The page count is taken once here; later changes to the list don't change it.
        pagerAdapter = new ImagePagerAdapter2(this, getSupportFragmentManager(), fileList.size());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        final int pageMargin = (int) getResources().getDimension(R.dimen.horizontal_page_margin);
        viewPager.setPageMargin(pageMargin);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);

        // Without the extra the value is -1 and the pager stays on the first page.
        int pos = getIntent().getIntExtra("extra_image", -1);
        if (pos != -1) {
            viewPager.setCurrentItem(pos);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        imageWorker.closeCache();
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        imageWorker.setExitTasksEarly(true);
        imageWorker.flushCache();
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reverses the early-exit flag set in onPause so images load again.
        imageWorker.setExitTasksEarly(false);
    }
}
