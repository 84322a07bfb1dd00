package com.privaria.beauty.list.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * 试听: plays a recording ("url": a path on the device when "isLoc", else its address); the button
 * stops and plays it again.
 */
public class RecordAuditionActivity extends Activity {

	private MediaPlayer player;
	private Button btn_audition_play;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_audition);
		url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.tv_audition_name)).setText(url == null ? "" : url.substring(url.lastIndexOf('/') + 1));
		btn_audition_play = (Button) findViewById(R.id.btn_audition_play);
		btn_audition_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					stop();
				} else {
					play();
				}
			}
		});
		findViewById(R.id.btn_audition_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		play();
	}

	private void play() {
		try {
			player = new MediaPlayer();
			player.setDataSource(url);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp == player) {
						mp.start();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mp == player) {
						player.release();
						player = null;
						btn_audition_play.setText("播放失败");
					}
					return true;
				}
			});
			player.prepareAsync();
			btn_audition_play.setText("停止");
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			btn_audition_play.setText("播放失败");
		}
	}

	private void stop() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		btn_audition_play.setText("播放");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
