/*
 * Holds one image's storage metadata from JSON and builds display URLs by appending fixed suffixes
 * to its key under one image host.
 */
package com.huaban.api.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ImageFile extends BaseModel implements Serializable {
	private static final long serialVersionUID = 7562636525569429739L;
	public String fileid;
	public String type;
	public String farm;
	public String bucketname;
	public String key;
	public int width;
	public int height;
	public int frames;
	
	public String getOrignal(){
		// Each getter only concatenates strings with no check on key; getSquare for key k returns
		// the same host prefix, then k, then "_sq75".
		String result = "http://img.hb.aicdn.com/"+key;
		return result;
	}
	public String getSquare(){
		String result = "http://img.hb.aicdn.com/"+key+"_sq75";
		return result;
	}
	public String getFW192(){
		String result = "http://img.hb.aicdn.com/"+key+"_fw192";
		return result;
	}
	public String getFW554(){
		String result = "http://img.hb.aicdn.com/"+key+"_fw554";
		return result;
	}	
	
	public static ImageFile parse(JSONObject jfile){
		ImageFile img = null;
		if(jfile == null){
			
		}else{
			img = new ImageFile();
			JSONHelp jhelp = new JSONHelp(jfile);
			img.fileid = jhelp.getStringDefault("id");
			img.type = jhelp.getStringDefault("type");
			img.farm = jhelp.getStringDefault("farm");
			img.bucketname = jhelp.getStringDefault("bucket");
			img.key = jhelp.getStringDefault("key");
			// Missing or null width and height default to 1, but a present value that is not an
			// int yields 0 through getIntDefault.
			img.width = jhelp.getIntDefault("width",1);
			img.height = jhelp.getIntDefault("height",1);
		}
		return img;
	}

}
