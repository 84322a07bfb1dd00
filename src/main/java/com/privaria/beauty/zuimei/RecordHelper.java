package com.privaria.beauty.zuimei;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.privaria.beauty.zuimei.api.Api;

import java.io.File;
import java.io.IOException;

/**
 * Records the voice comments (into /sdcard/Recording/, where the pages send them from) and
 * plays the voices of the server's photos and comments.
 */
public class RecordHelper {

	private static final String TAG = "RecordHelper";
	/** The folder the pages upload the recorded voice from. */
	static final String RECORD_DIR = "/sdcard/Recording/";

	/** The last recording and its length in seconds. */
	public static File mSampleFile = null;
	public static int mSampleLength = 0;
	/** A playback of the last recording is running (set by startPlayback, cleared at its end or by stopPlayback). */
	public static boolean flag = false;

	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
	private long mSampleStart = 0;

	/** Starts recording the microphone to a new file with the extension (e.g. ".mp3"). */
	public void startRecording(int outputfileformat, String extension, Context context) {
		stop();
		File dir = new File(RECORD_DIR);
		dir.mkdirs();
		mSampleFile = new File(dir, "recording" + System.currentTimeMillis() + extension);
		mSampleLength = 0;
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(outputfileformat == 0 ? MediaRecorder.OutputFormat.THREE_GPP
					: outputfileformat);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			mSampleStart = System.currentTimeMillis();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot record", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** Stops the recording (keeping its length) and the playback. */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "stop", e);
			}
			mRecorder.release();
			mRecorder = null;
			mSampleLength = (int) ((System.currentTimeMillis() - mSampleStart) / 1000);
		}
		stopPlayback();
	}

	public int sampleLength() {
		return mSampleLength;
	}

	/**
	 * Loads a voice of the server; returns its player with the source set, which the pages
	 * prepare and start themselves (null where it can't be loaded).
	 */
	public MediaPlayer startPlaybackNet(Context context, String url) {
		stopPlayback();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(Api.picUrl(url));
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot play " + url, e);
			mPlayer.release();
			mPlayer = null;
		}
		return mPlayer;
	}

	/**
	 * Plays the last recording, with flag set until it ends; returns its player (null where it
	 * can't be played).
	 */
	public MediaPlayer startPlayback(Context context) {
		if (mSampleFile == null || startPlaybackNet(context, mSampleFile.getAbsolutePath()) == null) {
			return null;
		}
		try {
			mPlayer.setOnCompletionListener(mp -> flag = false);
			mPlayer.prepare();
			mPlayer.start();
			flag = true;
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "cannot play " + mSampleFile, e);
			stopPlayback();
		}
		return mPlayer;
	}

	/** Drops the last recording and its file. */
	public void delete() {
		stop();
		if (mSampleFile != null) {
			mSampleFile.delete();
		}
		mSampleFile = null;
		mSampleLength = 0;
	}

	public void stopPlayback() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "stopPlayback", e);
			}
			mPlayer.release();
			mPlayer = null;
		}
		flag = false;
	}
}
