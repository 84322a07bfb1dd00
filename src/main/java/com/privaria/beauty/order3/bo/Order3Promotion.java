/*
 * Holds one promotion row. Order3PromotionDB writes it and builds it back column by column under
 * the same names. The class carries no logic of its own: the counts, amounts and rates are only
 * stored here.
 */
package com.privaria.beauty.order3.bo;

/**
 * A promotion of the order module (ORDER3_PROMOTION). preType 5 counts items (mCnt), 6 the amount spent (amount); disType 2 takes disAmount off per reached multiple, 3 gives disRate ("85": 85%); isDouble 1 stacks with others.
 */
public class Order3Promotion {

	private int promotionId;
	/**
	 * orgId and level, together with preType and disType, are the four values that
	 * findPromotionByPreType in Order3PromotionDB must all match.
	 */
	private int orgId;
	private String name;
	private int preType;
	private int disType;
	private int level;
	private double mCnt;
	private double amount;
	private double disAmount;
	/**
	 * disRate is a string, written and read back as text, unlike the numeric disAmount.
	 */
	private String disRate;
	private double sCnt;
	private int isDouble;

	public int getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPreType() {
		return preType;
	}

	public void setPreType(int preType) {
		this.preType = preType;
	}

	public int getDisType() {
		return disType;
	}

	public void setDisType(int disType) {
		this.disType = disType;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * The getter and setter names getmCnt, setmCnt, getsCnt and setsCnt are the ones
	 * Order3PromotionDB calls, so renaming them breaks that mapping.
	 */
	public double getmCnt() {
		return mCnt;
	}

	public void setmCnt(double mCnt) {
		this.mCnt = mCnt;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getDisAmount() {
		return disAmount;
	}

	public void setDisAmount(double disAmount) {
		this.disAmount = disAmount;
	}

	public String getDisRate() {
		return disRate;
	}

	public void setDisRate(String disRate) {
		this.disRate = disRate;
	}

	public double getsCnt() {
		return sCnt;
	}

	public void setsCnt(double sCnt) {
		this.sCnt = sCnt;
	}

	public int getIsDouble() {
		return isDouble;
	}

	public void setIsDouble(int isDouble) {
		this.isDouble = isDouble;
	}
}

