/*
 * Builds pins from the image board's JSON. parse copies each field of a pin object through
 * JSONHelp and hands the nested file, user and board objects to their own models. parseWithPin and
 * the JSONObject form of parseList find the pin or the array inside an answer and pass it on.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pinned picture on a board.
 */
public class Pin extends BaseModel implements Serializable {
	private static final long serialVersionUID = 3285126395618420711L;
	public String pinid;
	public String userid;
	public String boardid;
	public String fileid;
	public ImageFile file;
	public String rawText;
	public String link;
	public String source;
	public String createdAt;
	public int likeCount;
	public int commentCount;
	public int repinCount;
	public int isPrivate;
	public User user;
	public Board board;

	/**
	 * A null object gives null; any non-null object gives a pin, with each field set to JSONHelp's
	 * default when its key is absent.
	 */
	public static Pin parse(JSONObject job) {
		if (job == null)
			return null;
		Pin pin = new Pin();
		JSONHelp jhelp = new JSONHelp(job);
		pin.pinid = jhelp.getStringDefault("pin_id");
		pin.userid = jhelp.getStringDefault("user_id");
		pin.boardid = jhelp.getStringDefault("board_id");
		pin.fileid = jhelp.getStringDefault("file_id");
		pin.file = ImageFile.parse(jhelp.getJOBDefault("file"));
		pin.rawText = jhelp.getStringDefault("raw_text");
		pin.link = jhelp.getStringDefault("link");
		pin.source = jhelp.getStringDefault("source");
		pin.createdAt = jhelp.getStringDefault("created_at");
		pin.likeCount = jhelp.getIntDefault("like_count");
		pin.commentCount = jhelp.getIntDefault("comment_count");
		pin.repinCount = jhelp.getIntDefault("repin_count");
		pin.isPrivate = jhelp.getIntDefault("is_private");
		pin.user = User.parse(jhelp.getJOBDefault("user"));
		pin.board = Board.parse(jhelp.getJOBDefault("board"));
		return pin;
	}

	/**
	 * Unwraps a response that nests the pin under "pin".
	 */
	public static Pin parseWithPin(JSONObject job) {
		if (job == null)
			return null;
		return parse(new JSONHelp(job).getJOBDefault("pin"));
	}

	/**
	 * A null array gives null; entries that are not objects are skipped.
	 */
	public static ArrayList<Pin> parseList(JSONArray pinsArray) {
		if (pinsArray == null)
			return null;
		ArrayList<Pin> pins = new ArrayList<Pin>();
		for (int i = 0; i < pinsArray.length(); i++) {
			try {
				// A failing entry prints its stack trace and is left out, so the list can be
				// shorter than the array: three entries with one string among them give two pins.
				pins.add(parse(pinsArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pins;
	}

	/**
	 * Reads the array stored under "pins".
	 */
	public static ArrayList<Pin> parseList(JSONObject job) {
		if (job == null)
			return null;
		return parseList(new JSONHelp(job).getArrayDefault("pins"));
	}
}
