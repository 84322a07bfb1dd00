/*
 * Posts text and a file path to Tencent Weibo using the token and secret saved in
 * TencentDataHelper.
 */
package com.privaria.beauty.weibo.tencent;

import android.content.Context;
import android.util.Log;

public class TXUpload {
	public void upload(Context context, String content, String path){
		// Opens its own helper instead of the shared DataBaseContext one, reads both credentials,
		// and closes the helper before any network call.
		TencentDataHelper dbHelper = new TencentDataHelper(context);
		String msgToken = dbHelper.getToken();
		String msgSecret = dbHelper.getSecret();
		dbHelper.Close();
		
		MyWeiboSync myWeibo = new MyWeiboSync(); 
		myWeibo.setAccessTokenKey(msgToken);
		myWeibo.setAccessTokenSecrect(msgSecret);
		String tokenKey = myWeibo.getAccessTokenKey();
		String info = "";
		try {
			info = myWeibo.publishMsg(tokenKey, msgSecret, content, path);
			Log.d("upload TX", info);
		} catch (Exception e) {
			e.printStackTrace();
		};
	}
}
