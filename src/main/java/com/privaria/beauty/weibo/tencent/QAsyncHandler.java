/*
 * Callback for asynchronous requests: it gets either the status and response text or the thrown
 * error, each with the caller's tag.
 */
package com.privaria.beauty.weibo.tencent;

public interface QAsyncHandler {
	public void onCompleted(int statusCode , String rsp  , Object tag);
	public void onThrowable( Throwable throwable , Object tag );
}
