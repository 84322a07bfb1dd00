/*
 * Holds one comment on a reply as plain fields with getters and setters; nothing is checked or
 * derived. WechatUtil's comment-list parser fills it from a server answer, and submitCommentJson
 * reads its text, date, answered user and approver when a new comment is sent.
 */
package com.privaria.beauty.wechat.bo;

/**
 * 评论 of a reply: kept in table COMMENT. cUser commented, dUser was answered, authUser is the approver.
 */
public class Comment {

	/**
	 * Integer rather than int, so it stays null until a value is set.
	 */
	private Integer id;
	private int commentId;
	private int topicId;
	/**
	 * May hold the comment's own id rather than its reply's, because the comment-list parser
	 * stores repliesId here.
	 */
	private int replyId;
	private int cUserId;
	private String cUserName;
	/**
	 * When nonzero, this is sent as repliesUserId of a new comment; at 0 the userId of the reply
	 * being commented on goes instead.
	 */
	private int dUserId;
	private String dUserName;
	private String comment;
	private String date;
	private String pathCode;
	private String msgKey;
	private int authUserId;
	private String authUserName;
	/**
	 * Set to 1 for comments parsed from a server answer.
	 */
	private int isSend;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}

	public int getcUserId() {
		return cUserId;
	}

	public void setcUserId(int cUserId) {
		this.cUserId = cUserId;
	}

	public String getcUserName() {
		return cUserName;
	}

	public void setcUserName(String cUserName) {
		this.cUserName = cUserName;
	}

	public int getdUserId() {
		return dUserId;
	}

	public void setdUserId(int dUserId) {
		this.dUserId = dUserId;
	}

	public String getdUserName() {
		return dUserName;
	}

	public void setdUserName(String dUserName) {
		this.dUserName = dUserName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPathCode() {
		return pathCode;
	}

	public void setPathCode(String pathCode) {
		this.pathCode = pathCode;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public int getAuthUserId() {
		return authUserId;
	}

	public void setAuthUserId(int authUserId) {
		this.authUserId = authUserId;
	}

	public String getAuthUserName() {
		return authUserName;
	}

	public void setAuthUserName(String authUserName) {
		this.authUserName = authUserName;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}
}
