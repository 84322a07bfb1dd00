/*
 * Groups one forum topic for transfer or storage: the posting user's info, the topic post detail
 * and its list of comment items, each reached through a plain getter and setter.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛信息类
 * 
 */
public class BbsInformationItem implements Serializable {

	/**
	 * A fixed version id lets serialized instances stay readable while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 4926035362288625849L;

	/** 用户信息对象 */
	private BbsUserInfo userInfo;
	/** 主题贴信息对象 */
	private BbsInformationDetail bbsInfoDetail;
	/** 评论信息对象列表 */
	private List<BbsCommentItem> bbsCommentItemList;

	public BbsUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(BbsUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public BbsInformationDetail getBbsInfoDetail() {
		return bbsInfoDetail;
	}

	public void setBbsInfoDetail(BbsInformationDetail bbsInfoDetail) {
		this.bbsInfoDetail = bbsInfoDetail;
	}

	public List<BbsCommentItem> getBbsCommentItemList() {
		return bbsCommentItemList;
	}

	/**
	 * Stores the list reference as given, so later changes the caller makes to that list show
	 * through here.
	 */
	public void setBbsCommentItemList(List<BbsCommentItem> bbsCommentItemList) {
		this.bbsCommentItemList = bbsCommentItemList;
	}

}
