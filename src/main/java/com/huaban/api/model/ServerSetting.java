/*
 * Holds server-side settings, with a toString that lists status and only the string fields that
 * are non-null.
 */
package com.huaban.api.model;

import java.io.Serializable;

public class ServerSetting extends BaseModel implements Serializable {
	private static final long serialVersionUID = 7156168516791128162L;
	public int status;
	public String androidAdsTargetUrl;
	public String androidAdsImages;
	public String androidBindingDefaultMsg;
	public String androidMsgSuffix;
	public String androidNewTxt;

	@Override
	public String toString() {
		// Each non-null field adds its text and ", ", so with status 1 and only androidMsgSuffix
		// set to "s" the result is "ServerSetting [status=1, androidMsgSuffix=s, ]".
		return "ServerSetting [status=" + status + ", "
				+ (androidAdsTargetUrl != null ? "androidAdsTargetUrl=" + androidAdsTargetUrl + ", " : "")
				+ (androidAdsImages != null ? "androidAdsImages=" + androidAdsImages + ", " : "")
				+ (androidBindingDefaultMsg != null ? "androidBindingDefaultMsg=" + androidBindingDefaultMsg + ", " : "")
				+ (androidMsgSuffix != null ? "androidMsgSuffix=" + androidMsgSuffix + ", " : "")
				+ (androidNewTxt != null ? "androidNewTxt=" + androidNewTxt : "") + "]";
	}
	
}
