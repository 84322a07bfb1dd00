package com.huaban.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one JSONObject, which must not be null because every getter calls isNull on it first. Type
 * mismatches are logged and return the default instead of throwing.
 */
public class JSONHelp {
	JSONObject mJO;
	public JSONHelp(JSONObject jo){
		mJO = jo;
	}
	public Object getObjectDefault(String key){
		return getObjectDefault(key,null);
	}
	public Object getObjectDefault(String key,Object defaultValue){
		Object result = defaultValue;
		// isNull is true both for an absent key and for an explicit JSON null.
		if(mJO.isNull(key)){
			//Null Exception when call mJO.getXX()
		}else{
			try {
				result = mJO.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public JSONObject getJOBDefault(String key){
		return getJOBDefault(key, null);
	}
	
	/**
	 * A present value that is not an object falls back to the given default.
	 */
	public JSONObject getJOBDefault(String key,JSONObject defaultValue){
		JSONObject result = defaultValue;
		if(mJO.isNull(key)){
			//Null Exception when call mJO.getXX()
		}else{
			try {
				result = mJO.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public JSONArray getArrayDefault(String key){
		return getArrayDefault(key,null);
	}
	
	/**
	 * A present value that is not an array falls back to the given default.
	 */
	public JSONArray getArrayDefault(String key,JSONArray defaultValue){
		JSONArray result = defaultValue;
		try {
				if(mJO.isNull(key)){
				//Null Exception when call mJO.getXX()
			}else{
				result = mJO.getJSONArray(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getStringDefault(String key){
		return getStringDefault(key,null);
	}
	
	public String getStringDefault(String key,String defaultValue){
		String result = defaultValue;
		try {
				if(mJO.isNull(key)){
				//Null Exception when call mJO.getXX()
			}else{
				result = mJO.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public long getLongDefault(String key){
		return getLongDefault(key,0);
	}
	
	public long getLongDefault(String key,long defaultValue){
		long result = defaultValue;
		try {
				if(mJO.isNull(key)){
				//Null Exception when call mJO.getXX()
			}else{
				result = mJO.getLong(key);;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public int getIntDefault(String key){
		return getIntDefault(key,0);
	}
	
	public int getIntDefault(String key,int defaultValue){
		// Starting from 0 means defaultValue is used only on the isNull path.
		int result = 0 ;
		try {
				if(mJO.isNull(key)){
				//Null Exception when call mJO.getXX()
				result = defaultValue;
			}else{
				result = mJO.getInt(key);;
			}
		} catch (JSONException e) {
			// a present but unreadable value yields 0, not the default
			e.printStackTrace();
		}
		return result;
	}	

}
