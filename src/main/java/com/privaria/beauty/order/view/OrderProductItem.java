/*
 * Builds one order-line row from an OrderCache: product name, quantity, unit price and a line
 * total. The total is computed by OrderCalculate.computeMultiply and also written back into the
 * OrderCache. Tapping the row opens CreateOrderDetailActivity with isCreateOrder false, the
 * product id, the cache id and the store fields from setStoreInfo, all packed into a Bundle under
 * the key "bundle".
 */
package com.privaria.beauty.order.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order.CreateOrderDetailActivity;
import com.privaria.beauty.order.OrderCalculate;
import com.privaria.beauty.order.bo.OrderCache;

/**
 * 订单商品明细item
 */
public class OrderProductItem {

	private TextView tv_order_product_name;
	private TextView tv_order_product_number;
	private TextView tv_order_product_price;
	private TextView tv_order_product_totalPrice;
	private View view = null;
	private String storeId = null;
	private String storeName = null;
	private OrderCache orderCache = null;
	private Context context;

	public OrderProductItem(Context mContext, OrderCache orderCache) {
		context = mContext;
		this.orderCache = orderCache;
		view = View.inflate(mContext, R.layout.order_product_item, null);
		tv_order_product_name = (TextView) view
				.findViewById(R.id.tv_order_product_name);
		tv_order_product_number = (TextView) view
				.findViewById(R.id.tv_order_product_number);
		tv_order_product_price = (TextView) view
				.findViewById(R.id.tv_order_product_price);
		tv_order_product_totalPrice = (TextView) view
				.findViewById(R.id.tv_order_product_totalPrice);

		// The row is tagged with its OrderCache, so holders of the view can recover the entry.
		view.setTag(orderCache);
		setData(orderCache);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intentToDetail();
			}
		});

	}

	public void setStoreInfo(String storeId, String storeName) {
		this.storeId = storeId;
		this.storeName = storeName;
	}

	private void intentToDetail() {
		Intent intent = new Intent(context, CreateOrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCreateOrder", false);
		// The ids are turned into strings by concatenation, so the detail screen reads them with
		// getString.
		bundle.putString("productId", orderCache.getOrderProductId() + "");
		bundle.putString("storeId", storeId);
		bundle.putString("storeName", storeName);
		bundle.putString("id", orderCache.getId() + "");
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	/**
	 * A null OrderCache leaves every label blank and skips the total calculation.
	 */
	private void setData(OrderCache orderCache) {
		if (orderCache != null) {
			tv_order_product_name.setText(orderCache.getOrderProductName());
			tv_order_product_number.setText(orderCache.getOrderQuantity() + "");
			tv_order_product_price.setText("单价："
					+ orderCache.getUnitPrice());
			// Quantity and unit price are passed as strings. The product string is both displayed
			// and stored on the OrderCache, so getTotalPrice reflects it only once this row has
			// been built.
			String totalPrice = OrderCalculate.computeMultiply(String
					.valueOf(orderCache.getOrderQuantity()), String
					.valueOf(orderCache.getUnitPrice()));
			tv_order_product_totalPrice.setText(totalPrice);
			orderCache.setTotalPrice(totalPrice);
		}
	}

	public View getView() {
		return view;
	}

}
