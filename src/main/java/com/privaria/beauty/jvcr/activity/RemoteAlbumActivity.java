/*
 * Hosts a RemoteAlbumFragment and, through the StateListener callbacks, tracks the current State
 * and whether a full-view download is running. Back presses and the switch-to-local menu item both
 * check that state. During init, download or delete they show a warning instead of leaving. Only
 * an idle state with no full-view download lets the user open LocalAlbumActivity. onStart names
 * the activity and hands over to processUsbMode2 when the enter_usb_mode preference is set.
 */
package com.privaria.beauty.jvcr.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.fragment.RemoteAlbumFragment;
import com.privaria.beauty.jvcr.fragment.RemoteAlbumFragment.State;
import com.privaria.beauty.jvcr.fragment.RemoteAlbumFragment.StateListener;
import com.privaria.beauty.jvcr.utils.FileScanner;

public class RemoteAlbumActivity extends BaseActivity 
		 implements StateListener{
    static String tag = "RemoteAlbumActivity";
    
	/**
	 * Stored by setCurrentDownload together with downloadInfo and currentFileName.
	 */
	private FileScanner fileManager;
	AmbaCommandWrap downloadInfo;
	String currentFileName;
	/**
	 * Null until setState is first called.
	 */
	State state;
	/**
	 * Set through setFullViewDowning; back checks it only when the state maps to no warning.
	 */
	private boolean fullViewDownloading = false;
	@Override 
	public void onBackPressed() {
		int message=0;
		 
		Log.d(tag, "onBackPressed, mState=" + state);
		// Init, download and delete states each map to their own warning; any other state,
		// including null, leaves message at 0.
		if(state == State.init_in || state == State.init_sd)  {
			message = R.string.exit_init_warning;
		} else if(state ==  State.download_in || state == State.download_sd){
			message  = R.string.exit_download_warning;
		} else if(state ==  State.delete){
			message  = R.string.exit_delete_warning;
		}
		if(message != 0) {
			// OK hands the exit to ConfirmExitListener; cancel just closes the dialog, which back
			// cannot dismiss.
			new AlertDialog.Builder(this)
	        .setTitle(R.string.warning)
	        .setMessage(message)
	        .setPositiveButton(android.R.string.ok,
	                new ConfirmExitListener(this))
	        .setNegativeButton(android.R.string.cancel, null)
	        .setCancelable(false)
	        .create().show();
		} else if(fullViewDownloading) {
			// Reached only when the state has no warning but a full-view download is running.
			new AlertDialog.Builder(this)
	        .setTitle(R.string.warning)
	        .setMessage(R.string.exit_download_warning)
	        .setPositiveButton(android.R.string.ok,
	                new ConfirmFullViewDownloadExitListener(this))
	        .setNegativeButton(android.R.string.cancel, null)
	        .setCancelable(false)
	        .create().show();	
		} else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate");
		// The fragment is added only if none tagged RemoteAlbumActivity exists, so recreation
		// keeps a single instance.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			FragmentTransaction tr = getSupportFragmentManager()
					.beginTransaction();
			tr.add(android.R.id.content, new RemoteAlbumFragment(),
					tag);
			tr.commit();
		}
		setTitle(R.string.remote_album);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Resets the full-view download flag and the name of the file being downloaded on every
		// create.
		prefs.edit().putBoolean("remotefullview_in_download", false).commit();
		prefs.edit().putString("currDowningFileName", "").commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.remount, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.toLocalAlbum:
			Log.e(tag, "onOptionsItemSelected, mState="+state) ;
			// Any non-idle state, including null before the first setState, shows a message
			// instead of switching to the local album.
			if(state != State.idle ) {
				int message = 0;
				if(state == State.delete) {
					message = R.string.file_deleting;
				} else if(state ==  State.download_in || state == State.download_sd){
					message  = R.string.file_downloading;
				}  else if(state ==  State.init_in || state == State.init_sd){
					message  = R.string.file_initing;
				}
				new AlertDialog.Builder(this)
				.setTitle(R.string.warning)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.create().show();
			} else {
				if(fullViewDownloading) {
					new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.file_downloading)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				} else {
					intent = new Intent();
					// This flag makes LocalAlbumActivity clear remote_album_init and use the
					// RemountToLocalActivity name.
					intent.putExtra("remout_to_local", true);
					intent.setClass(RemoteAlbumActivity.this, LocalAlbumActivity.class);
					startActivity(intent);
				}
			}
			break;

		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onStart() {
        super.onStart();
        Log.d(tag, "onStart");
        setCurrentActivityName(tag);
        boolean bUsbMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enter_usb_mode", false);
        Log.d(tag, "onStart, bUsbMode=" + bUsbMode);
        // processUsbMode2 runs on each start while enter_usb_mode is true.
        if(bUsbMode)  super.processUsbMode2();
    }
	@Override
	public void setState(State state) {
		this.state = state;
	}
	@Override
	public void setCurrentDownload(AmbaCommandWrap info, String currentFileName,
			FileScanner fileManager) {
		downloadInfo = info;
		this.currentFileName = currentFileName;
		this.fileManager = fileManager;
	}
	@Override
	public void setFullViewDowning(boolean fullViewDownloading) {
		this.fullViewDownloading = fullViewDownloading;
	}
}
