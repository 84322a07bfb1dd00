package com.privaria.beauty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Only calls super.onCreate; no layout is set. The static fields are shared by all instances.
 */
public class QQzoneLoginActivity extends Activity

{
	private static Context mContext;
	private static String mAccessToken;
	private static String mOpenId;
	static String nickName;
	public String mAppid = "YOUR_APP_ID";
	
	final String CALLBACK =  "auth://tauth.qq.com/";
	
	/**
	 * Comma-separated scope names, kept as one string.
	 */
	String scope = "get_user_info,add_share,check_page_fans,add_topic,add_one_blog,upload_pic";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	

}
