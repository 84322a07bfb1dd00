package com.privaria.beauty.bo;

/**
 * 推送消息 (table PUSH): one message fetched from the push server, by queue and message id;
 * isFinish 1 once its items are handled (then it is acknowledged to the server).
 */
public class Push {

	private int id;
	private String queueId;
	private String msgId;
	private String createDate;
	private int isFinish;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}
}
