/*
 * Wraps one parsed JSON object and reads fields by name, returning defaults instead of throwing. A
 * missing number gives 0, and msg_id gives -1; a missing string gives null. Several getters are
 * aliases that read the same field.
 */
package com.privaria.beauty.jvcr.info;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One JSON message from the camera: a reply to a command ("rval", "msg_id", "param", ...) or a
 * notification (msg_id 7, "type" names the event).
 */
public class CameraMessage {

	private final JSONObject json;

	public CameraMessage(JSONObject json) {
		this.json = json;
	}

	/**
	 * Throws on text that is not a JSON object, such as a blank line; CameraChannel.read catches
	 * this outside its loop, so the connection ends.
	 */
	public static CameraMessage parse(String text) throws Exception {
		return new CameraMessage(new JSONObject(text));
	}

	public JSONObject getJson() {
		return json;
	}

	public int getMsgId() {
		// The -1 default means a message without msg_id never matches the notification id 7.
		return json.optInt("msg_id", -1);
	}

	public int getRval() {
		// A missing rval reads as 0, which ErrorHandler treats as OK.
		return json.optInt("rval", 0);
	}

	public int getResult() {
		return getRval();
	}

	public int getResultCode() {
		return getRval();
	}

	public String getParam() {
		// Any JSON value comes back as text, so a numeric param of 85 gives "85".
		return json.optString("param", null);
	}

	/** Notification name ("type"): put_file_complete, video_record_complete, ... */
	public String getName() {
		return json.optString("type", null);
	}

	public String getEvent() {
		return getName();
	}

	public String getNotifyType() {
		return getName();
	}

	/** Numeric param: space in KB or a file count. */
	public long getValue() {
		// optLong also parses a numeric string such as "1024"; a value that is neither gives 0.
		return json.optLong("param", 0);
	}

	public String getBrand() {
		return json.optString("brand", null);
	}

	public String getModel() {
		return json.optString("model", null);
	}

	public String getAppType() {
		return json.optString("app_type", null);
	}

	public String getChip() {
		return json.optString("chip", null);
	}

	public String getApiVer() {
		return json.optString("api_ver", null);
	}

	public String getFwVer() {
		return json.optString("fw_ver", null);
	}

	public String getBatteryLevel() {
		return getParam();
	}

	public String getThumbName() {
		return json.optString("thumb_file", null);
	}

	public long getSize() {
		return json.optLong("size", 0);
	}

	public String getDate() {
		return json.optString("date", null);
	}

	public String getResolution() {
		return json.optString("resolution", null);
	}

	public String getDuration() {
		return json.optString("duration", null);
	}

	public String getMd5() {
		return json.optString("md5sum", null);
	}

	public JSONArray getListing() {
		return json.optJSONArray("listing");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
