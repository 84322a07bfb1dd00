/*
 * Calls the Sina Weibo API through SinaRequest. tokenMethod exchanges the authorization code held
 * by this object for an access token with a POST. infoMethod takes a token, looks up the account
 * uid with one GET, and then fetches the user's profile JSON with a second GET. The code given to
 * the constructor is the only state kept, and only tokenMethod reads it.
 */
package com.privaria.beauty.weibo.sinaV2;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMethod {

	private static final String TAG = "UserInfoMethod";
	
	private String mCode = "";
	
	public UserInfoMethod(Context context, String code) {
		mCode = code;
	}
	
	/**
	 * Returns the raw users/show response text. It returns null when the token is null or empty,
	 * or when the uid lookup gives an empty string. A uid response without a uid key makes
	 * getString throw JSONException instead.
	 */
	public String infoMethod(String access_token) throws JSONException, IOException {
		String cmd1 = "2/account/get_uid.json";
		String cmd2 = "2/users/show.json";
		
		String uid = null;
		String response = null;
		if(access_token != null && !access_token.isEmpty()){
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.clear();
			hashMap.put("access_token", access_token);
			
			SinaRequest req = new SinaRequest(cmd1, hashMap, "GET");
			response = req.request();
			JSONObject jsonObject = new JSONObject(response);
			uid = jsonObject.getString("uid");
			
			Log.e(TAG, "uid=" + uid);
			if(uid != null && !uid.isEmpty()){
				// The same map is reused, so it is cleared and refilled to send exactly the token
				// and uid on the second request.
				hashMap.clear();
				hashMap.put("access_token", access_token);
				hashMap.put("uid", uid);
				
				req = new SinaRequest(cmd2, hashMap, "GET");
				response = req.request();
			}else{
				response = null;
			}
		}else{
			response = null;
		}

        return response;
	}
	
	/**
	 * Exchanges mCode for an access token. If the response has no access_token key, getString
	 * throws JSONException, and nothing is returned.
	 */
	public String tokenMethod() throws JSONException, IOException {
		String cmd = "oauth2/access_token";
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("client_id", "YOUR_CLIENT_ID");
		hashMap.put("client_secret", "YOUR_CLIENT_SECRET");
		hashMap.put("grant_type", "authorization_code");
		hashMap.put("code", mCode);
		hashMap.put("redirect_uri", "http://www.sina.com.cn");
		
		SinaRequest req = new SinaRequest(cmd, hashMap, "POST");
		String response = req.request();
		
		JSONObject jsonObject = new JSONObject(response);
        return jsonObject.getString("access_token");
	}
}
