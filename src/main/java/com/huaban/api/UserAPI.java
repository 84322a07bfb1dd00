/*
 * Wraps the user endpoints: following and unfollowing, fetching a profile, and paging through a
 * user's followings, followers, boards, pins and likes. Each list call builds its path from the
 * user id and turns either a max/since pair or a Key and value into query parameters with
 * getParamsMap. It then issues a GET and hands the JSON to the matching parseList. The two
 * overloads of each listing hit the same path and differ only in which getParamsMap overload
 * builds the query.
 */
package com.huaban.api;

import com.huaban.api.model.Board;
import com.huaban.api.model.Pin;
import com.huaban.api.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserAPI extends APIBase {
	/**
	 * followed is the current state: true sends the unfollow request and false the follow request,
	 * so passing the state shown on screen flips it. The POST has no parameters, and failures
	 * arrive as APIException.
	 */
	public void follow(String userid, boolean followed) throws APIException {

		String postString;
		if (!followed)
			postString = "http://api.huaban.com/users/" + userid + "/follow/";
		else
			postString = "http://api.huaban.com/users/" + userid + "/unfollow/";

		http_post(postString, null);

	}

	public User get(String userid) throws APIException {
		// No trailing slash here, unlike the list paths.
		String comm = "http://api.huaban.com/users/" + userid;
		JSONObject job = http_get(comm);
		User user = User.parse(job);
		return user;
	}

	public User getSelf() throws APIException {
		// Fixed "me" segment in place of a user id.
		String comm = "http://api.huaban.com/users/me";
		JSONObject job = http_get(comm);
		User user = User.parse(job);
		return user;
	}

	/**
	 * max, since and limit go to getParamsMap unchanged; which of them end up in the query is
	 * decided there.
	 */
	public ArrayList<User> getFollowings(String userid, String max,
			String since, int limit) throws APIException {
		String comm = "http://api.huaban.com/users/" + userid + "/following/";
		HashMap<String, String> map = getParamsMap(max, since, limit);

		JSONObject job = http_get(comm, map);
		ArrayList<User> list = User.parseList(job);
		return list;
	}

	public ArrayList<User> getFollowings(String userid, Key key, String strValue,
			int limit) throws APIException {
		String comm = "http://api.huaban.com/users/" + userid + "/following/";
		HashMap<String, String> map = getParamsMap(key, strValue, limit);
		JSONObject job = http_get(comm, map);
		ArrayList<User> list = User.parseList(job);
		return list;
	}

	/**
	 * Private, so only the Key-based overload can be called from outside this class.
	 */
	private ArrayList<User> getFans(String userid, String max, String since,
			int limit) throws APIException {
		String comm = "http://api.huaban.com/users/" + userid + "/followers/";
		HashMap<String, String> map = getParamsMap(max, since, limit);

		JSONObject job = http_get(comm, map);
		ArrayList<User> list = User.parseList(job);
		return list;
	}

	public ArrayList<User> getFans(String userid, Key key, String strValue,
			int limit) throws APIException {
		String comm = "http://api.huaban.com/users/" + userid + "/followers/";
		HashMap<String, String> map = getParamsMap(key, strValue, limit);
		JSONObject job = http_get(comm, map);
		ArrayList<User> list = User.parseList(job);
		return list;
	}

	public ArrayList<Board> getBoards(String userid, String max, String since,
			int limit) throws APIException {
		String comm = "http://api.huaban.com/users/" + userid + "/boards/";
		HashMap<String, String> map = getParamsMap(max, since, limit);
		JSONObject job = http_get(comm, map);
		ArrayList<Board> boards = Board.parseList(job);
		return boards;
	}

	public ArrayList<Board> getBoards(String userid, Key key, String strValue,
			int limit) throws APIException {
		String comm = "http://api.huaban.com/users/" + userid + "/boards/";
		HashMap<String, String> map = getParamsMap(key, strValue, limit);
		JSONObject job = http_get(comm, map);
		ArrayList<Board> boards = Board.parseList(job);
		return boards;
	}

	public ArrayList<Pin> getPins(String userid, String max, String since,
			int limit) throws APIException {
		String getString = "http://api.huaban.com/users/" + userid + "/pins/";
		HashMap<String, String> map = getParamsMap(max, since, limit);
		JSONObject job = http_get(getString, map);
		ArrayList<Pin> pins = Pin.parseList(job);
		return pins;
	}

	public ArrayList<Pin> getPins(String userid, Key key, String strValue,
			int limit) throws APIException {
		String getString = "http://api.huaban.com/users/" + userid + "/pins/";
		HashMap<String, String> map = getParamsMap(key, strValue, limit);
		JSONObject job = http_get(getString, map);
		ArrayList<Pin> pins = Pin.parseList(job);
		return pins;
	}

	public ArrayList<Pin> getLikes(String userid, String max, String since,
			int limit) throws APIException {
		String getString = "http://api.huaban.com/users/" + userid + "/likes/";
		HashMap<String, String> map = getParamsMap(max, since, limit);
		JSONObject job = http_get(getString, map);
		ArrayList<Pin> pins = Pin.parseList(job);
		return pins;
	}

	public ArrayList<Pin> getLikes(String userid, Key key, String strValue,
			int limit) throws APIException {
		String getString = "http://api.huaban.com/users/" + userid + "/likes/";
		HashMap<String, String> map = getParamsMap(key, strValue, limit);
		JSONObject job = http_get(getString, map);
		ArrayList<Pin> pins = Pin.parseList(job);
		return pins;
	}

	public ArrayList<Pin> getFollowingPins(String max, String since, int limit)
			throws APIException {
		HashMap<String, String> map = getParamsMap(max, since, limit);
		// Not tied to a user id; the feed path is fixed.
		JSONObject job = http_get("http://api.huaban.com/following/", map);
		ArrayList<Pin> pins = Pin.parseList(job);
		return pins;
	}

	public ArrayList<Pin> getFollowingPins(Key key, String strValue, int limit)
			throws APIException {
		HashMap<String, String> map = getParamsMap(key, strValue, limit);
		JSONObject job = http_get("http://api.huaban.com/following/", map);
		ArrayList<Pin> pins = Pin.parseList(job);
		return pins;
	}

	public ArrayList<Board> getFollowingBoards() throws APIException {
		return null;
	}

	public ArrayList<User> getPopularUsers() throws APIException  {
		// The limit of 20 is written into the query string, so no parameter map is sent.
		String getString = "http://api.huaban.com/suggestion/users/?limit=20";
		JSONObject job = http_get(getString);
		ArrayList<User> users = User.parseList(job);
		return users;
	}
}
