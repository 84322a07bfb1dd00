/*
 * Wraps one JSONObject and reads typed values by key, handing back a caller-chosen default instead
 * of throwing. Each typed getter first asks isNull, which is true both for an absent key and for a
 * JSON null, and returns the default then. Otherwise it calls the matching org.json getter, and on
 * JSONException prints the stack trace and returns the default. The one-argument overloads use
 * null for object results and 0 for numbers.
 */
package com.privaria.beauty.zuimei.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  JSONHelp{
	/**
	 * Must be non-null, since every getter calls isNull on it before anything else.
	 */
	JSONObject mJO;

	public JSONHelp(JSONObject JO){
		mJO = JO;
	}
	
	public Object getObjectDefault(String s){
		return getObjectDefault(s, null);
	}
	public Object getObjectDefault(String s,Object def){
		if(mJO.isNull(s)){
			return def;
		}else{
			try {
				return mJO.get(s);
			} catch (JSONException e) {
				e.printStackTrace();
				return def;
			}
		}
	}

	public JSONObject getJOBDefault(String s){
		return getJOBDefault(s, null);
	}
	
	public JSONObject getJOBDefault(String s,JSONObject def){
		if(mJO.isNull(s)){
			return def;
		}else{
			try {
				return mJO.getJSONObject(s);
			} catch (JSONException e) {
				e.printStackTrace();
				return def;
			}
		}
	}
	
	public JSONArray getArrayDefault(String s){
		return getArrayDefault(s, null);
	}
	
	public JSONArray getArrayDefault(String s,JSONArray def){
		if(mJO.isNull(s)){
			return def;
		}else{
			try {
				return mJO.getJSONArray(s);
			} catch (JSONException e) {
				e.printStackTrace();
				return def;
			}
		}
	}
	
	public String getStringDefault(String s){
		return getStringDefault(s, null);
	}
	
	public String getStringDefault(String s,String def){
		if(mJO.isNull(s)){
			return def;
		}else{
			try {
				// A key that holds JSON null never gets here; the isNull check above already
				// returned def.
				return mJO.getString(s);
			} catch (JSONException e) {
				e.printStackTrace();
				return def;
			}
		}
	}

	
	public long getLongDefault(String s){
		return getLongDefault(s, 0);
	}
	
	public long getLongDefault(String s,long def){
		if(mJO.isNull(s)){
			return def;
		}else{
			try {
				return mJO.getLong(s);
			} catch (JSONException e) {
				e.printStackTrace();
				return def;
			}
		}
	}
	
	public int getIntDefault(String s){
		return getIntDefault(s, 0);
	}
	
	public int getIntDefault(String s,int def){
		if(mJO.isNull(s)){
			return def;
		}else{
			try {
				// A numeric string such as "12" is coerced to 12, while a value like "abc" throws
				// and so yields def.
				return mJO.getInt(s);
			} catch (JSONException e) {
				e.printStackTrace();
				return def;
			}
		}
	}
}
