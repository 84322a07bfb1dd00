/*
 * Builds one stock-ledger row for an Inventory: report time, product name, four movement counts
 * with sign prefixes, and a remaining-stock figure derived from them. setDate fills the labels and
 * keeps the Inventory for the click handler. setStoreInfo supplies the store fields. Tapping the
 * row starts OrderStockUpdate for a result, so the Context passed in must be an Activity, and
 * setDate must have been given a non-null Inventory before any tap.
 */
package com.privaria.beauty.order.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order.OrderStockUpdate;
import com.privaria.beauty.order.bo.Inventory;

/**
 * 订货库存管理Item
 */
public class OrderStockControlItem {

	private TextView tv_order_stock_control_date;
	private TextView tv_order_stock_control_product_name;
	private TextView tv_order_stock_control_stock_number;
	private TextView tv_order_stock_control_last_inventory;
	private TextView tv_order_stock_control_returned_purchase;
	private TextView tv_order_stock_control_effectively_stock;
	private TextView tv_order_stock_control_toatal_sales;

	private Context context;
	private View view = null;

	private String storeId = null;
	String storeName = null;

	/**
	 * Null until setDate runs. It is read only when the row is tapped.
	 */
	private Inventory currentInventory = null;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			intentToOrderStockUpdate();
		}
	};

	public OrderStockControlItem(Context mContext) {
		context = mContext;
		view = View.inflate(mContext, R.layout.order_stock_control_item, null);
		tv_order_stock_control_date = (TextView) view
				.findViewById(R.id.tv_order_stock_control_date);
		tv_order_stock_control_product_name = (TextView) view
				.findViewById(R.id.tv_order_stock_control_product_name);
		tv_order_stock_control_stock_number = (TextView) view
				.findViewById(R.id.tv_order_stock_control_stock_number);
		tv_order_stock_control_last_inventory = (TextView) view
				.findViewById(R.id.tv_order_stock_control_last_inventory);
		tv_order_stock_control_returned_purchase = (TextView) view
				.findViewById(R.id.tv_order_stock_control_returned_purchase);
		tv_order_stock_control_effectively_stock = (TextView) view
				.findViewById(R.id.tv_order_stock_control_effectively_stock);
		tv_order_stock_control_toatal_sales = (TextView) view
				.findViewById(R.id.tv_order_stock_control_toatal_sales);

		// The listener is attached before any data is set, so a tap before setDate finds
		// currentInventory null.
		view.setOnClickListener(onClickListener);

	}

	/**
	 * The cast throws ClassCastException for a non-Activity Context.
	 * R.id.order_stock_submit_return serves as the request code that comes back with the result.
	 */
	private void intentToOrderStockUpdate() {
		Intent intent = new Intent(context, OrderStockUpdate.class);
		intent.putExtra("storeName", storeName);
		intent.putExtra("storeId", storeId);
		intent.putExtra("productName", currentInventory.getProductName());
		intent.putExtra("productId", currentInventory.getProductId());
		// productNumber is taken from the label text, so it is the clamped value setDate
		// displayed, not a fresh calculation.
		intent.putExtra("productNumber", tv_order_stock_control_stock_number
				.getText().toString());
		((Activity) context).startActivityForResult(intent,
				R.id.order_stock_submit_return);
	}

	public void setStoreInfo(String storeId, String storeName) {
		this.storeId = storeId;
		this.storeName = storeName;

	}

	/**
	 * Passing null clears currentInventory but leaves the previous label text, so a later tap
	 * fails with NullPointerException.
	 */
	public void setDate(Inventory inventory) {
		currentInventory = inventory;
		if (inventory != null) {
			this.setOrderStockControlDate(inventory.getReportTime());
			this.setProductName(inventory.getProductName());
			// The "+" and "-" prefixes are for display only and play no part in the arithmetic
			// below.
			this.setLastInventory("+" + inventory.getInventoryCount());
			this.setReturnPurchase("-" + inventory.getReturnedCount());
			this.setEffectivelyStock("+" + inventory.getStockCount());
			this.setTotalSales("-" + inventory.getTotalSales());
			
			
			// Remaining stock = inventory + stock − returned − sales, held as a long. Example: 10
			// + 5 − 3 − 15 = −3, which is shown as 0.
			long stockProductNumber = inventory.getInventoryCount() + inventory.getStockCount()
					- inventory.getReturnedCount() - inventory.getTotalSales();
			if ( stockProductNumber < 0 ){
				stockProductNumber = 0;
			}
			this.setStockProductNumber(stockProductNumber + "");
		}
	}

	private void setOrderStockControlDate(String data) {
		tv_order_stock_control_date.setText(data);
	}

	private void setProductName(String name) {
		tv_order_stock_control_product_name.setText(name);
	}

	private void setStockProductNumber(String number) {
		tv_order_stock_control_stock_number.setText(number);

	}

	private void setLastInventory(String lastInventory) {
		tv_order_stock_control_last_inventory.setText(lastInventory);
	}

	private void setReturnPurchase(String retrunPurchase) {
		tv_order_stock_control_returned_purchase.setText(retrunPurchase);
	}

	private void setEffectivelyStock(String effectivelyStock) {
		tv_order_stock_control_effectively_stock.setText(effectivelyStock);
	}

	private void setTotalSales(String totalSales) {
		tv_order_stock_control_toatal_sales.setText(totalSales);
	}

	/**
	 * Returns the inflated row; it has no parent until the caller adds it to one.
	 */
	public View getView() {
		return view;
	}

}
