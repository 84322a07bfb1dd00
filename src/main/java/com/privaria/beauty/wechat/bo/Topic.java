/*
 * Holds one topic of a group as a plain bean: who made it and when, its title and text, state
 * flags and counters, and its most recent activity. Each field is read and written through its own
 * getter and setter, except msgKey, which has only a setter.
 */
package com.privaria.beauty.wechat.bo;

/**
 * 主题 (话题、调查、审批) of a group: kept in table TOPIC. type "1" 话题, "2" 调查, "3" 审批.
 */
public class Topic {

	private int topicId;
	private int groupId;
	private String title;
	private String explain;
	/**
	 * Kept as a String, so compare it with equals against "1", "2" or "3"; == on strings compares
	 * references, not text.
	 */
	private String type;
	private int classify;
	private int createUserId;
	private String createUserName;
	private String createOrgName;
	/**
	 * createTime and recentTime are plain Strings that nothing here parses, so any sorting on them
	 * is text order, which matches time order only if the format has fixed width.
	 */
	private String createTime;
	private String from;
	private String to;
	/**
	 * The flags and counters from here on are primitive ints, so on a new Topic they read 0 until
	 * they are set, never null.
	 */
	private int isAttention;
	private int isClose;
	private int replyReview;
	private int isReply;
	private int comment;
	private String options;
	private String recentContent;
	private String recentTime;
	private int speakNum;
	private int isRead;
	/** for a survey: 1 one choice, 2 several */
	private int surveyType;

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getClassify() {
		return classify;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getCreateOrgName() {
		return createOrgName;
	}

	public void setCreateOrgName(String createOrgName) {
		this.createOrgName = createOrgName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}

	public int getIsClose() {
		return isClose;
	}

	public void setIsClose(int isClose) {
		this.isClose = isClose;
	}

	public int getReplyReview() {
		return replyReview;
	}

	public void setReplyReview(int replyReview) {
		this.replyReview = replyReview;
	}

	public int getIsReply() {
		return isReply;
	}

	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getRecentContent() {
		return recentContent;
	}

	public void setRecentContent(String recentContent) {
		this.recentContent = recentContent;
	}

	public String getRecentTime() {
		return recentTime;
	}

	public void setRecentTime(String recentTime) {
		this.recentTime = recentTime;
	}

	public int getSpeakNum() {
		return speakNum;
	}

	public void setSpeakNum(int speakNum) {
		this.speakNum = speakNum;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getSurveyType() {
		return surveyType;
	}

	public void setSurveyType(int surveyType) {
		this.surveyType = surveyType;
	}

	private String msgKey;

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}
}
