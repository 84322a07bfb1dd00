/*
 * Hosts a LocalAlbumFragment and opens the image detail pager or the video trim screen when the
 * fragment asks for one. It records in shared preferences that the local album is initialised.
 * When opened from the remote album, it also clears that album's flag and names itself
 * RemountToLocalActivity.
 */
package com.privaria.beauty.jvcr.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.fragment.LocalAlbumFragment;
import com.privaria.beauty.jvcr.videoeditor.TrimVideo;

/**
 * Template activity which hosts the {@link LocalAlbumFragment} along with the
 * required flags.
 */
public class LocalAlbumActivity extends BaseActivity implements
		LocalAlbumFragment.MediaPreViewFragmentCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    SharedPreferences prefs 
		 = PreferenceManager.getDefaultSharedPreferences(this);
		// The fragment is added only when none with this tag exists, so a recreated activity does
		// not stack a second one.
		if (getSupportFragmentManager().findFragmentByTag("LocalAlbumActivity") == null) {
			FragmentTransaction tr = getSupportFragmentManager()
					.beginTransaction();
			tr.add(android.R.id.content, new LocalAlbumFragment(),
					"LocalAlbumActivity");
			tr.commit();
		}
		// RemoteAlbumActivity sets remout_to_local when switching to the local album.
		if(getIntent().getBooleanExtra("remout_to_local",false)) {
			setCurrentActivityName("RemountToLocalActivity");
			 prefs.edit().putBoolean("remote_album_init", false).commit();
		 } else {
			 setCurrentActivityName("LocalAlbumActivity");
		 }
		 prefs.edit().putBoolean("local_album_init", true).commit();
		setTitle(R.string.album);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void startImageActivity(long index) {
		Intent i = new Intent(this, ImageDetailActivity.class);
		// Narrowed to int because ImageDetailActivity reads extra_image with getIntExtra.
		i.putExtra("extra_image", (int) index);
		startActivity(i);
	}

	@Override
	public void startVideoActivity(String filepath) {
		Intent i = new Intent(this, TrimVideo.class);
		// The path is passed under the MediaPath extra.
		i.putExtra("MediaPath", filepath);
		startActivity(i);
	}
}
