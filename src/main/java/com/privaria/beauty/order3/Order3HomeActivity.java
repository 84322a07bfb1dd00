/*
 * Screen for taking an order: choose the store, browse the product tree and put products into the
 * shopping cart. The store id comes from the "storeId" extra, else from the one remembered in
 * preferences, and is written back there, as is every later DropDown choice. SimpleTreeAdapter
 * builds the tree from Order3Util.products() with this activity as cart listener; addShoppingCar
 * stores the product in Order3ShoppingCartDB and refreshes the button's count, which onResume also
 * does. The cart screen opens only once a store is set.
 */
package com.privaria.beauty.order3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.order3.bo.Order3Product;
import com.privaria.beauty.order3.db.Order3ShoppingCartDB;
import com.privaria.beauty.order3.util.Order3Util;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.order3.view.Order3ProductItem;
import com.privaria.beauty.order3.zhy.tree_view.SimpleTreeAdapter;
import com.privaria.beauty.widget.DropDown;
import com.privaria.beauty.widget.ToastOrder;

import java.util.List;

/**
 * 下单: the customer (store) the order is for, the product tree from init, and the shopping cart
 * the products are put into.
 */
public class Order3HomeActivity extends AbsBaseActivity implements Order3ProductItem.OnShoppingCarListner,
		DropDown.OnResultListener {

	private Button btn_car;
	private Order3ShoppingCartDB cartDB;
	private String storeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order3_home_activity);
		((android.widget.TextView) findViewById(R.id.tv_order3_title)).setText("下单");
		initBase();
		cartDB = new Order3ShoppingCartDB(this);
		Order3Util util = new Order3Util(this);
		// the store: the one given, else the one chosen last
		storeId = getIntent().getStringExtra("storeId");
		if (TextUtils.isEmpty(storeId)) {
			storeId = SharedPreferencesForOrder3Util.getInstance(this).getStoreId();
		}
		// Writing the store back makes an id passed in the extra the remembered store for the next
		// visit.
		SharedPreferencesForOrder3Util.getInstance(this).setStoreId(storeId);
		DropDown stores = (DropDown) findViewById(R.id.dropdown_order3_store);
		List<Dictionary> list = util.stores();
		stores.setSrcDictList(list);
		// Preselects the matching store; if none matches, the DropDown shows no choice but storeId
		// keeps its value.
		for (Dictionary d : list) {
			if (d.getDid().equals(storeId)) {
				stores.setSelected(d);
			}
		}
		stores.setOnResultListener(this);
		ListView tree = (ListView) findViewById(R.id.lv_order3_products);
		try {
			// If the adapter cannot be built the exception is only printed and the list stays
			// empty.
			tree.setAdapter(new SimpleTreeAdapter<Order3Product>(tree, this, util.products(), 1, this));
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		btn_car = (Button) findViewById(R.id.btn_order3_shopping_car);
		btn_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty id, from neither the extra, preferences nor a choice, blocks opening
				// the cart.
				if (TextUtils.isEmpty(storeId)) {
					ToastOrder.makeText(Order3HomeActivity.this, "请先选择客户", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent it = new Intent(Order3HomeActivity.this, ShoppingCarActivity.class);
				it.putExtra("storeId", storeId);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume so changes made in ShoppingCarActivity show in the count.
		showCount();
	}

	private void showCount() {
		// The count is the number of rows findAllList returns.
		btn_car.setText("购物车(" + cartDB.findAllList().size() + ")");
	}

	@Override
	public void addShoppingCar(Order3Product product) {
		cartDB.addProduct(product);
		showCount();
	}

	@Override
	public void onResult(List<Dictionary> result) {
		// Only the first entry of the result is used, and it is remembered at once.
		storeId = result.get(0).getDid();
		SharedPreferencesForOrder3Util.getInstance(this).setStoreId(storeId);
	}
}
