package com.privaria.beauty.zuimei;

/** The tag of a follow button in a user list: whom, the state, the other label, the row. */
public class FollowAndFun {

	public int uid;
	/** 1: followed (the button unfollows), 2: not followed. */
	public int status;
	/** The label the button shows after a tap. */
	public String oppoFollow;
	public int position;

	public FollowAndFun(int uid, int status, String oppoFollow, int position) {
		this.uid = uid;
		this.status = status;
		this.oppoFollow = oppoFollow;
		this.position = position;
	}
}
