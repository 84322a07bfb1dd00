/*
 * Bundles three counts for one post into one Serializable object. The only constructor takes all
 * three, so every instance starts fully set; the setters can replace each count later.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class LikesAndWavtimes implements Serializable {

	private static final long serialVersionUID = 1L;

	private int likes;
	private int wavtimes;
	private int commentCount;

	/**
	 * Order matters: likes, then wavtimes, then commentCount, all ints, so swapped arguments
	 * compile without complaint.
	 */
	public LikesAndWavtimes(int likes, int wavtimes, int commentCount) {
		this.likes = likes;
		this.wavtimes = wavtimes;
		this.commentCount = commentCount;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getWavtimes() {
		return wavtimes;
	}

	public void setWavtimes(int wavtimes) {
		this.wavtimes = wavtimes;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

}
