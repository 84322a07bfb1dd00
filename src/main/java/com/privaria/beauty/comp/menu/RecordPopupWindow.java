package com.privaria.beauty.comp.menu;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.Constants;

import java.io.File;

/**
 * The recording bar (录音条) at the bottom of a screen: tap the button to record, tap again to
 * stop, then tap to play it back; 保存 hands the recording's file name (in Constants.RECORD_PATH)
 * to save, 返回 closes the bar. Subclasses set up a recording in init and take it in save.
 */
public class RecordPopupWindow {

	/** 0 nothing recorded, 1 recording, 2 recorded, 3 playing */
	public int CURRENT_RECORD_STATE = 0;
	protected Context context;
	public PopupWindow popupWindow;
	protected View ll_say;
	protected View record_view;
	protected TextView record_time;
	protected File audioFile;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private final View view;

	public RecordPopupWindow(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.record_popup_window, null);
		ll_say = view.findViewById(R.id.ll_say);
		record_view = view.findViewById(R.id.record_view);
		record_time = (TextView) view.findViewById(R.id.record_time);
		record_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (CURRENT_RECORD_STATE) {
				case 0:
					startRecord();
					break;
				case 1:
					stopRecord();
					break;
				case 2:
					play();
					break;
				default:
					pausePlay();
					break;
				}
			}
		});
		view.findViewById(R.id.btn_record_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		view.findViewById(R.id.btn_record_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CURRENT_RECORD_STATE == 1) {
					stopRecord();
				}
				if (CURRENT_RECORD_STATE >= 2 && audioFile != null) {
					save(audioFile.getName());
				}
			}
		});
	}

	/** Shows the bar at the bottom of parent's window. */
	public void show(LinearLayout parent) {
		init();
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** Called before the bar shows: a subclass may set up an earlier recording. */
	public void init() {
	}

	/** The recording fileName (in Constants.RECORD_PATH) is kept. */
	public void save(String fileName) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** Stops recording and playing and closes the bar. */
	public void back() {
		if (CURRENT_RECORD_STATE == 1) {
			stopRecord();
		}
		pausePlay();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void startRecord() {
		File dir = new File(Constants.RECORD_PATH);
		dir.mkdirs();
		audioFile = new File(dir, System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(audioFile.getPath());
			recorder.prepare();
			recorder.start();
			CURRENT_RECORD_STATE = 1;
			record_view.setBackgroundResource(R.drawable.record_stop_btn);
			record_time.setText("录音中");
		} catch (Exception e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
			record_time.setText("录音失败");
		}
	}

	private void stopRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		CURRENT_RECORD_STATE = 2;
		record_view.setBackgroundResource(R.drawable.record_play_btn);
		record_time.setText("播放");
	}

	private void play() {
		try {
			player = new MediaPlayer();
			player.setDataSource(audioFile.getPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					pausePlay();
				}
			});
			player.prepare();
			player.start();
			CURRENT_RECORD_STATE = 3;
			record_time.setText("停止");
		} catch (Exception e) {
			e.printStackTrace();
			pausePlay();
		}
	}

	/** Stops playing back; a recording stays ready to play. */
	public void pausePlay() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		if (CURRENT_RECORD_STATE == 3) {
			CURRENT_RECORD_STATE = 2;
			record_time.setText("播放");
		}
	}
}
