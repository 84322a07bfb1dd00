/*
 * Shows the files found under the "local" storage path as swipeable pages, one per file. Images
 * are loaded by an ImageFetcher whose work and cache follow this activity's lifecycle. The page at
 * the "extra_image" index opens first. Tapping a view whose tag is a file path offers trim or play
 * for that file.
 */
package com.privaria.beauty.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.privaria.beauty.R;
import com.privaria.beauty.bitmap.ImageCacheParams;
import com.privaria.beauty.bitmap.ImageFetcher;
import com.privaria.beauty.storage.StorageHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {
    
	private static final String LOG_TAG = "ImageDetailActivity";
	
    private ImagePagerAdapter pagerAdapter;
    private ImageFetcher imageFetcher;
    private ViewPager pager;
    /**
     * Listing built in onCreate; its size sets the page count given to the adapter.
     */
    List fileList;
    private StorageHelper fileManager;
    /**
     * Returns the fetcher built in onCreate; it is null before then.
     */
    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }
    
    @Override
    public void onClick(View view) {
    	String file = (String) view.getTag();
    	Log.d(LOG_TAG, "onClick, file=" + file);
    	// Views without a tag are ignored.
    	if (file != null) {
    		new AlertDialog.Builder(this)
			.setTitle(R.string.sel_choice)
			.setPositiveButton(R.string.trim, new TrimClickListener(this, file))
			.setNeutralButton(R.string.play, new PlayClickListener(this, file))
			.create().show();
    	}
    }

    @TargetApi(11)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.image_detail_pager);
        this.setPageName(LOG_TAG);
        
        Log.d(LOG_TAG, "before test");
        fileManager = new StorageHelper();
        fileList = new ArrayList();
        // Replaces the empty list just made, and the adapter's page count is taken from this
        // result.
        fileList = fileManager.listFiles(fileManager.getStoragePath("local"), fileManager.getFileFilter());
        Log.d(LOG_TAG, "after fileMap....");

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int longest = (metrics.heightPixels > metrics.widthPixels) ? metrics.heightPixels : metrics.widthPixels;

        ImageCacheParams cacheParams = new ImageCacheParams(this, "local_detail");
        cacheParams.setCacheSizeRatio(0.25f);

        // Half the longer screen side, the same in portrait and landscape; for example, a
        // 1080x1920 screen gives 1920, so 960.
        imageFetcher = new ImageFetcher(this, longest / 2);
        imageFetcher.init(getSupportFragmentManager(), cacheParams);
        imageFetcher.setExitTasksEarly(false);

        pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), fileList.size());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin((int) getResources().getDimension(R.dimen.horizontal_page_margin));
        // Keeps two pages alive on each side of the current one.
        pager.setOffscreenPageLimit(2);
        // -1 means no index was passed, so the pager stays on page 0.
        int mImageNo = getIntent().getIntExtra("extra_image", -1);
        if (mImageNo != -1) {
            pager.setCurrentItem(mImageNo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports a menu with no items added to it.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageFetcher.closeCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Loading pauses and the cache is flushed while the screen is hidden; onResume lets work
        // continue, and onDestroy closes the cache.
        imageFetcher.setPauseWork(true);
        imageFetcher.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setPauseWork(false);
    }
}
