/*
 * Serializable holder of one record with id, img, name, sex, birthday and addTime, plus oid, oimg,
 * osex, pid, pimg, giftPic and gainCalories. Every field is private with a plain getter and
 * setter, so values pass through unchecked. The ints and the long start at 0 and the strings at
 * null until set.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserFollowMsg implements Serializable {

	/**
	 * Pinned at 1 so serialized copies stay readable after fields are added or removed; changing
	 * it makes older serialized objects fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String img;
	private String name;
	private String sex;
	/**
	 * A raw long that this class never converts or checks, so its unit is whatever the setter was
	 * given.
	 */
	private long addTime;
	private String osex;
	private String birthday;
	private int oid;
	private String oimg;
	private int pid;
	private String pimg;
	private String giftPic;
	private int gainCalories;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getOsex() {
		return osex;
	}

	public void setOsex(String osex) {
		this.osex = osex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public String getOimg() {
		return oimg;
	}

	public void setOimg(String oimg) {
		this.oimg = oimg;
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

	public String getGiftPic() {
		return giftPic;
	}

	public void setGiftPic(String giftPic) {
		this.giftPic = giftPic;
	}

	public int getGainCalories() {
		return gainCalories;
	}

	public void setGainCalories(int gainCalories) {
		this.gainCalories = gainCalories;
	}

}
