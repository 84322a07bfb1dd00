/*
 * Describes one gift: id, name, picture, price and two more counters, each reached through a plain
 * getter and setter; the class is Serializable, so it can travel inside an Intent or Bundle.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class Gifts implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String giftName;
	private String giftPic;
	/**
	 * Price and the two counters below are plain ints with no range check; a negative or zero
	 * value is stored just as given.
	 */
	private int giftPrice;
	private int charmNo;
	private int wealthNo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftPic() {
		return giftPic;
	}

	public void setGiftPic(String giftPic) {
		this.giftPic = giftPic;
	}

	public int getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}

	public int getCharmNo() {
		return charmNo;
	}

	public void setCharmNo(int charmNo) {
		this.charmNo = charmNo;
	}

	public int getWealthNo() {
		return wealthNo;
	}

	public void setWealthNo(int wealthNo) {
		this.wealthNo = wealthNo;
	}

}
