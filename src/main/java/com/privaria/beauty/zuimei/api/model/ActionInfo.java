/*
 * Holds six values fixed at construction: the constructor takes them in declared order, each
 * getter returns one unchanged, and no setter exists to alter them later.
 */
package com.privaria.beauty.zuimei.api.model;

/**
 * An event (activity) of the community: title, picture and text.
 */
public class ActionInfo {
	private String actionId;
	private String title;
	private String picUrl;
	private String content;
	private long time;
	private int commentCount;

	/**
	 * Order matters here: actionId, title, picUrl and content are all Strings, so swapping two of
	 * them compiles and goes unnoticed.
	 */
	public ActionInfo(String actionId, String title, String picUrl, String content, long time, int commentCount) {
		this.actionId = actionId;
		this.title = title;
		this.picUrl = picUrl;
		this.content = content;
		this.time = time;
		this.commentCount = commentCount;
	}

	public String getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
