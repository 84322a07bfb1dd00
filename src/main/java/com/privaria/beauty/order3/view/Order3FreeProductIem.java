/*
 * Fills one row of a promotion list, either a gift product or a money reduction, with the
 * isDiscount flag fixed at construction choosing which. initFreeProductData acts only when
 * isDiscount is true. initDiscountData and initDiscountData2 act only when it is false. Each init
 * method looks up the promotion by id in Order3PromotionDB to get the name shown in bold.
 */
package com.privaria.beauty.order3.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order3.bo.Order3Product;
import com.privaria.beauty.order3.bo.Order3ProductData;
import com.privaria.beauty.order3.bo.Order3Promotion;
import com.privaria.beauty.order3.db.Order3PromotionDB;
import com.privaria.beauty.order3.util.Order3Util;
import com.privaria.beauty.utility.PublicUtils;

public class Order3FreeProductIem {
	private Context context;
	private View view;
	private TextView tv_onsale_name;
	private TextView tv_product_name;
	private TextView tv_product_num;
	private TextView tv_product_unit;
	Order3PromotionDB db;
	Order3Util order3Util;
	private boolean isDiscount;
	
	public Order3FreeProductIem(Context context, boolean isDiscount) {
		this.context = context;
		this.isDiscount = isDiscount;
		view = View.inflate(context, R.layout.order3_zengpin_item, null);
		tv_onsale_name = (TextView) view.findViewById(R.id.tv_onsale_name);
		tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
		tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
		tv_product_unit = (TextView) view.findViewById(R.id.tv_product_unit);
		// Fake bold makes the promotion name stand out without needing a bold font face.
		tv_onsale_name.getPaint().setFakeBoldText(true);
		db = new Order3PromotionDB(context);
		order3Util = new Order3Util(context);
	}
	
	public View getView() {
		return view;
	}
	public void initFreeProductData(Order3ProductData data) {
		if (isDiscount && data != null) {
			Order3Promotion p = db.findPromotionByPromotionId(data.getPromotionId());
			// The product is looked up by both product id and unit id. A failed lookup leaves the
			// name blank instead of throwing.
			Order3Product pro = order3Util.product(data.getProductId(), data.getUnitId());
			tv_onsale_name.setText(p != null ? p.getName() : "");
			tv_product_name.setText(pro != null ? pro.getName() : "");
			tv_product_num.setText(PublicUtils.formatDouble(data.getOrderCount()));
			tv_product_unit.setText(data.getProductUnit());
		}
	}
	
	/**
	 * If the promotion is not found, nothing is written and the row keeps its layout defaults.
	 * Otherwise the label reads "reduction amount" and the formatted actual amount is shown in
	 * yuan.
	 */
	public void initDiscountData(Order3ProductData data) {
		if (!isDiscount && data != null) {
			Order3Promotion p = db.findPromotionByPromotionId(data.getPromotionId());
			if (p != null) {
				tv_onsale_name.setText(p.getName());
				tv_product_name.setText("减免金额");
				tv_product_num.setText(PublicUtils.formatDouble(data.getActualAmount()));
				tv_product_unit.setText("元");
			}
		}
	}
	/**
	 * Sets the same four fields as initDiscountData under the same conditions.
	 */
	public void initDiscountData2(Order3ProductData data) {
		if (!isDiscount && data != null) {
			Order3Promotion p = db.findPromotionByPromotionId(data.getPromotionId());
			if (p != null) {
				tv_onsale_name.setText(p.getName());
				tv_product_name.setText("减免金额");
				tv_product_num.setText(PublicUtils.formatDouble(data.getActualAmount()));
				tv_product_unit.setText("元");
			}
		}
	}
}
