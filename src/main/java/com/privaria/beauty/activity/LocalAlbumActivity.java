/*
 * Hosts the album fragment and turns its selections into screens: an image id opens
 * ImageDetailActivity at that index, and a video path opens TrimVideo. Arriving with
 * "remout_to_local" set changes the page name and resets remote_album_init.
 */
package com.privaria.beauty.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.privaria.beauty.fragment.AlbumFragment;
import com.privaria.beauty.fragment.AlbumListener;
import com.privaria.beauty.videoeditor.TrimVideo;

public class LocalAlbumActivity extends BaseActivity implements AlbumListener{   

	@Override
	public void onImageSelected(long id) {
		final Intent i = new Intent(this, ImageDetailActivity.class);
        // Cast to int because ImageDetailActivity reads the index with getIntExtra.
        i.putExtra("extra_image", (int) id);
        startActivity(i);
	}
	
	@Override
	public void onVideoSelected(String file) {
		final Intent i = new Intent(this, TrimVideo.class);
		i.putExtra("MediaPath", file);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On recreation the fragment manager already holds the tagged fragment, so it is added
		// only once.
		if (getSupportFragmentManager().findFragmentByTag("LocalAlbumActivity") == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(android.R.id.content, new AlbumFragment(), "LocalAlbumActivity");
			fragmentTransaction.commit();
	    }
		
		boolean re2loc = getIntent().getBooleanExtra("remout_to_local", false);
		if (re2loc) {
			this.setPageName("RemountToLocalActivity");
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putBoolean("remote_album_init", false).commit();
		} else {
			this.setPageName("LocalAlbumActivity");
		}
		
	}
}
