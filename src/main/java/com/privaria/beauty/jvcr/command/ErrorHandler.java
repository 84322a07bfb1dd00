/*
 * Turns a camera reply into app values. getErrorInfo maps the reply's rval to a string resource
 * and its text, and collects the entry names of a "listing" array. parseSettings copies the known
 * keys of a "param" array into a SettingsInfo. Any rval not matched below, FAIL among them, gets
 * the generic failure text.
 */
package com.privaria.beauty.jvcr.command;

import android.content.Context;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.info.CameraMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads what a reply carries: the words for its rval, the names of a folder listing, the settings
 * of a read-all.
 */
public class ErrorHandler {

	/** rval values the camera answers with */
	public static final int OK = 0;
	public static final int FAIL = -1;
	public static final int NO_SESSION = -3;
	public static final int NOT_FOUND = -4;
	public static final int BUSY = -5;
	public static final int NO_CARD = -6;

	/**
	 * Built only by getErrorInfo, whose file list is never null; it is empty when the reply has no
	 * listing.
	 */
	public static class ErrorInfo {
		private final int rval;
		private final String message;
		private final int messageId;
		private final ArrayList<String> fileList;

		ErrorInfo(int rval, int messageId, String message, ArrayList<String> fileList) {
			this.rval = rval;
			this.messageId = messageId;
			this.message = message;
			this.fileList = fileList;
		}

		public int getRval() {
			return rval;
		}

		public int getMessageId() {
			return messageId;
		}

		public String getMessage() {
			return message;
		}

		public ArrayList<String> getFileList() {
			return fileList;
		}
	}

	/**
	 * A field stays null when the reply lacks its key, so readers must handle null.
	 */
	public static class SettingsInfo {
		public String vidoResolution;
		public String stdDefVideo;
		public String videoQuality;
		public String videoStamp;
		public String photoSize;
		public String timelapsePhoto;
		public String captureMode;
		public String photoQuality;
		public String photoStamp;
		public String appStatus;
		public String videoStandard;
	}

	/**
	 * FAIL has no case of its own: -1, like any unknown value such as -2, falls to the default
	 * camera_fail.
	 */
	private static int messageIdFor(int rval) {
		switch (rval) {
		case OK:
			return R.string.camera_ok;
		case NO_SESSION:
			return R.string.camera_no_session;
		case NOT_FOUND:
			return R.string.camera_file_not_found;
		case BUSY:
			return R.string.busy;
		case NO_CARD:
			return R.string.no_sdcard;
		default:
			return R.string.camera_fail;
		}
	}

	/** The words for the reply's rval, and for a listing, the names it holds. */
	public static ErrorInfo getErrorInfo(CameraMessage cm, Context context) {
		int id = messageIdFor(cm.getRval());
		ArrayList<String> names = new ArrayList<String>();
		// Null when "listing" is absent or is not an array; the name list then stays empty.
		JSONArray listing = cm.getListing();
		if (listing != null) {
			for (int i = 0; i < listing.length(); i++) {
				// An entry is either a plain string or an object keyed by the file name, such as
				// {"a.jpg": "..."}, which yields "a.jpg"; an empty object adds no name.
				JSONObject entry = listing.optJSONObject(i);
				if (entry == null) {
					names.add(listing.optString(i));
				} else {
					Iterator<String> keys = entry.keys();
					if (keys.hasNext()) {
						// Only the first key the iterator yields is taken; further keys in the
						// same entry are dropped.
						names.add(keys.next());
					}
				}
			}
		}
		// The text is resolved now with the given context, so context must not be null.
		return new ErrorInfo(cm.getRval(), id, context.getString(id), names);
	}

	public static ErrorInfo parse(CameraMessage cm, Context context) {
		return getErrorInfo(cm, context);
	}

	/** The settings of a read-all reply: param is a list of one-key objects. */
	public static SettingsInfo parseSettings(CameraMessage cm) {
		SettingsInfo info = new SettingsInfo();
		// A missing "param", or one that is not an array (as in replies whose param is a string),
		// returns a SettingsInfo with every field null.
		JSONArray param = cm.getJson().optJSONArray("param");
		if (param == null) {
			return info;
		}
		for (int i = 0; i < param.length(); i++) {
			JSONObject entry = param.optJSONObject(i);
			// Entries that are not objects are skipped rather than failing the whole parse.
			if (entry == null) {
				continue;
			}
			Iterator<String> keys = entry.keys();
			// Every key of an entry is read, not just the first; unknown keys are ignored, and a
			// key that repeats overwrites the earlier value.
			while (keys.hasNext()) {
				String key = keys.next();
				String value = entry.optString(key);
				if ("video_resolution".equals(key)) {
					info.vidoResolution = value;
				} else if ("std_def_video".equals(key)) {
					info.stdDefVideo = value;
				} else if ("video_quality".equals(key)) {
					info.videoQuality = value;
				} else if ("video_stamp".equals(key)) {
					info.videoStamp = value;
				} else if ("photo_size".equals(key)) {
					info.photoSize = value;
				} else if ("timelapse_photo".equals(key)) {
					info.timelapsePhoto = value;
				} else if ("capture_mode".equals(key)) {
					info.captureMode = value;
				} else if ("photo_quality".equals(key)) {
					info.photoQuality = value;
				} else if ("photo_stamp".equals(key)) {
					info.photoStamp = value;
				} else if ("app_status".equals(key)) {
					info.appStatus = value;
				} else if ("video_standard".equals(key)) {
					info.videoStandard = value;
				}
			}
		}
		return info;
	}
}
