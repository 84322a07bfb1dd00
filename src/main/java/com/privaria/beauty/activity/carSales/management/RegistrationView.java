/*
 * Builds one row of a product tree where a shortage quantity is entered. The constructor inflates
 * the shared return-goods item layout and looks up its widgets, initData fills the row from a
 * CarSalesProductCtrl, and getView hands the inflated view to the list that shows it. A leaf node
 * that resolves to a product shows the product-name row; every other node shows the tree-label
 * row. Once initData has run, each edit to the quantity box goes to the ReturnGoodsView.OnList
 * callback together with the node.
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

public class RegistrationView {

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
	 * Tree node this row stands for; its icon and leaf flag decide the layout in initData, and it
	 * is handed back with every edit.
	 */
	private Node node;
	private ReturnGoodsView.OnList onList;
	
	public RegistrationView(Context context, Node node, ReturnGoodsView.OnList onList) {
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
		et_return_goods_num.setHint("缺货数量");
	}

	public void initData(CarSalesProductCtrl data) {
		// An icon value of -1 hides the icon; any other value is used as a drawable resource id.
		if (node.getIcon() == -1) {
			id_treenode_icon.setVisibility(View.GONE);
		} else {
			id_treenode_icon.setVisibility(View.VISIBLE);
			id_treenode_icon.setImageResource(node.getIcon());
		}

		if (node.isLeaf()) {
			// Looks the product up by product id and unit id; a null result falls back to the
			// label row, as for a non-leaf node.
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
		
		// Empty, "0" and "0.0" leave the box blank so the hint shows instead; any other text is
		// parsed as a double and reformatted, so it has to be numeric.
		if(!TextUtils.isEmpty(data.getOutCount()) && !data.getOutCount().equals("0") && !data.getOutCount().equals("0.0")) {
			et_return_goods_num.setText(PublicUtils.formatDouble(Double.parseDouble(data.getOutCount())));
		}
		
		// Attached only after the pre-fill, so the setText above does not reach the callback as if
		// the user had typed it.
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
