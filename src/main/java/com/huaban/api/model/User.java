/*
 * Builds User objects from JSON, nesting avatar, profile and boards through ImageFile.parse,
 * Profile.parse and Board.parseList. Counts default to 0 when absent and nested objects to null.
 * Lists come from a JSON array directly or from a "users" key, with non-object elements skipped;
 * null input at any entry point yields null.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseModel implements Serializable {
	private static final long serialVersionUID = -23814238432753330L;
	public String userid;
	public String createDateTime;
	public int followerCount;
	public int followingCount;
	public int boardCount;
	public int pinCount;
	public Profile profile;
	public String urlname;
	public int likeCount;
	public String email;
	public String password;
	public String username;
	public int seq;
	public ImageFile avatar;
	public boolean following;
	
	public ArrayList<Pin> pins;
	public ArrayList<Board> boards;
	public ArrayList<Pin> likes;
	public ArrayList<User> followings;
	public ArrayList<User> followers;




	public static User parse(JSONObject jobj){
		User user = null;
		if(jobj == null){
			
		}else{
			user = new User();
			JSONHelp jhelp = new JSONHelp(jobj);
			user.userid = jhelp.getStringDefault("user_id");
			user.username = jhelp.getStringDefault("username");
			user.createDateTime = jhelp.getStringDefault("create_at");
			user.urlname = jhelp.getStringDefault("urlname");
			JSONObject avatarjob = jhelp.getJOBDefault("avatar");
			user.avatar = ImageFile.parse(avatarjob);
			user.seq = jhelp.getIntDefault("seq");
			
			JSONObject profileObject = jhelp.getJOBDefault("profile");
			user.profile = Profile.parse(profileObject);
			user.followerCount = jhelp.getIntDefault("follower_count");
			user.followingCount = jhelp.getIntDefault("following_count");
			user.boardCount = jhelp.getIntDefault("board_count");
			
			JSONArray jarr_boards= jhelp.getArrayDefault("boards");
			user.boards = Board.parseList(jarr_boards);			
			user.pinCount = jhelp.getIntDefault("pin_count");
			user.likeCount = jhelp.getIntDefault("like_count");
			// Passing false as the default means a missing or null "following" yields Boolean
			// false, so obj is never null and equals can be called on it.
			Object obj =jhelp.getObjectDefault("following",false);

			// the server may send the flag either as a boolean or as 1
			if(obj.equals(true)||obj.equals(1)){
				user.following = true;
			}else{
				user.following = false;
			}
		}
		return user;
	}

	public static ArrayList<User> parseList(JSONArray usersJsonArray) {
		ArrayList<User> users = null;
		// This early return gives the same null result as the if/else form used by the other
		// parseList.
		if (usersJsonArray == null) {
			return null;
		}
		int length = usersJsonArray.length();
		users = new ArrayList<User>();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject object = usersJsonArray.getJSONObject(i);
				User user = User.parse(object);
				users.add(user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return users;
	}
	
	public static ArrayList<User> parseList(JSONObject jobj){
		ArrayList<User> list  = null;
		JSONArray jarr = null;
		if(jobj == null){
			
		}else{
			JSONHelp jhelp = new JSONHelp(jobj);
			// A missing or null "users" key gives a null array and so a null list.
			jarr = jhelp.getArrayDefault("users");
			list = parseList(jarr);
		}		
		return list;	
	}

}
