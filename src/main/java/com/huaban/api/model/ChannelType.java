/*
 * Builds a ChannelType from one JSON object, copying id, name and urlname; null input gives null.
 */
package com.huaban.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelType extends BaseModel implements Serializable {
	private static final long serialVersionUID = -1454674194683906316L;
	public String id;
	public String name;
	public String urlname;
	public Category[] categories;
	

	public static ChannelType parse(JSONObject jobj){
		ChannelType cht = null;
		if(jobj == null){
		}else{
			cht = new ChannelType();
			JSONHelp jhelp = new JSONHelp(jobj);
			// Each key that is missing or JSON null leaves its field null instead of throwing.
			cht.id = jhelp.getStringDefault("id");
			cht.name = jhelp.getStringDefault("name");
			cht.urlname = jhelp.getStringDefault("urlname");
		}
		return cht;
	}
}
