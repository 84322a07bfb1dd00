package com.privaria.beauty.order2.bo;

import android.content.Context;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.order.bo.ProductConf;
import com.privaria.beauty.order2.SharedPreferencesForOrder2Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of an order (订单2): the product, its unit, price, quantity, amount and a remark.
 */
public class OrderDetail {

	private Dictionary product;
	private Dictionary productUnit;
	private double price;
	private double quantity;
	private double amount;
	private String remark;

	/**
	 * The units of product did: the rows of the unit control's table whose "productid" is did,
	 * named by its column data_<id>.
	 */
	public static List<Dictionary> getUnit(String did, Context context) {
		ProductConf unit = SharedPreferencesForOrder2Util.getInstance(context).getUnitCtrl();
		if (unit == null) {
			return new ArrayList<Dictionary>();
		}
		return new DictDB(context).findDictByRelatedColumn(unit.getDictTable(), "data_" + unit.getId(),
				new String[] { "productid" }, new String[] { did });
	}

	/** Product pId in each level of the product control (data_<id> of its table), levels without it left out. */
	public static List<Dictionary> getProductRelatedList(String pId, Context context) {
		List<Dictionary> list = new ArrayList<Dictionary>();
		List<ProductConf> confs = SharedPreferencesForOrder2Util.getInstance(context).getProductCtrl();
		for (int i = 0; confs != null && i < confs.size(); i++) {
			Dictionary d = new DictDB(context).findDictByDid(confs.get(i).getDictTable(),
					"data_" + confs.get(i).getId(), pId);
			if (d != null) {
				list.add(d);
			}
		}
		return list;
	}

	public Dictionary getProduct() {
		return product;
	}

	public void setProduct(Dictionary product) {
		this.product = product;
	}

	public Dictionary getProductUnit() {
		return productUnit;
	}

	public void setProductUnit(Dictionary productUnit) {
		this.productUnit = productUnit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
