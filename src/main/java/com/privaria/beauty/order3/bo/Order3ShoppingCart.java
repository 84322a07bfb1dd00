/*
 * Holds one cart row as a plain bean. Order3ShoppingCartDB maps every field to a column of the
 * same name. The class keeps no rule between price, number and subtotal;
 * Order3ShoppingCartDB.addProduct maintains that rule when it adds to a line.
 */
package com.privaria.beauty.order3.bo;

/**
 * A line of the shopping cart (ORDER3_SHOPPING_CART): a product in a unit, how many, and whether it is checked (pitcOn 1) for the order.
 */
public class Order3ShoppingCart {

	/**
	 * id is the row key. It is set only when the row is read from the table, stays 0 on a new line
	 * because the insert values leave it out, and updateCart matches rows on it.
	 */
	private int id;
	private int productId;
	private String productName;
	private int unitId;
	private String unit;
	private double price;
	private double number;
	/**
	 * subtotal is stored, not computed here: addProduct sets it to price times number, for example
	 * 12.5 × 3 = 37.5. A caller that changes number through the setter must update subtotal too.
	 */
	private double subtotal;
	/**
	 * 1 marks the line checked. findCheckedList and deleteChecked select on exactly this value,
	 * and addProduct sets it on new lines.
	 */
	private int pitcOn;
	/**
	 * addProduct stores a single promotion id here, as text.
	 */
	private String promotionIds;
	private double disAmount;
	/**
	 * disAmount and discountPrice are written and read back, but addProduct leaves both at 0 on
	 * new lines.
	 */
	private double discountPrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getNumber() {
		return number;
	}

	public void setNumber(double number) {
		this.number = number;
	}

	public double getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(double subtotal) {
		this.subtotal = subtotal;
	}

	public int getPitcOn() {
		return pitcOn;
	}

	public void setPitcOn(int pitcOn) {
		this.pitcOn = pitcOn;
	}

	public String getPromotionIds() {
		return promotionIds;
	}

	public void setPromotionIds(String promotionIds) {
		this.promotionIds = promotionIds;
	}

	public double getDisAmount() {
		return disAmount;
	}

	public void setDisAmount(double disAmount) {
		this.disAmount = disAmount;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}
}

