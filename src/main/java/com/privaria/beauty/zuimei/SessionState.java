package com.privaria.beauty.zuimei;

/** A signed-in session of the account screens: its token and user id. */
public class SessionState extends UiHandler {

	public String token;
	public String uid;
}
