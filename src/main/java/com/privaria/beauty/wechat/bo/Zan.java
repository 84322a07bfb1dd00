/*
 * Holds one 赞 on a reply as a plain bean: the topic and reply it belongs to, who gave it and when,
 * and an isSend flag, each with a getter and setter.
 */
package com.privaria.beauty.wechat.bo;

/**
 * 赞 of a reply: kept in table ZAN (the column replayId holds the reply id).
 */
public class Zan {

	/**
	 * id is an Integer, so it stays null until set, while every other number on a new Zan reads 0.
	 */
	private Integer id;
	private int zanId;
	private int topicId;
	private int replayId;
	private int userId;
	private String date;
	private int isSend;
	private String userName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getZanId() {
		return zanId;
	}

	public void setZanId(int zanId) {
		this.zanId = zanId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getReplayId() {
		return replayId;
	}

	public void setReplayId(int replayId) {
		this.replayId = replayId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
