/*
 * Shows the cart and the payment collection as two fragments in one container, switches between
 * them with two tab buttons, and submits the order. onCreate adds both fragments at once with the
 * payment one hidden, so each tab listener only shows one fragment and hides the other, and both
 * keep their state. submit reads the checked lines from the local cart table, the totals from the
 * cart fragment, and shoukuan, jianmian and the message from the shared preferences, then posts
 * them in one request. On resultcode "0000" it deletes the checked lines, resets those preferences
 * and closes.
 */
package com.privaria.beauty.order3;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order3.bo.Order3Contact;
import com.privaria.beauty.order3.bo.Order3ShoppingCart;
import com.privaria.beauty.order3.db.Order3ShoppingCartDB;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 购物车: the cart (ShoppingCarFragment) and the payment collection (ShouKuanFragment) of an order
 * for store "storeId"; 提交 sends the checked lines with the amounts to the server.
 */
public class ShoppingCarActivity extends FragmentActivity {

	String storeId;
	/**
	 * When this is null, submit sends an empty contactid.
	 */
	Order3Contact order3Contact;
	private ShoppingCarFragment carFragment;
	private ShouKuanFragment shouKuanFragment;
	/**
	 * A new dialog is created in each submit, so the request's onStart and onFinish callbacks show
	 * and dismiss the dialog of their own request.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order3_shopping_car_activity);
		((android.widget.TextView) findViewById(R.id.tv_order3_title)).setText("购物车");
		storeId = getIntent().getStringExtra("storeId");
		carFragment = new ShoppingCarFragment();
		shouKuanFragment = new ShouKuanFragment();
		// commitNow applies both adds synchronously, so both fragments exist before any tab click
		// shows or hides them.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_order3_car, carFragment)
				.add(R.id.fl_order3_car, shouKuanFragment).hide(shouKuanFragment).commitNow();
		findViewById(R.id.btn_order3_tab_car).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportFragmentManager().beginTransaction().show(carFragment).hide(shouKuanFragment).commit();
				// The cart fragment's total is refreshed each time its tab is chosen again.
				carFragment.initTotalPrice();
			}
		});
		findViewById(R.id.btn_order3_tab_shoukuan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportFragmentManager().beginTransaction().show(shouKuanFragment).hide(carFragment).commit();
			}
		});
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_order3_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		final Order3ShoppingCartDB db = new Order3ShoppingCartDB(this);
		// Only lines with pitcOn 1 are sent; with none checked, a toast asks for a choice and
		// nothing is posted.
		List<Order3ShoppingCart> lines = db.findCheckedList();
		if (lines.isEmpty()) {
			ToastOrder.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
			return;
		}
		final SharedPreferencesForOrder3Util pref = SharedPreferencesForOrder3Util.getInstance(this);
		RequestParams params = new RequestParams();
		try {
			// Each checked line becomes one JSON object, and the array goes out as the single
			// string field "products"; if building it throws, submit returns without posting or
			// telling the user.
			JSONArray products = new JSONArray();
			for (Order3ShoppingCart line : lines) {
				products.put(new JSONObject().put("productid", line.getProductId()).put("unitid", line.getUnitId())
						.put("name", line.getProductName()).put("unit", line.getUnit())
						.put("number", line.getNumber()).put("price", line.getPrice())
						.put("subtotal", line.getSubtotal()));
			}
			params.put("products", products.toString());
		} catch (Exception e) {
			return;
		}
		params.put("storeid", storeId);
		params.put("orgid", String.valueOf(pref.getOrder3OrgId()));
		// amount and actualamount come from the cart fragment's own totals, not from summing the
		// subtotals of the lines sent above.
		params.put("amount", String.valueOf(carFragment.getTotalPrice()));
		params.put("actualamount", String.valueOf(carFragment.getActulAmo()));
		params.put("shoukuan", pref.getShouKuan());
		params.put("jianmian", pref.getJianMian());
		params.put("message", pref.getLeaveMessage());
		params.put("contactid", order3Contact == null ? "" : String.valueOf(order3Contact.getOrderContactsId()));
		// The timestamp is milliseconds since the epoch at the time of sending.
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		dialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在提交订单...");
		GcgHttpClient.getInstance(this).post(UrlInfo.order3Submit(this), params, new HttpResponseListener() {
			@Override
			public void onStart() {
				dialog.show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject o = new JSONObject(content);
					// Only resultcode "0000" counts as success: the checked lines are deleted,
					// shoukuan and jianmian are set to "0" and the message to "", so the next
					// order starts from empty values. Any other code, or content that fails to
					// parse, falls through to the failure toast.
					if ("0000".equals(o.getString("resultcode"))) {
						db.deleteChecked();
						pref.setShouKuan("0");
						pref.setJianMian("0");
						pref.setLeaveMessage("");
						ToastOrder.makeText(ShoppingCarActivity.this, "下单成功: " + o.optString("orderno"),
								Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastOrder.makeText(ShoppingCarActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(ShoppingCarActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}
}
