/*
 * Searches users, boards or pins by sending the query, page size and page number as GET parameters
 * to the matching search endpoint. The reply is parsed with Search.parse, and only the list for
 * the requested kind is returned.
 */
package com.huaban.api;

import com.huaban.api.model.Board;
import com.huaban.api.model.Pin;
import com.huaban.api.model.Search;
import com.huaban.api.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SearchAPI extends APIBase {
	/**
	 * Returns only the users list of the parsed result; its boards and pins lists are dropped.
	 */
	public ArrayList<User> searchUser(String strQuery, String strPerPage,
			String strPage) throws APIException {
		HashMap<String, String> params = getParams(strQuery, strPerPage,
				strPage);
		String strCommURL = "http://api.huaban.com/search/people/";
		JSONObject json_info = http_get(strCommURL, params);
		Search search = Search.parse(json_info);
		return search.mUsers;
	}

	public ArrayList<Board> searchBoards(String strQuery, String strPerPage,
			String strPage) throws APIException {
		HashMap<String, String> params = getParams(strQuery, strPerPage,
				strPage);
		String strCommURL = "http://api.huaban.com/search/boards/";
		JSONObject json_info = http_get(strCommURL, params);
		Search search = Search.parse(json_info);
		return search.mBoards;
	}

	public ArrayList<Pin> searchPins(String strQuery, String strPerPage,
			String strPage) throws APIException {
		HashMap<String, String> params = getParams(strQuery, strPerPage,
				strPage);
		// Pins use the base search path, not a sub-path like users and boards.
		String strCommURL = "http://api.huaban.com/search/";
		JSONObject json_info = http_get(strCommURL, params);
		Search search = Search.parse(json_info);
		return search.mPins;
	}

	/**
	 * Puts all three values as given, including null, under the keys "q", "per_page" and "page".
	 */
	private HashMap<String, String> getParams(String strQuery,
			String strPerPage, String strPage) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("q", strQuery);
		params.put("per_page", strPerPage);
		params.put("page", strPage);
		return params;
	}
}
