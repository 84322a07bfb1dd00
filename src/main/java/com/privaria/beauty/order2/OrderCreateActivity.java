/*
 * Builds a new order and sends it to the server. The store comes from a DropDown of Order3Util
 * stores through onResult; the lines are kept in memory in details, and each one is added or
 * edited in OrderCreateEditActivity under REQUEST_DETAIL, passed there and back as JSON in
 * "updateDetailJson", with "updateIndex" present only for an edit. After every change showDetails
 * rebuilds the rows and the total. submit checks that a store and at least one line exist,
 * serializes with Order2Data.order2Json, posts to order2Submit and closes the screen on resultcode
 * "0000".
 */
package com.privaria.beauty.order2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order2.bo.Order2;
import com.privaria.beauty.order2.bo.OrderDetail;
import com.privaria.beauty.order3.util.Order3Util;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.DropDown;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建订单: the customer (store), the order's lines (each added or changed in
 * OrderCreateEditActivity) and their amount; 提交 sends the order.
 */
public class OrderCreateActivity extends AbsBaseActivity implements DropDown.OnResultListener {

	/**
	 * One request code serves both add and edit; the result tells them apart by updateIndex.
	 */
	private static final int REQUEST_DETAIL = 1;

	/**
	 * Null until the DropDown reports a choice; submit refuses to send without it.
	 */
	private Dictionary store;
	/**
	 * The position of a line here is the index handed to the edit screen as updateIndex.
	 */
	private final List<OrderDetail> details = new ArrayList<OrderDetail>();
	private LinearLayout ll_details;
	private TextView tv_amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order2_create);
		((android.widget.TextView) findViewById(R.id.tv_order3_title)).setText("创建订单");
		initBase();
		DropDown stores = (DropDown) findViewById(R.id.dropdown_order2_store);
		stores.setSrcDictList(new Order3Util(this).stores());
		stores.setOnResultListener(this);
		ll_details = (LinearLayout) findViewById(R.id.ll_order2_details);
		tv_amount = (TextView) findViewById(R.id.tv_order2_amount);
		findViewById(R.id.btn_order2_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(OrderCreateActivity.this, OrderCreateEditActivity.class), REQUEST_DETAIL);
			}
		});
		findViewById(R.id.btn_order2_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Called once with no lines, so the screen starts with an empty list and a total of 0.
		showDetails();
	}

	@Override
	public void onResult(List<Dictionary> result) {
		// Only the first entry of the DropDown result is used.
		store = result.get(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 100 with data counts as a saved line; any other return leaves the list
		// as it was.
		if (requestCode != REQUEST_DETAIL || resultCode != 100 || data == null) {
			return;
		}
		try {
			OrderDetail detail = Order2Data.json2OrderDetail(new JSONObject(data.getStringExtra("updateDetailJson")));
			String index = data.getStringExtra("updateIndex");
			// No updateIndex means a new line, appended at the end; otherwise the line at that
			// position is replaced, so "2" replaces the third row.
			if (TextUtils.isEmpty(index)) {
				details.add(detail);
			} else {
				details.set(Integer.parseInt(index), detail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		showDetails();
	}

	/**
	 * The total is the sum of each line's stored amount, not price times quantity: lines of 12.5
	 * and 7.5 give 20.
	 */
	private double amount() {
		double amount = 0;
		for (OrderDetail d : details) {
			amount += d.getAmount();
		}
		return amount;
	}

	private void showDetails() {
		// Rows are rebuilt from scratch so that the index each click listener captures matches the
		// line's current position.
		ll_details.removeAllViews();
		for (int i = 0; i < details.size(); i++) {
			final int index = i;
			OrderDetail d = details.get(i);
			TextView row = (TextView) View.inflate(this, R.layout.table_list_item_unit, null);
			row.setText(d.getProduct().getCtrlCol() + "  " + PublicUtils.formatDouble(d.getQuantity())
					+ (d.getProductUnit() != null ? d.getProductUnit().getCtrlCol() : "") + " × "
					+ PublicUtils.formatDouble(d.getPrice()) + " = " + PublicUtils.formatDouble(d.getAmount()));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent it = new Intent(OrderCreateActivity.this, OrderCreateEditActivity.class);
						// Sent as a string because onActivityResult reads it with getStringExtra
						// and Integer.parseInt.
						it.putExtra("updateIndex", String.valueOf(index));
						it.putExtra("updateDetailJson", Order2Data.orderDetail2Json(details.get(index)));
						startActivityForResult(it, REQUEST_DETAIL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ll_details.addView(row);
		}
		tv_amount.setText("合计：" + PublicUtils.formatDouble(amount()) + " 元");
	}

	private void submit() {
		if (store == null) {
			ToastOrder.makeText(this, "请选择客户", Toast.LENGTH_SHORT).show();
			return;
		}
		if (details.isEmpty()) {
			ToastOrder.makeText(this, "请添加产品", Toast.LENGTH_SHORT).show();
			return;
		}
		Order2 order = new Order2();
		order.setStoreId(store.getDid());
		order.setStoreName(store.getCtrlCol());
		order.setAmount(amount());
		order.setDetails(details);
		RequestParams params = new RequestParams();
		try {
			// If serialization fails the submit stops without any message.
			params.put("order", Order2Data.order2Json(order));
		} catch (Exception e) {
			return;
		}
		GcgHttpClient.getInstance(this).post(UrlInfo.order2Submit(this), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject o = new JSONObject(content);
					// Only "0000" counts as success; any other code, or a body that does not
					// parse, falls through to the failure toast.
					if ("0000".equals(o.getString("resultcode"))) {
						ToastOrder.makeText(OrderCreateActivity.this, "订单已提交: " + o.optString("orderno"),
								Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastOrder.makeText(OrderCreateActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(OrderCreateActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
