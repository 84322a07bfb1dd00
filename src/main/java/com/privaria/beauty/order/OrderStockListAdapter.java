/*
 * Adapter for the stock list. Each row is an OrderStockControlItem bound to one Inventory and
 * given the store's id and name. Rows are recycled by keeping the item in the view's tag.
 */
package com.privaria.beauty.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privaria.beauty.order.bo.Inventory;
import com.privaria.beauty.order.view.OrderStockControlItem;

import java.util.List;

/**
 * Rows of the stock list: one OrderStockControlItem per product.
 */
public class OrderStockListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Inventory> inventoryList;
	/**
	 * Store id and name are null until setStoreInfo is called. They are handed to every row on
	 * each getView, so a later call affects rows as they are rebound.
	 */
	private String storeId;
	private String storeName;

	public OrderStockListAdapter(Context context, List<Inventory> inventoryList) {
		this.context = context;
		this.inventoryList = inventoryList;
	}

	public void setStoreInfo(String storeId, String storeName) {
		this.storeId = storeId;
		this.storeName = storeName;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView are only reached for positions below
		// this count.
		return inventoryList == null ? 0 : inventoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return inventoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderStockControlItem item;
		// A new row creates its item and keeps it in the tag. A recycled row takes its item back
		// from the tag.
		if (convertView == null) {
			item = new OrderStockControlItem(context);
			convertView = item.getView();
			convertView.setTag(item);
		} else {
			item = (OrderStockControlItem) convertView.getTag();
		}
		// Store info and data are set on every call, because a recycled row may still show another
		// product.
		item.setStoreInfo(storeId, storeName);
		item.setDate(inventoryList.get(position));
		return convertView;
	}
}
