package com.privaria.beauty.wechat.bo;

/**
 * A line of a topic's notice board.
 */
public class TopicNotify {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
