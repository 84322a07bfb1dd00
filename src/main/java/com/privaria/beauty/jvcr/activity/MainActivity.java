/*
 * Main camera screen that resets session flags in shared preferences on create and sets
 * Record_Video from the default-photo setting on each resume. On back, it releases an active
 * DownloadHelper channel. When auto_clearcache is on, it also deletes the app's cache directory
 * tree before finishing.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.bitmap.BitmapUtils;
import com.privaria.beauty.jvcr.download.DownloadHelper;

import java.io.File;

public class MainActivity extends BaseActivity {
	/**
	 * Static; it is assigned in onCreate and read by onResume, which runs after onCreate.
	 */
	private static SharedPreferences prefs;
	private static final String TAG= "MainActivity";
	
   
    // Recursively deletes the given file or directory.
    private void log(String path) {
    	 Log.d(TAG, "deleteFiles, path=" + path);
	File file = new File(path);
	// listFiles returns null for a plain file or an unreadable path, so only the final delete runs
	// in that case.
	final File[] files = file.listFiles();
	if (files != null) {
	    for (int i = 0; i < files.length; i++) {
		final File f = files[i];
		// Directories are emptied by recursion first because File.delete fails on a non-empty
		// directory.
		if (f.isDirectory()) {
		    log(f.getAbsolutePath());
		}else{
			f.delete();			
		}
	    }
	}
	// Runs last, after the children are gone.
	file.delete();
}
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed runs first; the cleanup below still happens, and finish then ends
    	// the activity.
    	super.onBackPressed();
    	if(DownloadHelper.isChannelActive()) {
    		Log.d(TAG, "onBackPressed, need release channel");
    		DownloadHelper.releaseChannel(getApplicationContext());
    		DownloadHelper.resetChannel();
    		Log.d(TAG, "onBackPressed, release channel complete");
    	} else 
    		Log.d(TAG, "onBackPressed, need not release channel");
    	 SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(this);
    	if(prefs.getBoolean("auto_clearcache", false)) {
    		String cachePath="";

    	    // Uses the internal cache directory only when external storage is not mounted and, if
    	    // shouldCheckRemovable is true, is removable; otherwise the external
    	    // Android/data/<package> directory is deleted.
    	    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
    			      && (BitmapUtils.shouldCheckRemovable() ? Environment.isExternalStorageRemovable() : true)) {
    			 cachePath = getCacheDir().getPath();
    			} else {
    			 cachePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName();
    			}
    			log(cachePath);
    	}
    	finish();
    }
    @Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_main);
		setCurrentActivityName(TAG);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 
		 // Each create resets these five session flags to false.
		 prefs.edit().putBoolean("enter_usb_mode", false).commit();
		 prefs.edit().putBoolean("in_burst", false).commit();
		 prefs.edit().putBoolean("in_video", false).commit();
		 prefs.edit().putBoolean("in_Precise", false).commit();
		 prefs.edit().putBoolean("stopping_session", false).commit();
		}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 
    	menu.clear();
    	getMenuInflater().inflate(R.menu.main, menu); 
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
	Intent intent = null;
	switch (item.getItemId()) { 
	case R.id.about: { 
	    intent = new Intent();
	    intent.setClass(MainActivity.this, AboutActivity.class); 
	    startActivity(intent); 
	    break; 
	} 
	} 

	// Returns the superclass result even after handling the about item.
	return super.onOptionsItemSelected(item); 
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// set_default_photo defaults to true, so Record_Video is false unless that setting was
		// turned off.
		if(prefs.getBoolean("set_default_photo",true)) 
			prefs.edit().putBoolean("Record_Video", false).commit();
		else 
			prefs.edit().putBoolean("Record_Video", true).commit();
		// preview_bright is reset to 0 on each resume.
		prefs.edit().putFloat("preview_bright", 0).commit();
	}
}
