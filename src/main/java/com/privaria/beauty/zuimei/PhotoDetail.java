package com.privaria.beauty.zuimei;

/**
 * One of the user's own photos in the photo manager: id, title, picture address, likes, upload time
 * in seconds, and whether it is ticked for deleting.
 */
public class PhotoDetail {

	private int pid;
	private String ptitle;
	private String purl;
	private int likes;
	private long addtimes;
	private boolean ischeck;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}

	public String getPurl() {
		return purl;
	}

	public void setPurl(String purl) {
		this.purl = purl;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public long getAddtimes() {
		return addtimes;
	}

	public void setAddtimes(long addtimes) {
		this.addtimes = addtimes;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
