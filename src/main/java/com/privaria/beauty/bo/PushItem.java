package com.privaria.beauty.bo;

/**
 * 推送消息的一项 (table PUSH_ITEM): status ("a" for items without a type, type -1), type and
 * content of one part of a push message.
 */
public class PushItem {

	private int id;
	private String msgId;
	private int type;
	private String status;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
