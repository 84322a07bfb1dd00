/*
 * Asks order2Search, with no parameters, for the orders and lists them. The reply must be an
 * object with an "orders" array; a header row is added first and then one OrderSearchItemView per
 * order, each given its Order2 through setData so the row can act on it. Entries that fail to
 * parse are skipped, while a reply without "orders" shows a toast instead.
 */
package com.privaria.beauty.order2;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order2.bo.Order2;
import com.privaria.beauty.order2.view.OrderSearchItemView;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询订单: the user's orders the server holds, newest first, each opening its lines.
 */
public class OrderSearchListActivity extends AbsBaseActivity {

	private LinearLayout ll_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order2_search_list);
		((android.widget.TextView) findViewById(R.id.tv_order3_title)).setText("查询订单");
		initBase();
		ll_list = (LinearLayout) findViewById(R.id.ll_order2_search_list);
		// Sent with null parameters; the request carries no filter.
		GcgHttpClient.getInstance(this).post(UrlInfo.order2Search(this), null, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONArray orders = new JSONObject(content).getJSONArray("orders");
					OrderSearchItemView title = new OrderSearchItemView(OrderSearchListActivity.this);
					// The header is added only once the "orders" array has been found, so an
					// unusable reply shows no header.
					title.initTitleData(new String[] { "客户", "日期", "金额", "操作" });
					ll_list.addView(title.getView());
					for (int i = 0; i < orders.length(); i++) {
						Order2 order;
						try {
							order = Order2Data.json2Order2(orders.getJSONObject(i));
						} catch (Exception e) {
							// One malformed order is skipped and the rest are still shown.
							continue;
						}
						OrderSearchItemView row = new OrderSearchItemView(OrderSearchListActivity.this);
						row.setData(order);
						row.initContentData(new String[] { order.getStoreName(), order.getOrderTime(),
								PublicUtils.formatDouble(order.getAmount()), "查看" });
						ll_list.addView(row.getView());
					}
				} catch (Exception e) {
					// Reached when the reply is not an object with an "orders" array, or when
					// building a row throws; rows already added stay on screen.
					ToastOrder.makeText(OrderSearchListActivity.this, "没有订单", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(OrderSearchListActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
