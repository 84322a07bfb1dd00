/*
 * Holds one forum comment as four strings, kept as set with no parsing or checks, in a
 * Serializable bean with a fixed serialVersionUID.
 */
package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * 评论信息：评论人、积分、内容及时间
 */
public class BbsCommentItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String createuser;
	/**
	 * score is text, so sorting or adding scores needs parsing first.
	 */
	private String score;
	private String content;
	private String createTime;

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
