/*
 * Builds one row of the order table as a horizontal strip of text cells inside an inflated
 * LinearLayout. initTitleData fills the strip as a header row and initContentData fills it as a
 * data row. In a data row, the last cell is blue and clickable. Clicking it sends the order stored
 * by setData, serialized to JSON, to OrderSearchDetailActivity. Each init call appends cells, so a
 * single instance should get one init call.
 */
package com.privaria.beauty.order2.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order2.Order2Data;
import com.privaria.beauty.order2.OrderSearchDetailActivity;
import com.privaria.beauty.order2.bo.Order2;

/**
 * <p>Description: 订单查看 的表格数据显示组件</p>
 */
public class OrderSearchItemView {

	private Context context;

	/**
	 * Holds the order passed to setData. It is read only when the last content cell is clicked, so
	 * setData must be called before that click.
	 */
	private Order2 order;

	private View view;

	private LinearLayout ll_order2_search_item_view;

	public OrderSearchItemView(Context context) {
		super();
		this.context = context;
		// The layout is inflated with no parent. The caller takes it from getView and attaches it
		// to a list or table.
		this.view = View.inflate(context, R.layout.order_search_item_view, null);
		this.ll_order2_search_item_view = (LinearLayout) view
				.findViewById(R.id.ll_order2_search_item_view);
	}

	public View getView() {
		return this.view;
	}

	public void setData(Order2 order) {
		this.order = order;
	}

	public void initTitleData(String[] data) {
		this.ll_order2_search_item_view
				.setBackgroundResource(R.color.order_item_title_bg);
		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				TextView tv_title = (TextView) View.inflate(context,
						R.layout.table_list_item_unit, null);
				tv_title.setGravity(Gravity.CENTER);
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();
				// Cell width is picked by screen density and given in raw pixels. A density of 1.5
				// gives 150 px and a density of 2.0 gives 250 px. Above 3.0 neither branch runs,
				// so the cell gets whatever default params addView applies.
				if (dm.density <= 1.5) {
					tv_title
							.setLayoutParams(new ViewGroup.LayoutParams(
									150,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				} else if (dm.density <= 3.0) {
					tv_title
							.setLayoutParams(new ViewGroup.LayoutParams(
									250, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				tv_title.setText(data[i]);
				tv_title.setTextColor(Color.rgb(0, 0, 0));
				tv_title.setTextSize(16);
				this.ll_order2_search_item_view.addView(tv_title);
			}
		}
	}

	/**
	 * Uses the same cell sizing as initTitleData but a different background. Only the final
	 * element of data becomes the clickable link cell; a one-element array makes that single cell
	 * the link.
	 */
	public void initContentData(String[] data) {
		this.ll_order2_search_item_view
				.setBackgroundResource(R.drawable.order2_item_view);
		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				TextView tv_title = (TextView) View.inflate(context,
						R.layout.table_list_item_unit, null);
				tv_title.setGravity(Gravity.CENTER);
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getResources().getDisplayMetrics();
				if (dm.density <= 1.5) {
					tv_title
							.setLayoutParams(new ViewGroup.LayoutParams(
									150,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				} else if (dm.density <= 3.0) {
					tv_title
							.setLayoutParams(new ViewGroup.LayoutParams(
									250, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				tv_title.setText(data[i]);
				tv_title.setTextSize(16);
				if (i == data.length - 1) {
					// The id -100 is the only value the shared listener reacts to. Changing it
					// here requires changing the case below as well.
					tv_title.setId(-100);
					tv_title.setTextColor(Color.rgb(0, 0, 255));
					tv_title.setOnClickListener(listener);
				} else {
					tv_title.setTextColor(Color.rgb(0, 0, 0));
				}
				this.ll_order2_search_item_view.addView(tv_title);
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// This matches the id given to the last content cell. Clicks on any other view do
			// nothing.
			case -100:
				operation();
				break;
			default:
				break;
			}
		}
	};

	private void operation() {
		try {
			Intent intent = new Intent(context, OrderSearchDetailActivity.class);
			// Serializes the current order at click time, so later setData calls change what the
			// detail screen receives. Any exception from serialization or the launch is printed
			// and no screen opens.
			String json = Order2Data.order2Json(order);
			intent.putExtra("orderJson", json);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
