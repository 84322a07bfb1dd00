package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**  query{} */
	public Query mQuery;
	
	/** results of pins */
	public ArrayList<Pin> mPins;
	
	/** results of boards */
	public ArrayList<Board> mBoards;
	
	/** results of users */
	public ArrayList<User> mUsers;
	
	public int mPinCount;
	
	public int mBoardCount;
	
	public int mPeopleCount;
	
	public static enum SearchType {
		PINS, BOARDS, USERS,
	}

	/**
	 * Text that is not valid JSON yields null.
	 */
	public static Search parse(String strJson) {
		
		JSONObject object = null;
		try {
			object = new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parse(object);
	}
	
	/**
	 * The first missing required key stops parsing. The partly filled Search is returned, keeping
	 * any values already read.
	 */
	public static Search parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Search mSearch = new Search();
		try {
			JSONObject queryJsonObject = jsonObject.getJSONObject("query");
			mSearch.mQuery = Query.parse(queryJsonObject);
			
			mSearch.mPinCount = jsonObject.getInt("pin_count");
			mSearch.mBoardCount = jsonObject.getInt("board_count");
			mSearch.mPeopleCount = jsonObject.getInt("people_count");
			// The query type picks which single list is filled. Any other type leaves all three
			// lists null.
			String type = mSearch.mQuery.mType;
			if (type.equals("pin")) {
				JSONArray pinsJsonArray = jsonObject.getJSONArray("pins");
				mSearch.mPins = Pin.parseList(pinsJsonArray);
			} else if(type.equals("board")) {
				JSONArray boardsArray = jsonObject.getJSONArray("boards");
				mSearch.mBoards = Board.parseList(boardsArray);
			} else if (type.equals("people")) {
				JSONArray usersJsonArray = jsonObject.getJSONArray("users");
				mSearch.mUsers = User.parseList(usersJsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSearch;
	}
	static class Query {
		String mText;
		String mType;
		
		/**
		 * Both text and type are required. A missing one throws to the caller.
		 */
		public static Query parse(JSONObject jsonObject) throws JSONException {
			if (jsonObject == null) {
				return null;
			}
			Query mQuery = new Query();
			mQuery.mText = jsonObject.getString("text");
			mQuery.mType = jsonObject.getString("type");
			return mQuery;
		}
	}

}
