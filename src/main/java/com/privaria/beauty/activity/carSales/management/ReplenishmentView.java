/*
 * Builds one row of a product tree where a replenishment quantity is entered, using the same item
 * layout as the other row views in this package. The constructor finds the widgets and sets the
 * hint. initData chooses between the product-name row and the tree-label row and pre-fills the box
 * from the stored replenishment count, then starts listening for edits. getView returns the
 * inflated row, and the OnList callback is where each typed value ends up.
 */
package com.privaria.beauty.activity.carSales.management;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.carSales.bo.CarSalesProduct;
import com.privaria.beauty.activity.carSales.bo.CarSalesProductCtrl;
import com.privaria.beauty.activity.carSales.scene.view.ReturnGoodsView;
import com.privaria.beauty.activity.carSales.util.CarSalesUtil;
import com.privaria.beauty.activity.carSales.zhy.tree.bean.Node;
import com.privaria.beauty.utility.PublicUtils;

public class ReplenishmentView {

	// 进货添加---补货(添加到购物车)
	private LinearLayout return_goods_item;
	private ImageView id_treenode_icon;
	private LinearLayout ll_return_goods;
	private TextView id_treenode_label;

	private TextView tv_return_goods_name;
	private EditText et_return_goods_num; // 编辑框
	private Button add_to_shopping_car;// 加入购物车

	private Context context;
	private View view;
	private CarSalesUtil util;

	/**
	 * Node shown by this row; initData reads its icon and leaf flag, and the watcher passes it to
	 * the callback so the value can be tied to it.
	 */
	private Node node;
	private ReturnGoodsView.OnList onList;
	
	public ReplenishmentView(Context context, Node node, ReturnGoodsView.OnList onList) {
		super();
		this.context = context;
		this.node = node;
		this.onList = onList;
		util = new CarSalesUtil(context);
		view = View.inflate(context, R.layout.car_sales_return_goods_item,
				null);
		tv_return_goods_name = (TextView) view
				.findViewById(R.id.tv_return_goods_name);
		add_to_shopping_car = (Button) view.findViewById(R.id.add_to_shopping_car);
		id_treenode_icon = (ImageView) view.findViewById(R.id.id_treenode_icon);
		id_treenode_label = (TextView) view.findViewById(R.id.id_treenode_label);
		return_goods_item = (LinearLayout) view.findViewById(R.id.return_goods_item);
		ll_return_goods = (LinearLayout) view.findViewById(R.id.ll_return_goods);

		et_return_goods_num = (EditText) view.findViewById(R.id.et_return_goods_num);
		et_return_goods_num.setHint("补货数量");
	}

	public void initData(CarSalesProductCtrl data) {
		// -1 means the node has no icon, so the view is removed from the layout rather than left
		// blank.
		if (node.getIcon() == -1) {
			id_treenode_icon.setVisibility(View.GONE);
		} else {
			id_treenode_icon.setVisibility(View.VISIBLE);
			id_treenode_icon.setImageResource(node.getIcon());
		}

		if (node.isLeaf()) {
			// Only leaf nodes are looked up as products; if no product matches the product and
			// unit ids, the row shows the label like a category node.
			CarSalesProduct product = util.product(data.getProductId(), data.getUnitId());

			if (product != null) {
				ll_return_goods.setVisibility(View.GONE);
				return_goods_item.setVisibility(View.VISIBLE);
				tv_return_goods_name.setText(product.getName());
			} else {
				return_goods_item.setVisibility(View.GONE);
				ll_return_goods.setVisibility(View.VISIBLE);
				id_treenode_label.setText(data.getLabel());
			}
		} else {
			return_goods_item.setVisibility(View.GONE);
			ll_return_goods.setVisibility(View.VISIBLE);
			id_treenode_label.setText(data.getLabel());
		}
		
		// A missing or zero replenishment count ("0" or "0.0") keeps the box empty with its hint;
		// other values are parsed as a double, which fails on non-numeric text.
		if(!TextUtils.isEmpty(data.getReplenishmentCount()) && !data.getReplenishmentCount().equals("0") && !data.getReplenishmentCount().equals("0.0")) {
			et_return_goods_num.setText(PublicUtils.formatDouble(Double.parseDouble(data.getReplenishmentCount())));
		}
		
		// Added after setText so that restoring a saved count does not fire the callback.
		et_return_goods_num.addTextChangedListener(watcher);
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after every change, including when the box is cleared to empty text.
		@Override
		public void afterTextChanged(Editable s) {
			// 将值赋给对应的对象
			onList.onListNum(s, node, et_return_goods_num);
		}
	};

	public View getView() {
		return view;
	}
}
