/*
 * Converts JSON comment records into Comment objects, with the commenting user parsed through
 * User.parse. Lists come from a "comments" array, and single items may be unwrapped from a
 * "comment" key; null input yields null at every entry point.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseModel implements Serializable {
	private static final long serialVersionUID = 2180680337366006336L;
	public String commentid;
	public String postDateTime;
	public String pinid;
	public String posterid;
	public User poster;
	public String rowText;
	public String textMeta;
	
	public static Comment parseWithKey(JSONObject jobj){
		Comment cm = null;
		if(jobj == null){
			
		}else{
			JSONHelp jhelp = new JSONHelp(jobj);
			// A missing "comment" key gives null here, so the method returns null instead of
			// parsing the outer object.
			JSONObject job_comment = jhelp.getJOBDefault("comment");
			cm = Comment.parse(job_comment);
		}
		return cm;
	}
	
	
	public static Comment parse(JSONObject jobj){
		Comment cm = null;
		if(jobj == null){
			
		}else{
			cm = new Comment();
			JSONHelp jhelp = new JSONHelp(jobj);
			cm.commentid = jhelp.getStringDefault("comment_id");
			cm.postDateTime = jhelp.getStringDefault("created_at");
			cm.pinid = jhelp.getStringDefault("pin_id");
			cm.rowText =jhelp.getStringDefault("raw_text");
			cm.posterid = jhelp.getStringDefault("user_id");
		
			JSONObject user = jhelp.getJOBDefault("user");
			cm.poster = User.parse(user);
		}
		return cm;
	}
	
	public static ArrayList<Comment> parseList(JSONArray commentsArray){
		ArrayList<Comment> cms = null;
		if(commentsArray == null){
			
		}else{
			cms = new ArrayList<Comment>();
			// The try wraps the whole loop, so the first non-object element ends parsing and the
			// list built so far is returned with the rest dropped.
			try {
				int size = commentsArray.length();
				for(int i=0;i<size;i++){
					JSONObject itemobj = commentsArray.getJSONObject(i);
					Comment cm = parse(itemobj);
					cms.add(cm);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cms;
	}

	public static ArrayList<Comment> parseList(JSONObject jobj) {
		ArrayList<Comment> list  = null;
		JSONArray jarr = null;
		if(jobj == null){
			
		}else{
			JSONHelp jhelp = new JSONHelp(jobj);
			// A missing or null "comments" key gives a null array and therefore a null list, not
			// an empty one.
			jarr = jhelp.getArrayDefault("comments");
			list = parseList(jarr);
		}		
		return list;
	}

}
