/*
 * Gathers the details of one picture post and of the user who made it in one Serializable object.
 * It holds the post's id, image, title, likes and time, an optional voice clip with its duration,
 * labels, a position and the poster's profile fields. Every value comes in and goes out through a
 * plain setter and getter, with no checks and nothing derived, so an unset int reads 0, an unset
 * boolean false and an unset string null.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;
import java.util.List;

public class ImageDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String sex;
	private int likes;
	private String uname;
	private String uimg;
	/**
	 * Post id, separate from uid above; the two are never checked against each other.
	 */
	private int pid;
	private String pimg;
	private String ptitle;
	private long addTime;
	/**
	 * False until set, so an object built without this value reads as not liked.
	 */
	private boolean liked;
	private int totalRank;
	private String wav;
	/**
	 * Paired with wav; nothing ties them, so a duration can be set with no clip, or the other way
	 * round.
	 */
	private int wavDurations;
	private String weiboName;
	private String birthday;
	/**
	 * When the object is serialized, the list's own class must be Serializable, as ArrayList is,
	 * or writing fails with NotSerializableException.
	 */
	private List<String> labels;
	private int authStatus;
	private int gainCalories;
	/**
	 * Both default to 0.0, so a post with no position set cannot be told apart from one at
	 * latitude 0, longitude 0.
	 */
	private double lat;
	private double lng;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUimg() {
		return uimg;
	}

	public void setUimg(String uimg) {
		this.uimg = uimg;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getPimg() {
		return pimg;
	}

	public void setPimg(String pimg) {
		this.pimg = pimg;
	}

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public int getTotalRank() {
		return totalRank;
	}

	public void setTotalRank(int totalRank) {
		this.totalRank = totalRank;
	}

	public String getWav() {
		return wav;
	}

	public void setWav(String wav) {
		this.wav = wav;
	}

	public int getWavDurations() {
		return wavDurations;
	}

	public void setWavDurations(int wavDurations) {
		this.wavDurations = wavDurations;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public List<String> getLabels() {
		// Hands out the stored list itself, so a caller changing it changes this object too.
		return labels;
	}

	public void setLabels(List<String> labels) {
		// Keeps the caller's list, not a copy; later changes made through that reference show up
		// here.
		this.labels = labels;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getGainCalories() {
		return gainCalories;
	}

	public void setGainCalories(int gainCalories) {
		this.gainCalories = gainCalories;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
