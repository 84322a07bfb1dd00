/*
 * Activity holding QQ sign-in settings: an app id, a callback address and the requested permission
 * scope. onCreate only calls the superclass, so none of these fields is used.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.os.Bundle;

public class QQzoneActivity extends Activity {
	private static String mAccessToken;
	private static String mOpenId;
	public String mAppid = "YOUR_QQ_APP_ID";//向API申请到的APPID。
	final String CALLBACK = "auth://tauth.qq.com/";//跳转页面，不用改
	 String scope = "get_user_info,add_share,check_page_fans,add_topic,add_one_blog,upload_pic";//保存数据，传入参数，此参数为范围，详见API文档。
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

}
