/*
 * Tree list adapter that draws each node as an Order3ProductItem and passes the shopping cart
 * listener into every row.
 */
package com.privaria.beauty.order3.zhy.tree_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privaria.beauty.order3.view.Order3ProductItem;
import com.privaria.beauty.order3.zhy.tree.bean.Node;
import com.privaria.beauty.order3.zhy.tree.bean.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>{
	private Order3ProductItem.OnShoppingCarListner listner;//购物车的监听接口
	/**
	 * The two checked exceptions are those declared by the TreeListViewAdapter constructor, which
	 * this one rethrows.
	 */
	public SimpleTreeAdapter(ListView mTree, Context context,
			List<T> datas, int param,Order3ProductItem.OnShoppingCarListner listner)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, param);
		this.listner = listner;
	}
	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent) {
		// convertView is not reused, so a new item is inflated for every row. Each item gets the
		// node, its product data and the cart listener.
		Order3ProductItem view = new Order3ProductItem(mContext,node,listner);
		view.initData(node.getProduct());
		return view.getView();
	}
}
