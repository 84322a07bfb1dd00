package com.solvovan.yhshxc.MeetingAgenda.bo;

/** One comment on a meeting: who wrote it, what, and when (add_time, a seconds timestamp). */
public class MeetingComment {
	private String uname;
	private String content;
	private String add_time;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
