// Stand-in for the old WeChat (com.tencent.mm.sdk) API's request base.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
