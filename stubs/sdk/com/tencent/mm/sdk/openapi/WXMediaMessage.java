// Stand-in for the old WeChat (com.tencent.mm.sdk) API's message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public WXImageObject mediaObject;
}
