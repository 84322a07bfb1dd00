/*
 * Hosts one RemoteAlbumFragment and decides whether leaving the screen needs a warning. Callers of
 * the AlbumStateListener setters push the connection, path, store, current album state and a
 * downloading flag into fields. onBackPressed and the toLocalAlbum menu item read the state and
 * flag to choose between a warning dialog and normal navigation. onCreate adds the fragment once,
 * keeps the screen on and resets two download-related preferences. onStart switches to USB mode
 * when the shared preference flag is set.
 */
package com.privaria.beauty.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.privaria.beauty.R;
import com.privaria.beauty.camera.CameraController;
import com.privaria.beauty.storage.StorageHelper;
import com.privaria.beauty.fragment.AlbumState;
import com.privaria.beauty.fragment.AlbumStateListener;
import com.privaria.beauty.fragment.RemoteAlbumFragment;

public class RemoteAlbumActivity extends BaseActivity implements AlbumStateListener{  
	/**
	 * Doubles as the fragment tag in onCreate and as the name given to setActivityName.
	 */
	static String tag = "RemoteAlbumActivity";
	private StorageHelper fileStore;
	/**
	 * Kept apart from albumState, so a download can be reported even while the state is idle.
	 */
	private boolean downloading = false;
	String remotePath;
	AlbumState albumState;
	CameraController connection;
    
	@Override
	public void setRemoteInfo(CameraController conn, String path, StorageHelper fStore){ 	
	  connection = conn; 
      remotePath = path;
      fileStore = fStore;
	}    

	@Override
	public void setState(AlbumState s) {
	   albumState = s;	    
	}
	@Override
	public void setDownloading(boolean bDownloading){
	   downloading = bDownloading;
	}
	@Override
	public void onBackPressed() { 
		// Stays 0 unless the state is an init, download or delete state; 0 means no state-specific
		// warning.
		int msgId = 0;
		Log.d(tag, "onBackPressed, mState="+albumState);
		if(albumState == AlbumState.init_in || albumState == AlbumState.init_sd) { 
			msgId = R.string.exit_init_warning;
		}else if(albumState == AlbumState.download_in || albumState == AlbumState.download_sd){
			msgId = R.string.exit_download_warning;
		}else if(albumState == AlbumState.delete) {
			msgId = R.string.exit_delete_warning;
		}
		if(msgId != 0) {
		   // The dialog can't be dismissed by tapping outside; only OK, which goes to
		   // ExitAlbumListener, or Cancel, which keeps the activity open, closes it.
		   new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(msgId)
		   .setPositiveButton(android.R.string.ok, new ExitAlbumListener(this))
		   .setNegativeButton(android.R.string.cancel, null).setCancelable(false).create().show();
		}else if(downloading){
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.exit_download_warning)
  		    .setPositiveButton(android.R.string.ok, new ExitDownloadListener(this))
  		    .setNegativeButton(android.R.string.cancel, null).setCancelable(false).create().show();
		}else super.onBackPressed();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState); 
       Log.d(tag, "onCreate");

       // After recreation the fragment manager restores the fragment under this tag, so the check
       // stops a second copy being added.
       if(getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            RemoteAlbumFragment mainFragment = new RemoteAlbumFragment();
            transaction.add(android.R.id.content, mainFragment, tag);
            transaction.commit();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Resets the full-view download flag and the current download file name each time the
        // activity is created.
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
        share.edit().putBoolean("remotefullview_in_download", false).commit();
        share.edit().putString("currDowningFileName", "").commit();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Clearing first keeps items from an earlier inflation from appearing twice.
    	menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.remount, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    
        int id = 0;
        switch(item.getItemId()) {
        case R.id.toLocalAlbum:     
        	Log.e(tag, "onOptionsItemSelected, mState="+albumState);
            // Navigation to the local album happens only when the state is idle and no download is
            // flagged; otherwise a warning with a single OK button is shown.
            if(albumState != AlbumState.idle) {
            	if(albumState == AlbumState.delete) id = R.string.file_deleting;
            	else if(albumState == AlbumState.download_in || albumState == AlbumState.download_sd) id = R.string.file_downloading;
            	else if(albumState == AlbumState.init_in || albumState == AlbumState.init_sd) id = R.string.file_initing;
            	new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(id)
    		      .setPositiveButton(R.string.ok, null).create().show();           		
            }else if(downloading){
    		   id = R.string.file_downloading;    	 		   
        	   new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(id)
		         .setPositiveButton(R.string.ok, null).create().show();         		
        	}else { 
		       Intent intent = new Intent();
		       intent.putExtra("remout_to_local",true); 
		       intent.setClass(this, LocalAlbumActivity.class);
		       startActivity(intent);			                	
            } 
    	    break;
        default: break;
        }
        // The item is passed to the superclass even after it has been handled here.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(tag, "onStart");
        setActivityName(tag);
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
       	// Read on every start, so the switch to USB mode also happens when returning to this
       	// screen.
       	boolean bUsbMode = share.getBoolean("enter_usb_mode", false);
        Log.d(tag, "onStart, bUsbMode="+bUsbMode);
        if(bUsbMode) super.enterUsbMode();
    }
}
