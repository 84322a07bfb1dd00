/*
 * Preview row that plays a recorded audio file with a play/pause button and an elapsed-seconds
 * label. Clicks toggle on CURRENTSTATE: play lazily prepares a MediaPlayer from the file under
 * Constants.RECORD_PATH, starts it and starts a 100 ms Timer, while pause only pauses. The timer
 * task reads the position off the UI thread under this object's lock and posts label updates,
 * stopping itself once the state is paused or over. stopPlay cancels the timer, resets the UI and
 * releases the player under the same lock. It runs when a click fails or the player reports an
 * error.
 */
package com.privaria.beauty.comp.menu;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.Constants;

import gcg.org.debug.JLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class RecordPreviewDataComp extends Menu implements View.OnClickListener{
	private Context mContext;
	private View view;
	private TextView showDataTitle;
	
	private LinearLayout ll_bar;
	private Button playBtn;
	private TextView tv_time;
	
	private final String TAG ="RecordPreviewDataComp";
	/**
	 * Whole seconds played. It is written by the timer thread and read by the runnable posted to
	 * the UI thread.
	 */
	private int time;
	/**
	 * Starts at 0, which equals STATE_PAUSE, so the first click plays.
	 */
	private int CURRENTSTATE;
	private final int STATE_PLAY = 1;
	private final int STATE_PAUSE = 0;
	private final int STATE_OVER = 2;
	/**
	 * Created on the first play and reused to resume. Only stopPlay releases and nulls it.
	 */
	private MediaPlayer mediaPlayer = null;  
	private Timer timer = null;
	private File audioFile;

	public RecordPreviewDataComp(Context context,String path){
		this.mContext = context;
		view = View.inflate(mContext, R.layout.record_priview_data_comp, null);
		showDataTitle = (TextView) view.findViewById(R.id.tv_record_priview_title);
		tv_time = (TextView) view.findViewById(R.id.tv_record_priview_time);
		playBtn = (Button) view.findViewById(R.id.btn_record_play);
		playBtn.setOnClickListener(this);
		ll_bar = (LinearLayout) view.findViewById(R.id.ll__record_priview_bar);
		// With an empty path audioFile stays null and play does nothing.
		if (!TextUtils.isEmpty(path)) {
			audioFile = new File(Constants.RECORD_PATH + path);
		}
	}
	
	public void setShowDataTitle(String name){
		showDataTitle.setText(name);
	}
	
	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setBackgroundResource(int resId) {
		ll_bar.setBackgroundResource(resId);
		
	}
	
	@Override
	public void onClick(View v) {
		try{
			// Only the playing state pauses; paused and over both lead to play.
			if(CURRENTSTATE == STATE_PLAY){
				playBtn.setText("播放");
				pause();
			}else{
				play();
				playBtn.setText("暂停");
			}
		} catch (Exception e) {
			JLog.d("jishen", e.getMessage());
			// A failure to open, prepare or start the file resets the player and UI.
			stopPlay();
		}
		
	}
	
	private void play() throws IllegalArgumentException, IllegalStateException, IOException{
		if(audioFile != null){
			CURRENTSTATE = STATE_PLAY;
			// A new player is built only on first play or after stopPlay. Otherwise start resumes
			// from the paused position, or after completion replays from the beginning.
			if(mediaPlayer == null){
				mediaPlayer = new MediaPlayer();  
				FileInputStream fis  = new FileInputStream(audioFile);
				try {
					mediaPlayer.setDataSource(fis.getFD());
				} finally {
					// The descriptor is needed only during setDataSource, so the stream is closed
					// right after, even if that call throws.
					fis.close();
				}
				mediaPlayer.prepare();
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Completion resets state, time and labels but keeps the player so a later
					// click can replay it.
					CURRENTSTATE = STATE_OVER;
					time = 0;
					playBtn.setText("播放");
					tv_time.setText("");
				}
			});
			mediaPlayer.start();
			// The first tick runs immediately, then one every 100 ms.
			startTimer(100L);
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					JLog.d(TAG, "播放失败 setOnErrorListener");
					Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT).show();
					stopPlay();
					return false;
				}
			});
		}
	}
	
	private void stopPlay(){
		// the timer reads the player, so stop it before the player is released
		cancelTimer();
		CURRENTSTATE = STATE_OVER;
		playBtn.setText("播放");
		tv_time.setText("");
		synchronized (this) {
			if (mediaPlayer != null) {
				try {
					// pause can throw in player states where it is not allowed. Catching it lets
					// release still run.
					mediaPlayer.pause();
				} catch (IllegalStateException e) {
					JLog.d(TAG, "pause failed");
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}
	
	private void pause(){
		// When not actually playing, the state is left unchanged.
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			CURRENTSTATE = STATE_PAUSE;
			mediaPlayer.pause();
		}
	}
	
	private void startTimer(long intervalTime){
		// A cancelled Timer cannot be rescheduled, so the old one is cancelled and a fresh one is
		// created, keeping a single timer running.
		cancelTimer();
		this.timer = new Timer();
		this.timer.schedule(getTask(), 0, intervalTime);
	}
    
	private void cancelTimer(){
		if(timer != null){
			timer.cancel();
		}
	}
	
	public TimerTask getTask(){
		return new TimerTask() {  
			@Override
			public void run() {
				synchronized (RecordPreviewDataComp.this) {
					// stopPlay may have released the player between ticks.
					if (mediaPlayer == null) {
						return;
					}
					// A position of 2500 ms shows as 2.
					time = mediaPlayer.getCurrentPosition()/1000;
				}
				// Views must be updated on the UI thread, so the label change is posted.
				tv_time.post(new Runnable() {
					@Override
					public void run() {
						tv_time.setText(time + "  ＂");
						// The first tick after a pause or completion still shows the last
						// position, then stops the timer. When playback is over the label is
						// cleared.
						if(CURRENTSTATE == STATE_OVER || CURRENTSTATE == STATE_PAUSE ){
							cancelTimer();
							if(CURRENTSTATE == STATE_OVER){
								time = 0;
								tv_time.setText("");
							}
						} 
					}
				});  
			}
		};
	}
}
