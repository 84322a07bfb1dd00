/*
 * Integer codes for a list's load mode and for which user's fans or follow list to show; the two
 * groups reuse the values 1 and 2.
 */
package com.privaria.beauty.zuimei;

public class FansAndNear 
{
	/**
	 * 下拉刷新
	 */
	public final static int MODE_PULL_DOWN_TO_REFRESH = 1;
	
	public final static int MODE_DEFAULT_LOAD = 2;
	/**
	 * 个人中心的粉丝查看
	 */
	public final static int SELF_FANS = 1;
	/**
	 * 个人中心的关注查看
	 */
	public final static int SELF_FOLLOW = 2;
	
	/**
	 * 其它人中心的粉丝查看
	 */
	public final static int OTHER_FANS = 3;
	
	/**
	 * 其它人中心的关注查看
	 */
	public final static int OTHER_FOLLOW = 4;
}
