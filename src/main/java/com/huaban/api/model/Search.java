/*
 * Parses a search response into counts per result kind plus one result list chosen by the query
 * type. The query object is read first because its type decides which of the "pins", "boards" or
 * "users" arrays is parsed; the other two lists stay null. Any JSON error is printed and the
 * partly filled Search is still returned.
 */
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

	public static Search parse(String strJson) {
		
		JSONObject object = null;
		try {
			object = new JSONObject(strJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Invalid JSON text leaves object null, so this returns null.
		return parse(object);
	}
	
	public static Search parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Search search = new Search();
		try {
			// A missing "query" throws here, so the counts and lists all keep their defaults of 0
			// and null.
			JSONObject queryJsonObject = jsonObject.getJSONObject("query");
			search.mQuery = Query.parse(queryJsonObject);
			
			search.mPinCount = jsonObject.getInt("pin_count");
			search.mBoardCount = jsonObject.getInt("board_count");
			search.mPeopleCount = jsonObject.getInt("people_count");
			String type = search.mQuery.mType;
			// A type other than "pin", "board" or "people" parses no list, though the counts are
			// already set.
			if (type.equals("pin")) {
				JSONArray pinsJsonArray = jsonObject.getJSONArray("pins");
				search.mPins = Pin.parseList(pinsJsonArray);
			} else if(type.equals("board")) {
				JSONArray boardsArray = jsonObject.getJSONArray("boards");
				search.mBoards = Board.parseList(boardsArray);
			} else if (type.equals("people")) {
				JSONArray usersJsonArray = jsonObject.getJSONArray("users");
				search.mUsers = User.parseList(usersJsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return search;
	}
	static class Query {
		String mText;
		String mType;
		
		public static Query parse(JSONObject jsonObject) throws JSONException {
			if (jsonObject == null) {
				return null;
			}
			Query query = new Query();
			query.mText = jsonObject.getString("text");
			query.mType = jsonObject.getString("type");
			return query;
		}
	}

}
