/*
 * Builds one row of a product tree where an unloading quantity is entered, from the same item
 * layout as the sibling row views. The constructor inflates the row, sets the hint and attaches
 * the edit watcher straight away. initData may whiten the row background, chooses between the
 * product-name and tree-label rows, and pre-fills the box from the unloading count. Because the
 * watcher is already attached, that pre-fill reaches the OnList callback just as a typed edit
 * would.
 */
package com.privaria.beauty.activity.carSales.management;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class UnLoadingView {

	// 进货添加---卸货(添加到购物车)
	private LinearLayout return_goods_item;
	private ImageView id_treenode_icon;
	private LinearLayout ll_return_goods;
	private TextView id_treenode_label;
	/**
	 * Outer container whose background initData turns white when the row is not enabled.
	 */
	private LinearLayout ll;

	private TextView tv_return_goods_name;
	private EditText et_return_goods_num; // 编辑框
	private Button add_to_shopping_car;// 加入购物车

	private Context context;
	private View view;
	private CarSalesUtil util;

	private Node node;
	private ReturnGoodsView.OnList onList;

	public UnLoadingView(Context context, Node node, ReturnGoodsView.OnList onList) {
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
		ll = (LinearLayout) view.findViewById(R.id.ll);

		et_return_goods_num = (EditText) view.findViewById(R.id.et_return_goods_num);
		et_return_goods_num.setHint("卸车数量");
		
		// The watcher field is initialised before this constructor body runs, so it is non-null
		// here; attaching it now means the setText in initData also reaches the callback.
		et_return_goods_num.addTextChangedListener(watcher);
	}

	/**
	 * The lint suppression only silences the API-level warning for this method.
	 */
	@SuppressLint("NewApi")
	public void initData(CarSalesProductCtrl data, boolean isEnable) {
		// When isEnable is true the layout's own background is kept; only false changes it.
		if (!isEnable) {
			// 设置背景为白色
			ll.setBackgroundColor(Color.WHITE);
		}

		// -1 marks a node with no icon, so the image is hidden.
		if (node.getIcon() == -1) {
			id_treenode_icon.setVisibility(View.GONE);
		} else {
			id_treenode_icon.setVisibility(View.VISIBLE);
			id_treenode_icon.setImageResource(node.getIcon());
		}

		if (node.isLeaf()) {
			// A leaf is looked up by product and unit id; no match shows the label row like a
			// non-leaf node.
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
		
		// Empty, "0" or "0.0" leaves the box blank with the hint and sends nothing; other values
		// are parsed as a double and formatted, and that setText reaches the callback.
		if(!TextUtils.isEmpty(data.getUnLoadingCount()) && !data.getUnLoadingCount().equals("0") && !data.getUnLoadingCount().equals("0.0")) {
			et_return_goods_num.setText(PublicUtils.formatDouble(Double.parseDouble(data.getUnLoadingCount())));
		}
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
