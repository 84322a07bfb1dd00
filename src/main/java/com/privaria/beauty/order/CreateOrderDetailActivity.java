/*
 * Edits one order line: either a new line for a store or an existing cached line loaded by its id.
 * Products for the drop-down come from PSSConfDB. onResult stores the chosen product's id and name
 * in the line. save checks the product, quantity and price, computes the line total with
 * OrderCalculate, writes the line to OrderCacheDB and closes. CreateOrderActivity then rereads the
 * cache when it resumes.
 */
package com.privaria.beauty.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.OrderCacheDB;
import com.privaria.beauty.database.PSSConfDB;
import com.privaria.beauty.order.bo.OrderCache;
import com.privaria.beauty.widget.DropDown;
import com.privaria.beauty.widget.ToastOrder;

import java.util.List;

/**
 * A line of an order (extras in "bundle": isCreateOrder, storeId, and for a line being changed its
 * "id"): the product (init's 进销存 products), quantity and unit price.
 */
public class CreateOrderDetailActivity extends Activity implements DropDown.OnResultListener {

	/**
	 * The line being edited. It is created or loaded in onCreate and filled in by onResult and
	 * save.
	 */
	private OrderCache cache;
	private EditText et_number;
	private EditText et_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_order_detail);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		DropDown products = (DropDown) findViewById(R.id.dropdown_order_product);
		et_number = (EditText) findViewById(R.id.et_order_detail_number);
		et_price = (EditText) findViewById(R.id.et_order_detail_price);
		List<Dictionary> list = new PSSConfDB(this).findProductList();
		products.setSrcDictList(list);
		products.setOnResultListener(this);
		if (bundle.getBoolean("isCreateOrder")) {
			cache = new OrderCache();
			cache.setStoreId(bundle.getString("storeId"));
		} else {
			// For an existing line, the "id" extra is a string parsed as an int database key.
			cache = new OrderCacheDB(this).findOrderCacheById(Integer.parseInt(bundle.getString("id")));
			// The drop-down entry whose did equals the line's product id is preselected; a null
			// product list skips this step.
			for (int i = 0; list != null && i < list.size(); i++) {
				if (list.get(i).getDid().equals(String.valueOf(cache.getOrderProductId()))) {
					products.setSelected(list.get(i));
				}
			}
			et_number.setText(String.valueOf(cache.getOrderQuantity()));
			et_price.setText(cache.getUnitPrice());
		}
		findViewById(R.id.btn_order_detail_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	public void onResult(List<Dictionary> result) {
		// Only the first selected entry is used, and its did must be an integer string.
		cache.setOrderProductId(Integer.parseInt(result.get(0).getDid()));
		cache.setOrderProductName(result.get(0).getCtrlCol());
	}

	private void save() {
		String number = et_number.getText().toString();
		String price = et_price.getText().toString();
		// A product id of 0, the default of a new OrderCache, means no product was chosen. The
		// quantity must be digits only: "3" passes, "3.5" fails. The price needs digits with an
		// optional decimal part: "12" and "12.50" pass, while ".5" and "12." fail.
		if (cache.getOrderProductId() == 0 || !number.matches("\\d+") || TextUtils.isEmpty(price)
				|| !price.matches("\\d+(\\.\\d+)?")) {
			ToastOrder.makeText(this, "请填写商品、数量和单价", Toast.LENGTH_SHORT).show();
			return;
		}
		cache.setOrderQuantity(Integer.parseInt(number));
		cache.setUnitPrice(price);
		// The total is computed from the same texts that were just validated.
		cache.setTotalPrice(OrderCalculate.computeMultiply(number, price));
		new OrderCacheDB(this).saveOrderCache(cache);
		finish();
	}
}
