package com.privaria.beauty.http.listener;

/**
 * Receives the body of a CoreHttpHelper query; dataObj is the response text.
 */
public interface ResponseListener {

	void receive(int requestCode, Object dataObj);
}
