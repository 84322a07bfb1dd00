package com.privaria.beauty.jvcr.videoeditor;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.privaria.beauty.R;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a video (extra "MediaPath") and saves the part between the two marks as a new file
 * beside it, "NAME_trim.mp4".
 */
public class TrimVideo extends Activity {
	private static final String TAG = "TrimVideo";

	private String mediaPath;
	private VideoView videoView;
	private SeekBar startBar;
	private SeekBar endBar;
	private TextView rangeText;
	private long durationMs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trim_video);
		setTitle(R.string.trim);
		mediaPath = getIntent().getStringExtra("MediaPath");
		videoView = (VideoView) findViewById(R.id.trim_video_view);
		startBar = (SeekBar) findViewById(R.id.trim_start);
		endBar = (SeekBar) findViewById(R.id.trim_end);
		rangeText = (TextView) findViewById(R.id.trim_range);
		durationMs = duration(mediaPath);
		startBar.setMax(1000);
		endBar.setMax(1000);
		endBar.setProgress(1000);
		SeekBar.OnSeekBarChangeListener l = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (startBar.getProgress() > endBar.getProgress()) {
					if (bar == startBar) {
						endBar.setProgress(progress);
					} else {
						startBar.setProgress(progress);
					}
				}
				showRange();
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				videoView.seekTo((int) position(bar.getProgress()));
			}
		};
		startBar.setOnSeekBarChangeListener(l);
		endBar.setOnSeekBarChangeListener(l);
		((Button) findViewById(R.id.trim_save)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		showRange();
		if (mediaPath != null) {
			videoView.setVideoPath(mediaPath);
			videoView.setMediaController(new MediaController(this));
		}
	}

	private static long duration(String path) {
		if (path == null) {
			return 0;
		}
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return d == null ? 0 : Long.parseLong(d);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				r.release();
			} catch (Exception e) {
				// released
			}
		}
	}

	private long position(int progress) {
		return durationMs * progress / 1000;
	}

	private void showRange() {
		rangeText.setText(format(position(startBar.getProgress())) + " - " + format(position(endBar.getProgress())));
	}

	private static String format(long ms) {
		long s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/** The trimmed copy's path. */
	static String targetPath(String path) {
		int dot = path.lastIndexOf('.');
		return (dot < 0 ? path : path.substring(0, dot)) + "_trim.mp4";
	}

	private void save() {
		final long startUs = position(startBar.getProgress()) * 1000;
		final long endUs = position(endBar.getProgress()) * 1000;
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					trim(mediaPath, targetPath(mediaPath), startUs, endUs);
					return true;
				} catch (Exception e) {
					Log.e(TAG, "trim " + mediaPath, e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				Toast.makeText(TrimVideo.this, ok ? R.string.trim_ok : R.string.trim_fail, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	/** Copies the samples between startUs and endUs of every track into a new MP4 file. */
	static void trim(String src, String dst, long startUs, long endUs) throws Exception {
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		try {
			extractor.setDataSource(src);
			muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			Map<Integer, Integer> tracks = new HashMap<Integer, Integer>();
			int bufferSize = 1 << 20;
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				extractor.selectTrack(i);
				tracks.put(i, muxer.addTrack(format));
				if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
					bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
				}
			}
			ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			muxer.start();
			extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			while (true) {
				info.offset = 0;
				info.size = extractor.readSampleData(buffer, 0);
				if (info.size < 0 || extractor.getSampleTime() > endUs) {
					break;
				}
				info.presentationTimeUs = extractor.getSampleTime();
				info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
						? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
				muxer.writeSampleData(tracks.get(extractor.getSampleTrackIndex()), buffer, info);
				extractor.advance();
			}
			muxer.stop();
		} finally {
			if (muxer != null) {
				muxer.release();
			}
			extractor.release();
		}
	}
}
