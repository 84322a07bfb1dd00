/*
 * Plays the video whose path arrives in the "MediaPath" extra in a VideoView with a
 * MediaController attached, starting playback right away.
 */
package com.privaria.beauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.privaria.beauty.R;

public class ShowVideoActivity extends Activity {
	
	private MediaController mediaController;
	private String mediaPath;
	private VideoView videoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video);

		// The false argument leaves out the fast-forward and rewind buttons.
		mediaController = new MediaController(this,false);
		// The launching intent must carry extras with a "MediaPath" string.
		Bundle bundle=getIntent().getExtras();    
		mediaPath = bundle.getString("MediaPath");    
		videoView = (VideoView)findViewById(R.id.videoview);
		videoView.setVideoPath(mediaPath);
		videoView.setMediaController(mediaController);
		mediaController.setMediaPlayer(videoView); 
		videoView.start();
	}
}
