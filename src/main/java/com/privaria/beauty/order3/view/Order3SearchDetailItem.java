/*
 * Builds one row of an order search result table, either the header row or a data row for one
 * Order3, chosen by the isTitle flag given at construction. Call getView to place the row, then
 * initData to fill it; before initData the row shows only the layout's defaults.
 */
package com.privaria.beauty.order3.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order3.bo.Order3;
import com.privaria.beauty.utility.PublicUtils;

public class Order3SearchDetailItem {
	private Context context;
	private View view;
	private TextView tv_search_ordetail_item_name;
	private TextView tv_search_ordetail_item_time;
	private TextView tv_search_ordetail_item_bianhao;
	private TextView tv_search_ordetail_item_status;
	private TextView tv_search_ordetail_item_money;
	/**
	 * When true, initData ignores its argument and writes the column headings.
	 */
	private boolean isTitle;
	
	public Order3SearchDetailItem(Context context, boolean isTitle) {
		this.context = context;
		this.isTitle = isTitle;
		view = View.inflate(context, R.layout.order3_search_ordetail_item, null);
		tv_search_ordetail_item_name = (TextView) view.findViewById(R.id.tv_search_ordetail_item_name);
		tv_search_ordetail_item_time = (TextView) view.findViewById(R.id.tv_search_ordetail_item_time);
		tv_search_ordetail_item_bianhao = (TextView) view.findViewById(R.id.tv_search_ordetail_item_bianhao);
		tv_search_ordetail_item_status = (TextView) view.findViewById(R.id.tv_search_ordetail_item_status);
		tv_search_ordetail_item_money = (TextView) view.findViewById(R.id.tv_search_ordetail_item_money);
	}
	
	public View getView() {
		return view;
	}
	
	public void initData(Order3 data) {
		if (isTitle) {
			// The header gets its own background colour; data rows keep the layout's background.
			view.setBackgroundColor(context.getResources().getColor(R.color.order3_search_yulan_bg));
			// Headings in order: customer name, order date, order number, order status, order
			// amount, matching the data columns below.
			tv_search_ordetail_item_name.setText("客户名称");
			tv_search_ordetail_item_time.setText("订单日期");
			tv_search_ordetail_item_bianhao.setText("订单编号");
			tv_search_ordetail_item_status.setText("订单状态");
			tv_search_ordetail_item_money.setText("订单金额");
		} else {
			// A null order leaves the data row unchanged instead of failing.
			if (data != null) {
				tv_search_ordetail_item_money.setTextColor(context.getResources().getColor(R.color.red));
				tv_search_ordetail_item_name.setText(data.getStoreName());
				tv_search_ordetail_item_time.setText(data.getOrderTime());
				tv_search_ordetail_item_bianhao.setText(data.getOrderNo());
				tv_search_ordetail_item_status.setText(data.getOrderState());
				// The amount goes through PublicUtils.formatDouble and gets a yuan suffix, and it
				// is shown in red.
				tv_search_ordetail_item_money.setText(PublicUtils.formatDouble(data.getActualAmount()) + " 元");
			}
		}
	}
}
