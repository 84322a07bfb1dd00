/*
 * Carries four values, three ints and one boolean, that the constructor sets together; each can
 * then be read or replaced on its own, and toString prints all four for logging.
 */
package com.privaria.beauty.zuimei.api.entity;

public class BindContent {
	
	private int likesText;
	private boolean likesImage;
	private int userWavTimes;
	private int cCount;

	public int getLikesText() {
		return likesText;
	}

	public void setLikesText(int likesText) {
		this.likesText = likesText;
	}

	public boolean isLikesImage() {
		return likesImage;
	}

	public void setLikesImage(boolean likesImage) {
		this.likesImage = likesImage;
	}

	public int getUserWavTimes() {
		return userWavTimes;
	}

	public void setUserWavTimes(int userWavTimes) {
		this.userWavTimes = userWavTimes;
	}

	public int getcCount() {
		return cCount;
	}

	public void setcCount(int cCount) {
		this.cCount = cCount;
	}

	/**
	 * With no no-argument constructor, every instance must be given all four values at creation;
	 * the arguments are positional, so swapping two of the int ones still compiles.
	 */
	public BindContent(int likesText, boolean likesImage, int userWavTimes,
			int cCount) {
		super();
		this.likesText = likesText;
		this.likesImage = likesImage;
		this.userWavTimes = userWavTimes;
		this.cCount = cCount;
	}

	@Override
	public String toString() {
		return "BindContent [likesText=" + likesText + ", likesImage="
				+ likesImage + ", userWavTimes=" + userWavTimes + ", cCount="
				+ cCount + "]";
	}

}
