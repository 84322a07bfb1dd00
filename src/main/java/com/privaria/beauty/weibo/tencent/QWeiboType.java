/*
 * Groups two enums: the response format (XML or JSON) and the page direction (first, next or
 * last).
 */
package com.privaria.beauty.weibo.tencent;

public class QWeiboType {
	public enum ResultType {
		ResultType_Xml,
		ResultType_Json,
	};
	
	public enum PageFlag {
		PageFlag_First,
		PageFlag_Next,
		PageFlag_Last,
	};
}
