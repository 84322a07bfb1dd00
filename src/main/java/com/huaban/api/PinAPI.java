/*
 * Pins a local picture in two requests: the file goes up as a multipart body to the upload
 * endpoint, and the "id" from that answer is sent with the board and text to the pin endpoint. get
 * reads one pin back, and both unwrap the answer's "pin" object.
 */
package com.huaban.api;

import com.huaban.api.model.Pin;
import com.huaban.api.utils.SimpleMultipartEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class PinAPI extends APIBase {

	/**
	 * Uploads the picture file, then pins it to the board with the description.
	 */
	public Pin pin(String boardid, String description, String filePath) throws APIException {
		SimpleMultipartEntity sme = new SimpleMultipartEntity();
		try {
			sme.addPart("file", new File(filePath));
		} catch (IOException ioe) {
			// A file that cannot be opened fails here, before any request is sent.
			throw APIException.http_io(ioe);
		}
		JSONObject file = http_post_file(API_MAIN + "upload/", sme);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("board_id", boardid);
		params.put("text", description);
		params.put("file_id", file.optString("id"));
		JSONObject job = http_post(API_PIN, params);
		return Pin.parseWithPin(job);
	}

	public Pin get(String pinid) throws APIException {
		return Pin.parseWithPin(http_get(API_PIN + pinid));
	}
}
