/*
 * Sina Weibo app credentials and the OAuth redirect address whose redirect carries the
 * authorization data.
 */
package com.privaria.beauty.weibo.sina;

public interface WeiboConstParam{
	
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";//替换为自己的CONSUMER_KEY  
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";//替换为自己的CONSUMER_SECRET  
	   
	//回调地址，用于获取重定向时携带的信息
	public static final String REDIRECT_URL = "http://www.sina.com.cn/";  
}
