/*
 * Builds one row of a product tree where a stock quantity is counted, from the shared return-goods
 * item layout. The constructor looks up the widgets and sets the hint. initData lays out the row
 * for the node and fills the box from the inventory value before it starts forwarding edits. Each
 * edit then goes with the node to the OnList callback, and getView supplies the view for the list.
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

public class StockTakingView {

	// 进货添加---盘点(添加到购物车)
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
	 * Node behind this row; decides icon and layout in initData and is passed to the callback with
	 * each edit.
	 */
	private Node node;
	private ReturnGoodsView.OnList onList;
	
	public StockTakingView(Context context, Node node, ReturnGoodsView.OnList onList) {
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
		et_return_goods_num.setHint("库存数量");
	}

	public void initData(CarSalesProductCtrl data) {
		// An icon of -1 hides the image; otherwise it is set as a resource id.
		if (node.getIcon() == -1) {
			id_treenode_icon.setVisibility(View.GONE);
		} else {
			id_treenode_icon.setVisibility(View.VISIBLE);
			id_treenode_icon.setImageResource(node.getIcon());
		}

		if (node.isLeaf()) {
			// A leaf whose product and unit ids find no product falls through to the label row.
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
		
		// Unlike the other row views, only empty text is skipped here, so a stored "0" is shown as
		// a value rather than the hint; the text must parse as a double.
		if(!TextUtils.isEmpty(data.getInverty())) {
			et_return_goods_num.setText(PublicUtils.formatDouble(Double.parseDouble(data.getInverty())));
		}
		
		// Registered after the pre-fill, so loading the stored inventory is not reported as an
		// edit.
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
