/*
 * Shows one store's stock list. The store id and name arrive as intent extras, and getOrderStock
 * fetches the inventory from the server; on a success result code it parses the reply into
 * Inventory items that back a fresh adapter on the list view. The refresh button reloads the same
 * way, and the add button opens OrderStockUpdate in add mode. The isNeedRefalsh flag is set from
 * the update screen's result code and decides whether onStart reloads when the user comes back.
 */
package com.privaria.beauty.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order.bo.Inventory;
import com.privaria.beauty.parser.ParsePSS;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderStockList extends Activity {
	private final String TAG = "OrderStockList";

	private TextView tv_order_stock_store_name;
	private ListView order_stock_listView;
	private LinearLayout ll_order_stock_refalsh, ll_order_stock_add;

	private Dialog loadDialog = null;
	/**
	 * Each successful load replaces this list outright rather than changing it, and the adapter
	 * built in the same step holds the new list.
	 */
	private List<Inventory> inventoryList = null;
	private OrderStockListAdapter orderStockListAdapter;

	private String storeName;
	private String storeId;
	/**
	 * Starts true so the first onStart loads the list; onActivityResult then keeps it true only
	 * after a successful save on the update screen.
	 */
	private boolean isNeedRefalsh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_stock_list);

		inventoryList = new ArrayList<Inventory>();

		// One dialog serves every load: the HTTP onStart callback shows it, and both the success
		// and failure callbacks dismiss it.
		loadDialog = new MyProgressDialog(this, R.style.CustomProgressDialog,
				getResources().getString(R.string.initTable));

		tv_order_stock_store_name = (TextView) findViewById(R.id.tv_order_stock_store_name);
		order_stock_listView = (ListView) findViewById(R.id.order_stock_listView);
		ll_order_stock_refalsh = (LinearLayout) findViewById(R.id.ll_order_stock_refalsh);
		ll_order_stock_add = (LinearLayout) findViewById(R.id.ll_order_stock_add);

		storeId = getIntent().getStringExtra("storeId");
		storeName = getIntent().getStringExtra("storeName");

		tv_order_stock_store_name.setText(storeName);

		ll_order_stock_refalsh.setOnClickListener(onClickListener);
		ll_order_stock_add.setOnClickListener(onClickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();

		JLog.d(TAG, "onStart:isNeedRefalsh:" + isNeedRefalsh);
		// Runs on every start, including a return from another screen, so the list is fetched
		// again unless the flag was cleared.
		if (isNeedRefalsh)
			refalsh();
	}

	private void refalsh() {
		getOrderStock();
	}

	private View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_order_stock_refalsh:
				refalsh();
				break;
			case R.id.ll_order_stock_add:
				add();
				break;
			}
		}
	};

	private void add() {
		Intent it = new Intent(this, OrderStockUpdate.class);
		it.putExtra("storeName", storeName);
		it.putExtra("storeId", storeId);
		it.putExtra("addProduct", true);
		// The update screen opens with addProduct true, so it shows a product chooser instead of a
		// fixed name; its result code comes back to onActivityResult.
		startActivityForResult(it, R.id.order_stock_submit_return);
	}

	private void getOrderStock() {
		String url = UrlInfo.UrlPSSInventory(this, storeId);
		JLog.d(TAG, "获取库存列表URL：" + url);

		GcgHttpClient.getInstance(this).get(url, null, new HttpResponseListener() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d(TAG, "获取库存列表result：" + content);
				if (loadDialog.isShowing())
					loadDialog.dismiss();

				ToastOrder.makeText(OrderStockList.this, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (loadDialog.isShowing())
					loadDialog.dismiss();

				JLog.d(TAG, "获取库存列表result：" + content);
				try {
					JSONObject jo = new JSONObject(content);
					// A resultcode other than 0000 (compared ignoring case), a missing field or
					// unparsable JSON all end in the same failure toast and leave the previous
					// adapter in place.
					if (jo.getString("resultcode").equalsIgnoreCase("0000")) {
						inventoryList = new ParsePSS(OrderStockList.this).getInventoryList(content);
						// A new adapter is built for each load and is given the store id and name
						// along with the parsed list.
						orderStockListAdapter = new OrderStockListAdapter(OrderStockList.this, inventoryList);
						orderStockListAdapter.setStoreInfo(storeId, storeName);
						order_stock_listView.setAdapter(orderStockListAdapter);
					} else {
						ToastOrder.makeText(OrderStockList.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					JLog.d(TAG, "异常：" + e.getMessage());
					ToastOrder.makeText(OrderStockList.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				loadDialog.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the code the update screen sets after a successful save turns refreshing on. Any
		// other code, such as the one its back key sets, turns it off, so later starts skip the
		// reload until another save succeeds.
		if (resultCode == R.id.order_stock_submit_return) {
			isNeedRefalsh = true;
		} else {
			isNeedRefalsh = false;
		}
	}
}
