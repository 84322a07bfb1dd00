/*
 * Fetches the orders from order3Search, limited to one store when storeId() gives one, and lists
 * them: a header row, then one Order3SearchDetailItem per order parsed by Order3Parse. A reply
 * whose resultcode is not "0000" shows a toast and no rows. storeId(), title() and onOrderShown()
 * are the points a subclass overrides to change the filter, the title, or what each shown row
 * does.
 */
package com.privaria.beauty.order3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order3.view.Order3SearchDetailItem;
import com.privaria.beauty.parser.Order3Parse;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询订单: the orders the server holds (of store "storeId" when given), a header row and one row
 * each.
 */
public class Order3SearchActivity extends AbsBaseActivity {

	private LinearLayout ll_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order3_search_activity);
		((android.widget.TextView) findViewById(R.id.tv_order3_title)).setText(title());
		initBase();
		ll_list = (LinearLayout) findViewById(R.id.ll_order3_search_list);
		RequestParams params = new RequestParams();
		String storeId = storeId();
		// A null or empty id adds no "storeid" parameter, so the request is unfiltered.
		if (!TextUtils.isEmpty(storeId)) {
			params.put("storeid", storeId);
		}
		GcgHttpClient.getInstance(this).post(com.privaria.beauty.utility.UrlInfo.order3Search(this), params,
				new HttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject o = new JSONObject(content);
							// Any code other than "0000" shows 没有订单 and adds no header.
							if (!"0000".equals(o.getString("resultcode"))) {
								ToastOrder.makeText(Order3SearchActivity.this, "没有订单", Toast.LENGTH_SHORT).show();
								return;
							}
							Order3SearchDetailItem title = new Order3SearchDetailItem(Order3SearchActivity.this, true);
							// The header item is filled with null, since it carries no order.
							title.initData(null);
							ll_list.addView(title.getView());
							JSONArray orders = o.getJSONArray("orders");
							Order3Parse parse = new Order3Parse(Order3SearchActivity.this);
							for (int i = 0; i < orders.length(); i++) {
								Order3SearchDetailItem row = new Order3SearchDetailItem(Order3SearchActivity.this, false);
								row.initData(parse.parserOrder3(orders.getJSONObject(i)));
								ll_list.addView(row.getView());
								// Called after the row is added, with the raw array and index so
								// an override can read that order's JSON.
								onOrderShown(row.getView(), orders, i);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastOrder.makeText(Order3SearchActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastOrder.makeText(Order3SearchActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** The store whose orders are wanted, or null for all. */
	protected String storeId() {
		// Reads the "storeId" extra; null when it is absent.
		return getIntent().getStringExtra("storeId");
	}

	/** Order index of orders has been shown in row. */
	protected void onOrderShown(View row, JSONArray orders, int index) {
	}

	/**
	 * Called in onCreate before initBase, so an override can only use state that exists at that
	 * point.
	 */
	protected String title() {
		return "查询订单";
	}
}
