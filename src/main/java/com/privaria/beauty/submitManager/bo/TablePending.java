/*
 * Holds one stored upload request together with its queue state. The id is the row key that
 * SubmitWorkManager uses to change the state, count attempts or delete the entry. The request
 * holds what SubmitWorkService sends, and state and numberOfTimes record how earlier attempts
 * went.
 */
package com.privaria.beauty.submitManager.bo;

/**
 * One entry of the upload queue (table TABLE_PENDING).
 */
public class TablePending {

	/** 数据 */
	public static final int TYPE_DATA = 1;
	/** 图片 */
	public static final int TYPE_IMAGE = 2;

	/** 等待提交 */
	public static final int STATE_READY = 1;
	/** 网络错误,等网络恢复 */
	public static final int STATE_NETWORK_ERROR = 2;
	/** 服务器错误 */
	public static final int STATE_SERVER_ERROR = 3;
	/** 用户错误 */
	public static final int STATE_USER_ERROR = 4;

	/** After this many failed attempts an entry waits for the network to come back. */
	public static final int TABLE_PENDING_MAX_NUMBER = 5;

	private int id;
	private String title;
	private String content;
	private int type;
	/**
	 * A new entry starts as waiting to be sent.
	 */
	private int state = STATE_READY;
	/**
	 * The number of failed attempts so far; SubmitWorkManager raises it by one per failure.
	 */
	private int numberOfTimes;
	/**
	 * Set from DateUtil.getCurDateTime() when queued, and shown as-is in the queue screen.
	 */
	private String createTime;
	/**
	 * Marks a car-sales entry; it is copied from PendingRequestVO.
	 */
	private boolean carSales;
	private CoreHttpPendingRequest request;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getNumberOfTimes() {
		return numberOfTimes;
	}

	public void setNumberOfTimes(int numberOfTimes) {
		this.numberOfTimes = numberOfTimes;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isCarSales() {
		return carSales;
	}

	public void setCarSales(boolean carSales) {
		this.carSales = carSales;
	}

	public CoreHttpPendingRequest getRequest() {
		return request;
	}

	public void setRequest(CoreHttpPendingRequest request) {
		this.request = request;
	}
}
