package com.privaria.beauty.zuimei;

import android.content.Context;

import java.io.File;

/** Records the voice of a comment in the comment bar. */
public class AudioRecorder {

	/** The last recording and its length in seconds. */
	public static File recordFile = null;
	public static int recordLength = 0;

	private final RecordHelper helper = new RecordHelper();

	public static int getRecordLength() {
		return recordLength;
	}

	public void startRecording(String extension, Context context) {
		helper.startRecording(0, extension, context);
		recordFile = RecordHelper.mSampleFile;
		recordLength = 0;
	}

	public void stopRecording() {
		helper.stop();
		recordLength = helper.sampleLength();
	}
}
