/*
 * Parses activity feed items: each Feed copies its own ids and timestamp, then hands the nested
 * content, pin, follow_user, user and board objects to the matching model parsers. A missing
 * nested key gives null from getJOBDefault, which each parser turns into a null field. Lists come
 * from a "feeds" array, with non-object elements skipped.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends BaseModel implements Serializable {
	private static final long serialVersionUID = -4994665371999143583L;
	public String user_id;
	public String feed_id;
	public long created_at;
	public Content content;
	public User user;
	public User followUser;
	public Board board;
	public Pin pin;
	
	public static Feed parse(JSONObject jobj){
		Feed fd = null;
		if(jobj == null){
			
		}else{
			fd = new Feed();
			JSONHelp jhelp = new JSONHelp(jobj);
			fd.user_id = jhelp.getStringDefault("user_id");
			fd.feed_id = jhelp.getStringDefault("feed_id");
			
			JSONObject contentJson = jhelp.getJOBDefault("content");
			fd.content = Content.parse(contentJson);
			
			// Stays 0 when "created_at" is missing or null.
			fd.created_at = jhelp.getLongDefault("created_at");
			
			// All four nested objects are read regardless of content.type, so which of them are
			// non-null depends only on which keys the JSON carries.
			JSONObject job_pin= jhelp.getJOBDefault("pin");
			fd.pin = Pin.parse(job_pin);
			
			JSONObject job_user_follow = jhelp.getJOBDefault("follow_user");
			fd.followUser = User.parse(job_user_follow);
			
			JSONObject job_user= jhelp.getJOBDefault("user");
			fd.user = User.parse(job_user);
			
			JSONObject job_board= jhelp.getJOBDefault("board");
			fd.board = Board.parse(job_board);
			
		}
		return fd;
	}
	
	public static ArrayList<Feed> parseList(JSONArray feedsArray){
		ArrayList<Feed> fds = null;
		if(feedsArray == null){
			
		}else{
			fds = new ArrayList<Feed>();
			int size = feedsArray.length();
			for(int i=0;i<size;i++){
				try {
					JSONObject feedJson = feedsArray.getJSONObject(i);
					Feed fd = parse(feedJson);
					fds.add(fd);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}		
		return fds;
	}

	public static ArrayList<Feed> parseList(JSONObject jobj) {
		ArrayList<Feed> fds = null;
		if(jobj == null){
			
		}else{
			JSONHelp jhelp = new JSONHelp(jobj);
			// A missing or null "feeds" key yields a null array and so a null list.
			JSONArray feedsArray = jhelp.getArrayDefault("feeds");
			fds = parseList(feedsArray);
		}
		return fds;
	}
}
