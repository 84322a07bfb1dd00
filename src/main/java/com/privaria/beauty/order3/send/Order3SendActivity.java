package com.privaria.beauty.order3.send;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.privaria.beauty.order3.Order3SearchActivity;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一寄件: the orders of store "storeId" (else the store chosen last), as the order search lists
 * them; an order opens its delivery slip, with what the store owes on its other orders.
 */
public class Order3SendActivity extends Order3SearchActivity {

	@Override
	protected String storeId() {
		String storeId = super.storeId();
		return TextUtils.isEmpty(storeId) ? SharedPreferencesForOrder3Util.getInstance(this).getStoreId() : storeId;
	}

	@Override
	protected void onOrderShown(View row, final JSONArray orders, final int index) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					double history = 0;
					for (int i = 0; i < orders.length(); i++) {
						JSONObject o = orders.getJSONObject(i);
						if (i != index) {
							history += o.optDouble("actualamount", 0) - o.optDouble("shoukuan", 0);
						}
					}
					Intent it = new Intent(Order3SendActivity.this, Order3SendPriviewActivity.class);
					it.putExtra("order", orders.getJSONObject(index).toString());
					it.putExtra("history", history);
					startActivity(it);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
