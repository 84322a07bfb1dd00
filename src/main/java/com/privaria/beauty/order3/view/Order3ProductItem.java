/*
 * Builds one row view of the product tree from a tree Node and fills it in initData. A node
 * without a product, or whose product has productId 0, is shown as a class label. Any other node
 * is shown as a product with its price and an add button that hands the product to the listener.
 */
package com.privaria.beauty.order3.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order3.bo.Order3Product;
import com.privaria.beauty.order3.zhy.tree.bean.Node;
import com.privaria.beauty.utility.PublicUtils;

/**
 * A row of the product tree: a product class (opens and closes), or a product with its price and a
 * button that puts one into the shopping cart.
 */
public class Order3ProductItem {

	/** The shopping cart takes a product. */
	public interface OnShoppingCarListner {
		void addShoppingCar(Order3Product product);
	}

	private View view;
	private TextView tv_name;
	private TextView tv_price;
	private Button btn_add;
	private Node node;
	private OnShoppingCarListner listner;

	public Order3ProductItem(Context context, Node node, OnShoppingCarListner listner) {
		this.node = node;
		this.listner = listner;
		view = View.inflate(context, R.layout.order3_product_item, null);
		tv_name = (TextView) view.findViewById(R.id.tv_order3_product_name);
		tv_price = (TextView) view.findViewById(R.id.tv_order3_product_price);
		btn_add = (Button) view.findViewById(R.id.btn_order3_product_add);
	}

	public View getView() {
		return view;
	}

	public void initData(final Order3Product product) {
		if (product == null || product.getProductId() == 0) {
			// A class gets "+ " when closed and "- " when open, and a leaf gets no prefix; for
			// example, a closed class named Lips shows "+ Lips".
			tv_name.setText((node.isLeaf() ? "" : node.isExpand() ? "- " : "+ ") + node.getName());
			tv_price.setVisibility(View.GONE);
			btn_add.setVisibility(View.GONE);
			return;
		}
		tv_name.setText(product.getName());
		// Shown as "￥", then the price through PublicUtils.formatDouble, then "/" and the unit.
		tv_price.setText("￥" + PublicUtils.formatDouble(product.getPrice()) + "/" + product.getUnit());
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the button does nothing.
				if (listner != null) {
					listner.addShoppingCar(product);
				}
			}
		});
	}
}
