/*
 * Shows twelve menu entries built from NAMES, each tagged with its index. On opening it posts the
 * user's phone number to fetch the van's product list and its car and store details. onClick maps
 * the index to a target: the first five open LoadingListActivity with a type, three open the
 * record, submit and cart screens, and the four statistics entries run a CarSalesSaleStatistics
 * method in place.
 */
package com.privaria.beauty.activity.carSales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.carSales.management.LoadingListActivity;
import com.privaria.beauty.activity.carSales.management.LoadingRecordActivity;
import com.privaria.beauty.activity.carSales.manager.CarSalesSubmitManagerActivity;
import com.privaria.beauty.activity.carSales.scene.sellingGoods.CarSaleShoppingCartActivity;
import com.privaria.beauty.activity.carSales.statistics.CarSalesSaleStatistics;
import com.privaria.beauty.activity.carSales.util.CarSalesUtil;
import com.privaria.beauty.activity.carSales.util.SharedPreferencesForCarSalesUtil;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONObject;

/**
 * 车销 (the home menu's car-sales entry): the van's operations, records, statistics and uploads.
 * On opening it fetches the van's products (and which van and store it is) from the server.
 */
public class CarSalesMainActivity extends AbsBaseActivity {

	/**
	 * The order matters: onClick dispatches on the array index, so inserting or reordering names
	 * shifts every entry after that point.
	 */
	private static final String[] NAMES = { "装车", "卸车", "缺货登记", "补货", "盘点", "装车记录", "库存统计", "缺货统计",
			"提交管理", "车销开单", "销售统计", "欠款统计" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sales_main);
		initBase();
		LinearLayout menu = (LinearLayout) findViewById(R.id.ll_car_sales_menu);
		for (int i = 0; i < NAMES.length; i++) {
			View item = View.inflate(this, R.layout.module_item, null);
			((TextView) item.findViewById(R.id.label)).setText(NAMES[i]);
			item.setTag(i);
			item.setOnClickListener(this);
			menu.addView(item);
		}
		queryProducts();
	}

	private void queryProducts() {
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		GcgHttpClient.getInstance(this).post(UrlInfo.queryCarSalesProductInfo(this), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// A result code other than 0000 is thrown into the same catch as a parse
					// error, so both show the product data toast and save nothing.
					if (!"0000".equals(json.getString("resultcode"))) {
						throw new Exception();
					}
					// Products are saved before the car info, so if saving them throws, the car
					// id, store id and store name are not stored either.
					new CarSalesUtil(CarSalesMainActivity.this).saveProducts(json.getJSONArray("data"));
					SharedPreferencesForCarSalesUtil.getInstance(CarSalesMainActivity.this).setCarInfo(
							json.optString("carId"), json.optString("storeId"), json.optString("storeName"));
				} catch (Exception e) {
					ToastOrder.makeText(CarSalesMainActivity.this, "商品数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(CarSalesMainActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		CarSalesSaleStatistics statistics = new CarSalesSaleStatistics(this);
		Intent intent;
		// Indexes 0 to 4 become types 1 to 5; for example 补货, at index 3, opens the list with type
		// 4.
		if (i <= 4) {
			intent = new Intent(this, LoadingListActivity.class);
			intent.putExtra("type", i + 1);
		} else if (i == 5) {
			intent = new Intent(this, LoadingRecordActivity.class);
		} else if (i == 6) {
			// The statistics entries return without starting an activity and are handled by the
			// helper built above.
			statistics.stockStatistics();
			return;
		} else if (i == 7) {
			statistics.stockOutStatistics();
			return;
		} else if (i == 8) {
			intent = new Intent(this, CarSalesSubmitManagerActivity.class);
		} else if (i == 9) {
			intent = new Intent(this, CarSaleShoppingCartActivity.class);
		} else if (i == 10) {
			statistics.salesStatistics();
			return;
		} else {
			statistics.debtStatistics();
			return;
		}
		startActivity(intent);
	}
}
