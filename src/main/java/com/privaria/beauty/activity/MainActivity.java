/*
 * Main screen. onCreate resets the USB-mode and burst flags, and onResume resets the capture
 * flags. A back press releases the shared camera channel, wipes the app's cache directory when
 * auto_clearcache is set, and finishes. The static prefs handle is set in onCreate and read by
 * onResume.
 */
package com.privaria.beauty.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.privaria.beauty.R;
import com.privaria.beauty.bitmap.StorageSupport;
import com.privaria.beauty.channel.ChannelManager;

import java.io.File;

public class MainActivity extends BaseActivity {
	
	private static final String LOG_TAG = "MainActivity";
	
	/* default shared preferences, initialised in onCreate */
	public static SharedPreferences prefs;
		
	/**
	 * External storage root plus "/Android/data/<package>/cache", e.g.
	 * "/sdcard/Android/data/<package>/cache".
	 */
	private String getCachePath(Context context) {
		String cachePath = Environment.getExternalStorageDirectory().getPath();
		cachePath += "/Android/data/" + context.getPackageName() + "/cache";
		 
		return cachePath;
	}
	
	/**
	 * Works depth-first: children go before their directory because File.delete removes only empty
	 * directories. listFiles returns null for a plain file or a missing path, and then only the
	 * path itself is deleted.
	 */
	private void deleteFiles(String path) {
		Log.d(LOG_TAG, "deleteFiles, path=" + path);
		File f = new File(path);
		if(f!=null) {
		    File[] files = f.listFiles();
		    if(files!=null) {
		        for(int i=0; i<files.length; i++) {
		            if(files[i].isDirectory()) {
		            	deleteFiles(files[i].getAbsolutePath());
		            }
		            else {
		                files[i].delete();
		            }
		        }
		    }
		}
		f.delete();
	}
	
	private boolean isExternalRemovableCache() {
		// Without storage support the external cache is treated as removable.
		return StorageSupport.isExternalStorageSupported() ?
				Environment.isExternalStorageRemovable() : true;
	}
	
	private String getCacheDirectory() {
		// The internal cache is used only when external storage is not mounted and counts as
		// removable; mounted storage gives the external path from getCachePath.
		final String cachePath =
		(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && isExternalRemovableCache()) ?
		getCacheDir().getPath() : getCachePath(this);
		
		return cachePath;
	}
	
	private void clearCache() {
		deleteFiles(getCacheDirectory());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (ChannelManager.needsRelease()) {
			Log.d(LOG_TAG, "onBackPressed, need release channel");
			ChannelManager.getInstance(getApplicationContext()).release();
			Log.d(LOG_TAG, "onBackPressed, release channel complete");
		} else {
			Log.d(LOG_TAG, "onBackPressed, need not release channel");
		}
		
		// The cache is cleared only when auto_clearcache is set, which defaults to false.
		boolean clearcache = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_clearcache", false);

		if (clearcache == true) {
			clearCache();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.main);
		
		this.setPageName(LOG_TAG);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both flags are reset to false each time this screen is created.
		prefs.edit().putBoolean("enter_usb_mode", false).commit();
		prefs.edit().putBoolean("in_burst", false).commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
			// Only the About item is handled here; every item still goes on to the superclass.
			case R.id.about:
				i = new Intent();
				i.setClass(this, AboutActivity.class);
				startActivity(i);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* reset the continuous capture state */
		prefs.edit().putBoolean("ContinueCaptureState", false).commit();
		
		// Record_Video is the inverse of set_default_photo, which defaults to true, so by default
		// Record_Video is false.
		if (prefs.getBoolean("set_default_photo", true)) {
			prefs.edit().putBoolean("Record_Video", false).commit();
		} else {
			prefs.edit().putBoolean("Record_Video", true).commit();
		}
	}
}
