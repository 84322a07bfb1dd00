/*
 * Fetches the van's sales statistics from the server and lists them as text rows. onCreate builds
 * an empty list adapter and posts the stored phone number to url(). On a reply whose resultcode is
 * "0000", it appends one row per element of "data", formatted by row(). title(), url() and row()
 * are the protected hooks for the heading, the endpoint and the row text. A subclass can override
 * them to reuse the same request and list flow for another report.
 */
package com.privaria.beauty.activity.carSales.statistics;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售统计: what the van sold, by product, with the amounts (queryCarSalesSale.do). The debt
 * statistics (CarSalesDebtStatisticsActivity) show the stores' debts the same way.
 */
public class CarSalesSaleStatisticsActivity extends AbsBaseActivity {

	protected ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sales_statistics_list);
		initBase();
		((TextView) findViewById(R.id.tv_statistics_title)).setText(title());
		// The adapter starts with an empty list and is only filled from the response callback, so
		// the list stays blank until the server answers.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.lv_statistics)).setAdapter(adapter);
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		GcgHttpClient.getInstance(this).post(url(), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Any result code other than "0000" becomes an exception, so it ends in the
					// same "数据异常" toast as malformed JSON or a missing "data" array.
					if (!"0000".equals(json.getString("resultcode"))) {
						throw new Exception();
					}
					JSONArray data = json.getJSONArray("data");
					// Rows are added one by one; if element i fails to parse, rows 0..i-1 stay in
					// the list and the error toast is still shown.
					for (int i = 0; i < data.length(); i++) {
						adapter.add(row(data.getJSONObject(i)));
					}
					// An empty array adds no rows and only shows the "暂无任何记录" toast.
					if (data.length() == 0) {
						ToastOrder.makeText(CarSalesSaleStatisticsActivity.this, "暂无任何记录", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					ToastOrder.makeText(CarSalesSaleStatisticsActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(CarSalesSaleStatisticsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected String title() {
		return "销售统计";
	}

	protected String url() {
		return UrlInfo.queryCarSalesSaleInfo(this);
	}

	/**
	 * Missing fields give optString's empty text, and optDouble's NaN is passed on to
	 * formatDouble. Example: productName "Cola", unit "箱", count 3, amount 45 gives "Cola(箱)  " +
	 * formatted 3 + "  ¥" + formatted 45.
	 */
	protected String row(JSONObject o) {
		return o.optString("productName") + "(" + o.optString("unit") + ")  " + PublicUtils.formatDouble(o.optDouble("count"))
				+ "  ¥" + PublicUtils.formatDouble(o.optDouble("amount"));
	}
}
