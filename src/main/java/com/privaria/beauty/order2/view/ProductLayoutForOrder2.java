/*
 * Adapts the shared product selector for the second order flow. Spinner configuration is read from
 * this flow's preferences. Setting a product id cascades its related dictionary values into the
 * configured spinners in order.
 */
package com.privaria.beauty.order2.view;

import android.content.Context;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.order.bo.ProductConf;
import com.privaria.beauty.order.view.ProItemLayout;
import com.privaria.beauty.order.view.ProductLayout;
import com.privaria.beauty.order2.SharedPreferencesForOrder2Util;
import com.privaria.beauty.order2.bo.OrderDetail;

import java.util.List;

public class ProductLayoutForOrder2 extends ProductLayout{

	public ProductLayoutForOrder2(Context context, int lableColor) {
		super(context, lableColor);
	}

	public ProductLayoutForOrder2(Context context) {
		super(context);
	}

	@Override
	public List<ProductConf> getAllSpinnerDataConfInfo() {
		return SharedPreferencesForOrder2Util.getInstance(this.getContext()).getProductCtrl();
	}
	
	/**
	 * The i-th related dictionary goes to the spinner keyed by the dictTable of the i-th product
	 * config. The related list must follow the config order and must not be longer than the config
	 * list.
	 */
	@Override
	public void setProductId(String pId) {
		List<Dictionary> ret = OrderDetail.getProductRelatedList(pId, getContext());
		int i = 0;
		boolean flag = false;
		for (Dictionary dic : ret) {
			ProItemLayout spinner = getItemLayoutMap()
					.get(getProductConfList().get(i).getDictTable());
			Dictionary selected = spinner.getSeleced();
			spinner.setSelected(dic);
			// The flag makes the no-argument setSelected run only on the first spinner whose value
			// actually changed. For example, old values A,B,C and new values A,X,Y call it only on
			// the second spinner.
			if(!flag && !dic.equals(selected)){
				spinner.setSelected();
				flag = true;
			}
			i++;
		}
	}
	
	
	
}
