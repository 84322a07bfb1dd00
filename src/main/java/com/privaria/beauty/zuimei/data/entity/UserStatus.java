package com.privaria.beauty.zuimei.data.entity;

import com.privaria.beauty.zuimei.api.model.PointsInfo;

/**
 * The counts the coolcamera menu shows as badges and passes to the fans and attention lists.
 */
public class UserStatus {
	private int fansCount;
	private int attentionCount;
	private int newFansCount;
	private int unreadMessageCount;

	/** Takes the counts from the signed-in user's account as the server gave it. */
	public void update(PointsInfo info) {
		fansCount = info.getFanCount();
		attentionCount = info.getFollowCount();
		newFansCount = info.getNewFansCount();
	}

	public int getFansCount() {
		return fansCount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public int getNewFansCount() {
		return newFansCount;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}
}
