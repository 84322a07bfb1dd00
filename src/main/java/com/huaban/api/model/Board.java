/*
 * Maps board JSON to Board objects, including the nested owner and pins. Lists of boards are
 * parsed either from a bare array or from a wrapper object holding a "boards" array. All four
 * parse methods return null for a null object or array rather than an empty result.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Board extends BaseModel implements Serializable {
	private static final long serialVersionUID = -4053570589091921667L;
	public String boardid;
	public String boardName;
	public String boardDesc;
	public String categoryid;
	public User owner;
	public int seq;
	public String createDatetime;
	public String updatedDateTime;
	public int followerCount;
	public ArrayList<User> followers;
	public int pinCount;
	public boolean following;
	public int isPrivate;
	public ArrayList<Pin> pins;
	public ArrayList<Board> siblings;

	/**
	 * JSON key names read by parse.
	 */
	protected static final String BOARD_ID = "board_id";
	protected static final String TITLE = "title";
	protected static final String DESCRIPTION = "description";
	protected static final String CATEGORY_ID = "category_id";
	protected static final String USER = "user";
	protected static final String USER_ID = "user_id";
	protected static final String SEQ = "seq";
	protected static final String CREATED_AT = "created_at";
	protected static final String UPDATED_AT = "updated_at";
	protected static final String FOLLOW_COUNT = "follow_count";
	protected static final String PIN_COUNT = "pin_count";
	
	
	/**
	 * For replies that wrap the board under a "board" key; parse returns null when that value is
	 * null.
	 */
	public static Board parseWithBoard(JSONObject job) {
		Board board = null;
		
		if (job == null) return null;
		JSONHelp help = new JSONHelp(job);
		
		JSONObject job_board = help.getJOBDefault("board");
		board = parse(job_board);
		
		return board;
	}
	
	
	public static Board parse(JSONObject boardJson) {
		Board board = null;

		if (boardJson == null)
			return null;
		board = new Board();
		JSONHelp jhelp = new JSONHelp(boardJson);
		board.boardDesc = jhelp.getStringDefault(Board.DESCRIPTION);
		board.boardid = jhelp.getStringDefault(Board.BOARD_ID);
		
		// "following" may come as a boolean or as 1/0
		Object obj_following = jhelp.getObjectDefault("following", false);
		// Only an Integer 1 or a Boolean true sets following; any other value, such as 0 or the
		// string "1", leaves it false.
		if (obj_following.equals((Integer) 1) || obj_following.equals(true)) {
			board.following = true;
		}
		else {
			board.following = false;
		}
		
		board.categoryid = jhelp.getStringDefault(Board.CATEGORY_ID);
		board.createDatetime = jhelp.getStringDefault(Board.CREATED_AT);
		board.followerCount = jhelp.getIntDefault(Board.FOLLOW_COUNT);
		board.isPrivate = jhelp.getIntDefault("is_private");
		board.pinCount = jhelp.getIntDefault(Board.PIN_COUNT);
		board.seq = jhelp.getIntDefault(Board.SEQ);
		board.boardName = jhelp.getStringDefault(Board.TITLE);
		board.updatedDateTime = jhelp.getStringDefault(Board.UPDATED_AT);
		JSONArray jarr_pins = jhelp.getArrayDefault("pins");
		board.pins = Pin.parseList(jarr_pins);
		JSONObject job_user = jhelp.getJOBDefault("user");
		board.owner = User.parse(job_user);
		return board;
	}

	/**
	 * Keeps one entry per array element: an element that is not an object prints the error and is
	 * added as null, so the list length always equals the array length.
	 */
	public static ArrayList<Board> parseList(JSONArray boardsArray) {
		ArrayList<Board> boards = null;

		if (boardsArray == null)
			return null;
		boards = new ArrayList<Board>();
		int size = boardsArray.length();

		for (int i = 0; i < size; i++) {
			JSONObject boardJson = null;
			try {
				boardJson = boardsArray.getJSONObject(i);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Board board = parse(boardJson);
			boards.add(board);
		}
		return boards;
	}

	/**
	 * Reads the array under "boards" and parses it with the array overload.
	 */
	public static ArrayList<Board> parseList(JSONObject job) {
		ArrayList<Board> list;
		JSONArray jarr;
		list = null;
		if (job == null) {
			return null;
		}
		
		JSONHelp jhelp = new JSONHelp(job);
		jarr = jhelp.getArrayDefault("boards");
		list = parseList(jarr);
		return list;
	}
}
