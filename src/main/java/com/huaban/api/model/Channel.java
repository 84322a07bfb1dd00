/*
 * Turns JSON channel records into Channel objects, copying scalar keys into fields and passing the
 * nested creator and cover objects to User.parse and ImageFile.parse. The list entry points unwrap
 * a "channels" array and parse each element through parse, while parseWithKey unwraps a single
 * "channel" object first. Null input at any entry point yields null rather than an empty result.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 8437218955719798201L;

	public String channelId;
	public String channelName;
	public String channelUrl;
	public String channelTypeKey;
	public String channelCategory;
	/**
	 * Filled only when an entry of "channel_types" carries the key named by channelTypeKey;
	 * otherwise it stays null.
	 */
	public ChannelType channelType;
	public String creatorId;
	public User creater;
	public ImageFile cover;
	public String coverFileId;
	public int seq;
	public String createdAt;
	public String extra;

	public static ArrayList<Channel> parseList(JSONObject jobjs){
		ArrayList<Channel> chs = null;
		if(jobjs == null){
			
		}else{
			JSONHelp jhelp = new JSONHelp(jobjs);
			JSONArray jarr = jhelp.getArrayDefault("channels");
			// A missing or null "channels" key gives a null array, so the result is null rather
			// than an empty list.
			chs = parseList(jarr);
		}
		return chs;
	}
	
	public static ArrayList<Channel> parseList(JSONArray channelsArray) {
		ArrayList<Channel> chs = null;
		if(channelsArray ==null){
			
		}else{
			chs = new ArrayList<Channel>();
			int size = channelsArray.length();
			for(int i=0;i<size;i++){
				// The try sits inside the loop, so an element that is not a JSON object is skipped
				// and later elements are still parsed.
				try {
					JSONObject job = channelsArray.getJSONObject(i);
					Channel ch = parse(job);
					chs.add(ch);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return chs;
	}

	public static Channel parseWithKey(JSONObject jobj){
		Channel ch = null;
		if(jobj == null){
			
		}else{
			try {
				// If "channel" is absent the exception is printed and jobj keeps pointing at the
				// outer object, which is then parsed as the channel itself.
				jobj = jobj.getJSONObject("channel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ch = parse(jobj);
		}
		return ch;
	}
	
	public static Channel parse(JSONObject jobj) {
		Channel ch = null;
		if(jobj == null){
			
		}else{
			ch = new Channel();
			JSONHelp jhelp = new JSONHelp(jobj);
			ch.channelId = jhelp.getStringDefault("channel_id");
			ch.creatorId = jhelp.getStringDefault("creator_id");
			ch.createdAt = jhelp.getStringDefault("created_at");
			
			JSONObject job_creator = jhelp.getJOBDefault("creator");
			ch.creater = User.parse(job_creator);
			ch.seq = jhelp.getIntDefault("seq");
			ch.coverFileId = jhelp.getStringDefault("cover_id");
			
			JSONObject job_cover = jhelp.getJOBDefault("cover");
			ch.cover = ImageFile.parse(job_cover);
			
			
			ch.channelCategory = jhelp.getStringDefault("channel_category");
			ch.channelName = jhelp.getStringDefault("name");
			ch.channelUrl = jhelp.getStringDefault("urlname");
			ch.channelTypeKey = jhelp.getStringDefault("channel_type");
			
			JSONArray jarr_types = jhelp.getArrayDefault("channel_types");
			if(jarr_types != null){
				int size = jarr_types.length();
				for(int i=0;i<size;i++){
					try {
						JSONObject job_type = jarr_types.getJSONObject(i);
						// A later matching entry overwrites an earlier one, so the last match
						// wins; a non-object entry stops the whole scan through the break below.
						if(job_type.opt(ch.channelTypeKey) != null){//found
							ch.channelType = ChannelType.parse(job_type);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			
		}
		return ch;
	}	
}
