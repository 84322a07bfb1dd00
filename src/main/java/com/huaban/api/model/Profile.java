/*
 * Reads a user's profile location, about text and URL from JSON, returning null for null input.
 */
package com.huaban.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Profile extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1703944136758522806L;
	public String location;
	public String about;
	public String url;
	
	public static Profile parse(JSONObject jobj){
		Profile pro = null;
		if(jobj == null){
			
		}else{
			JSONHelp jhelp = new JSONHelp(jobj);
			pro = new Profile();
			// Prefers the "location" key and falls back to "loaction" only when "location" is
			// absent entirely.
			pro.location = jobj.has("location") ? jhelp.getStringDefault("location") : jhelp.getStringDefault("loaction");
			pro.about = jhelp.getStringDefault("about");
			pro.url = jhelp.getStringDefault("url");
		}		
		return pro;
	}
}
