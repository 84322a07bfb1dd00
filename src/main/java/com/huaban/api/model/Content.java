/*
 * Maps a JSON content object into a Content holding its type and the ids of the pin, comment, user
 * and board it refers to; null input gives null.
 */
package com.huaban.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Content extends BaseModel implements Serializable {
	private static final long serialVersionUID = 811124356219553670L;
	public String type;
	public String pin_id;
	public String comment_id;
	public String user_id;
	public String board_id;
	
	public static Content parse(JSONObject jobj){
		Content ct = null;
		if(jobj == null){
			
		}else{
			ct = new Content();
			JSONHelp jhelp = new JSONHelp(jobj);
			// Absent or JSON-null keys leave their fields null.
			ct.type = jhelp.getStringDefault("type");
			ct.pin_id = jhelp.getStringDefault("pin_id");
			ct.comment_id = jhelp.getStringDefault("comment_id");
			ct.user_id = jhelp.getStringDefault("user_id");
			ct.board_id = jhelp.getStringDefault("board_id");			
		}
		return ct;
	}

}
