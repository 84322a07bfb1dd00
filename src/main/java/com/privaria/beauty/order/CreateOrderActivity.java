/*
 * Builds an order for one store from the lines cached in OrderCacheDB and sends it to the server.
 * The add button opens CreateOrderDetailActivity with isCreateOrder set, so that screen starts a
 * new line. onResume reloads the cache each time this screen returns to the front, so lines saved
 * there appear on return. Submit sends the lines as a JSON array, along with an order number and
 * the displayed total. Only a "0000" result code clears the store's cache and closes the screen.
 */
package com.privaria.beauty.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.database.OrderCacheDB;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order.bo.OrderCache;
import com.privaria.beauty.order.view.OrderProductItem;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 订单: the order being made for store "storeId" (its lines kept in ORDER_CACHE), 添加 a line, 提交
 * the order to the server.
 */
public class CreateOrderActivity extends Activity {

	private String storeId;
	private String storeName;
	private LinearLayout ll_products;
	private TextView tv_total;
	/**
	 * This list is replaced on every onResume; submit sends whatever it holds at that moment.
	 */
	private List<OrderCache> lines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_order);
		// Both extras are passed on to the detail screen and to each line's item view.
		storeId = getIntent().getStringExtra("storeId");
		storeName = getIntent().getStringExtra("storeName");
		((TextView) findViewById(R.id.tv_create_order_store)).setText(storeName);
		ll_products = (LinearLayout) findViewById(R.id.ll_create_order_products);
		tv_total = (TextView) findViewById(R.id.tv_create_order_total);
		findViewById(R.id.btn_create_order_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateOrderActivity.this, CreateOrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// A true flag makes the detail screen create a new OrderCache for this store
				// instead of loading one by id.
				bundle.putBoolean("isCreateOrder", true);
				bundle.putString("storeId", storeId);
				bundle.putString("storeName", storeName);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_create_order_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are cleared before the cache is read again; without this, every resume would add
		// the lines a second time.
		ll_products.removeAllViews();
		lines = new OrderCacheDB(this).findOrderCacheByStoreId(storeId);
		// The sum starts at "0" and is passed through OrderCalculate.computeAdd line by line. An
		// empty cache therefore shows "合计：0".
		String total = "0";
		for (OrderCache line : lines) {
			OrderProductItem item = new OrderProductItem(this, line);
			item.setStoreInfo(storeId, storeName);
			ll_products.addView(item.getView());
			total = OrderCalculate.computeAdd(total, line.getTotalPrice());
		}
		// Submit later strips this prefix from the label to get the total it sends.
		tv_total.setText("合计：" + total);
	}

	private void submit() {
		// lines stays null only if onResume has not run. Both null and empty lines show a toast
		// and send nothing.
		if (lines == null || lines.isEmpty()) {
			ToastOrder.makeText(this, "请添加商品", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		JSONArray products = new JSONArray();
		try {
			for (OrderCache line : lines) {
				products.put(new JSONObject().put("productid", line.getOrderProductId())
						.put("productname", line.getOrderProductName()).put("count", line.getOrderQuantity())
						.put("price", line.getUnitPrice()).put("total", line.getTotalPrice()));
			}
		} catch (Exception e) {
			// Any failure while building the JSON ends submit without a request and without a
			// message.
			return;
		}
		params.put("orderno", OrderCalculate.getOrderNumber());
		params.put("storeid", storeId);
		params.put("products", products.toString());
		// The total sent is the displayed text minus its prefix, so it equals the figure on
		// screen.
		params.put("total", tv_total.getText().toString().replace("合计：", ""));
		GcgHttpClient.getInstance(this).post(UrlInfo.urlOrderSubmit(this), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Only a "0000" resultcode counts as success. Other codes and unparsable
					// bodies fall through to the failure toast below.
					if ("0000".equals(new JSONObject(content).getString("resultcode"))) {
						// The cache is removed only on success, so after a failed submit the lines
						// stay for another try.
						new OrderCacheDB(CreateOrderActivity.this).removeOrderCacheByStoreId(storeId);
						ToastOrder.makeText(CreateOrderActivity.this, "订单已提交", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastOrder.makeText(CreateOrderActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(CreateOrderActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
