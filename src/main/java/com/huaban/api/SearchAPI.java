package com.huaban.api;

import com.huaban.api.model.Board;
import com.huaban.api.model.Pin;
import com.huaban.api.model.Search;
import com.huaban.api.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The three searches send the same q, per_page and page parameters and differ only in endpoint and
 * in which list of the parsed Search they return.
 */
public class SearchAPI extends APIBase {
	public ArrayList<User> searchUser(String strQuery, String strPerPage,
			String strPage) throws APIException {
		HashMap<String, String> mParams = getParams(strQuery, strPerPage,
				strPage);
		String strCommURL = "http://api.huaban.com/search/people/";
		JSONObject json_info = http_get(strCommURL, mParams);
		Search mSearch = Search.parse(json_info);
		return mSearch.mUsers;
	}

	public ArrayList<Board> searchBoards(String strQuery, String strPerPage,
			String strPage) throws APIException {
		HashMap<String, String> mParams = getParams(strQuery, strPerPage,
				strPage);
		String strCommURL = "http://api.huaban.com/search/boards/";
		JSONObject json_info = http_get(strCommURL, mParams);
		Search mSearch = Search.parse(json_info);
		return mSearch.mBoards;
	}

	public ArrayList<Pin> searchPins(String strQuery, String strPerPage,
			String strPage) throws APIException {
		HashMap<String, String> mParams = getParams(strQuery, strPerPage,
				strPage);
		String strCommURL = "http://api.huaban.com/search/";
		JSONObject json_info = http_get(strCommURL, mParams);
		Search mSearch = Search.parse(json_info);
		return mSearch.mPins;
	}

	/**
	 * Values are stored as given, nulls included; the page size and page number travel as strings.
	 */
	private HashMap<String, String> getParams(String strQuery,
			String strPerPage, String strPage) {
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("q", strQuery);
		mParams.put("per_page", strPerPage);
		mParams.put("page", strPage);
		return mParams;
	}
}
