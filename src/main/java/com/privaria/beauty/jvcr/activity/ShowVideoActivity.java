/*
 * Plays one video file from a path passed in the starting intent, wiring a MediaController and the
 * VideoView to each other and starting playback as soon as the activity is created.
 */
package com.privaria.beauty.jvcr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.privaria.beauty.R;

/**
 * Plays the video at the given media path with a VideoView.
 */

public class ShowVideoActivity extends Activity {
	private VideoView videoView;
	private MediaController mediaController;
	private String mediaPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_video);
		// The false flag leaves out the fast-forward and rewind buttons.
		mediaController = new MediaController(this,false);

		Bundle bundle = getIntent().getExtras();
		mediaPath = bundle.getString("MediaPath");
		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVideoPath(mediaPath);
		videoView.setMediaController(mediaController);
		mediaController.setMediaPlayer(videoView);
		videoView.start();
	}
}
