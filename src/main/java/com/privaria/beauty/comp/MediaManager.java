/*
 * Plays a recorded audio file under Constants.RECORD_PATH from one button and shows the elapsed
 * seconds. onClick pauses while playing, and otherwise calls play, which creates and prepares a
 * MediaPlayer if none exists, starts it and starts a 100 ms timer. The timer task reads the
 * position on a background thread and posts label updates to the UI, and it cancels its timer once
 * the state is paused or over. Errors and exceptions end playback through stopPlay, which releases
 * the player. Completion only marks the state over and keeps the player for the next start.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.comp.menu.Menu;
import com.privaria.beauty.utility.Constants;

import gcg.org.debug.JLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaManager extends Menu implements View.OnClickListener {
	private final String TAG = "RecordPreviewDataComp";
	private final int STATE_PLAY = 1;
	private final int STATE_PAUSE = 0;
	private final int STATE_OVER = 2;
	/**
	 * Starts at 0, the same as STATE_PAUSE, so the first tap plays.
	 */
	private int CURRENTSTATE;
	private MediaPlayer mediaPlayer = null;
	private ImageView playBtn;

	private Context mContext;

	private View view;

	private Timer timer = null;

	private TextView tv_time;

	/**
	 * Elapsed whole seconds, written by the timer thread and shown by the runnable it posts.
	 */
	private int time;

	private LinearLayout ll_bar;

	private File audioFile;

	public MediaManager(Context context, String pathName) {
		mContext = context;
		view = View.inflate(context, R.layout.record_button_view, null);
		tv_time = (TextView) view.findViewById(R.id.tv_record_priview_time);
		playBtn = (ImageView) view.findViewById(R.id.iv_record_play);
		playBtn.setOnClickListener(this);

		// Without a name audioFile stays null, and play then does nothing, though onClick still
		// swaps the icon.
		if (!TextUtils.isEmpty(pathName)) {
			audioFile = new File(Constants.RECORD_PATH + pathName);
		}
	}

	public void setShowDataTitle(String title) {

	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setBackgroundResource(int resid) {
	}

	@Override
	public void onClick(View v) {
		try {
			if (CURRENTSTATE == STATE_PLAY) {
				// In this class func_pause is the idle icon and func_player the playing icon.
				playBtn.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.func_pause));
				pause();
			} else {
				play();
				playBtn.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.func_player));
			}
		} catch (Exception e) {
			JLog.d("jishen", e.getMessage());
			stopPlay();
		}
	}

	/**
	 * 播放语音
	 * 
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws IllegalArgumentException
	 */
	private void play() throws IllegalArgumentException, IllegalStateException,
			IOException {

		// 播放当前路径的声音
		if (audioFile != null) {
			CURRENTSTATE = STATE_PLAY;
			// The player is created once and reused after a pause or completion; prepare runs
			// synchronously on the calling thread.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				FileInputStream fis = new FileInputStream(audioFile);
				try {
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.prepare();
				} finally {
					// The stream is closed once the source is set and prepared, whether or not
					// that succeeded.
					fis.close();
				}
			}
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							CURRENTSTATE = STATE_OVER;
							time = 0;
							playBtn.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.func_pause));
							tv_time.setText("");
						}
					});
			mediaPlayer.start();
			startTimer(100);

			// Returning false makes MediaPlayer call the completion listener as well.
			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							JLog.d(TAG, "播放失败 setOnErrorListener");
							Toast.makeText(mContext, "播放失败", Toast.LENGTH_SHORT)
									.show();
							stopPlay();
							return false;
						}
					});

		}
	}

	/**
	 * 结束播放
	 */
	private void stopPlay() {
		cancelTimer();
		CURRENTSTATE = STATE_OVER;
		playBtn.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.func_pause));
		tv_time.setText("");
		// Locks the same monitor as the timer task, so the task never reads the position from a
		// player while it is being released.
		synchronized (this) {
			if (mediaPlayer != null) {
				try {
					// pause throws IllegalStateException in some player states; it is caught so
					// that release still runs.
					mediaPlayer.pause();
				} catch (IllegalStateException e) {
					JLog.d(TAG, "pause failed");
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			CURRENTSTATE = STATE_PAUSE;
			mediaPlayer.pause();
		}
	}

	private void startTimer(long intervalTime) {
		// The old timer is cancelled first so that only one task polls the player.
		cancelTimer();
		timer = new Timer();
		timer.schedule(getTask(), 0, intervalTime);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 播放录音声音监听 显示当前已经播放的时间
	 */
	public TimerTask getTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				synchronized (MediaManager.this) {
					if (mediaPlayer == null) {
						return;
					}
					// Converts milliseconds to whole seconds, e.g. 2500 gives 2.
					time = mediaPlayer.getCurrentPosition() / 1000;
				}
				// The TextView may only be changed on the UI thread, so the update is posted.
				tv_time.post(new Runnable() {
					@Override
					public void run() {
						tv_time.setText(time + "  ＂");
						// The timer runs for the whole playback and stops on the first tick after
						// a pause or the end; at the end it also clears the label.
						if (CURRENTSTATE == STATE_OVER
								|| CURRENTSTATE == STATE_PAUSE) {
							cancelTimer();
							if (CURRENTSTATE == STATE_OVER) {
								time = 0;
								tv_time.setText("");
							}
						}
					}
				});
			}
		};
		return task;
	}

}
