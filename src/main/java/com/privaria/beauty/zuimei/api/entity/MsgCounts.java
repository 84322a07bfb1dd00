/*
 * Serializable holder for thirteen int counters, passed in together through one positional
 * constructor and exposed through plain getters and setters. No method computes or checks any
 * value, so total is simply whatever the caller stored.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class MsgCounts implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -8523950065650870157L;

	private int fans;
	private int visitor;
	private int comments;
	private int likes;
	private int gifts;
	private int follows;
	private int primsg; // 私信
	private int suns;
	private int sysmsg; // 系统
	private int fUploads;
	private int fFollows;
	private int fGifts;
	/**
	 * Stored independently of the twelve other counters: neither the constructor nor any setter
	 * sums them, so after setLikes(5) total keeps its old value unless setTotal is also called.
	 */
	private int total;

	/**
	 * All thirteen parameters are ints given by position, so a caller that swaps two of them, say
	 * comments and likes, compiles and silently stores them in the wrong fields.
	 */
	public MsgCounts(int fans, int visitor, int comments, int likes, int gifts,
			int follows, int primsg, int suns, int sysmsg, int fUploads,
			int fFollows, int fGifts, int total) {
		super();
		this.fans = fans;
		this.visitor = visitor;
		this.comments = comments;
		this.likes = likes;
		this.gifts = gifts;
		this.follows = follows;
		this.primsg = primsg;
		this.suns = suns;
		this.sysmsg = sysmsg;
		this.fUploads = fUploads;
		this.fFollows = fFollows;
		this.fGifts = fGifts;
		this.total = total;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getVisitor() {
		return visitor;
	}

	public void setVisitor(int visitor) {
		this.visitor = visitor;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getGifts() {
		return gifts;
	}

	public void setGifts(int gifts) {
		this.gifts = gifts;
	}

	public int getFollows() {
		return follows;
	}

	public void setFollows(int follows) {
		this.follows = follows;
	}

	public int getPrimsg() {
		return primsg;
	}

	public void setPrimsg(int primsg) {
		this.primsg = primsg;
	}

	public int getSuns() {
		return suns;
	}

	public void setSuns(int suns) {
		this.suns = suns;
	}

	public int getSysmsg() {
		return sysmsg;
	}

	public void setSysmsg(int sysmsg) {
		this.sysmsg = sysmsg;
	}

	public int getfUploads() {
		return fUploads;
	}

	public void setfUploads(int fUploads) {
		this.fUploads = fUploads;
	}

	public int getfFollows() {
		return fFollows;
	}

	public void setfFollows(int fFollows) {
		this.fFollows = fFollows;
	}

	public int getfGifts() {
		return fGifts;
	}

	public void setfGifts(int fGifts) {
		this.fGifts = fGifts;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		// Prints the fields in declaration order, so a zeroed instance logs as MsgCounts [fans=0,
		// visitor=0, ...] ending with total=0.
		return "MsgCounts [fans=" + fans + ", visitor=" + visitor
				+ ", comments=" + comments + ", likes=" + likes + ", gifts="
				+ gifts + ", follows=" + follows + ", primsg=" + primsg
				+ ", suns=" + suns + ", sysmsg=" + sysmsg + ", fUploads="
				+ fUploads + ", fFollows=" + fFollows + ", fGifts=" + fGifts
				+ ", total=" + total + "]";
	}

}
