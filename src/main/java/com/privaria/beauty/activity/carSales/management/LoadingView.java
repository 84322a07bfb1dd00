/*
 * Builds one row of the loading tree for a Node: an icon, then either a product row with a
 * quantity field or a plain label row. The constructor inflates the layout and attaches the text
 * watcher, and initData then fills the row from a CarSalesProductCtrl. Every edit of the quantity
 * field, including the prefill done by initData, is reported to the OnList callback with the node
 * and the field.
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

public class LoadingView {
	
	private Context context;
	private View view;
	private CarSalesUtil util;
	private Node node;
	private TextView id_treenode_label;
	private TextView tv_return_goods_name;
	private ImageView id_treenode_icon;
	private Button add_to_shopping_car;
	private ReturnGoodsView.OnList onList;
	private LinearLayout ll;
	private EditText et_return_goods_num;
	private LinearLayout return_goods_item;
	private LinearLayout ll_return_goods;
	
	public LoadingView(Context context,Node node,ReturnGoodsView.OnList onList){
		this.context = context;
		this.node = node;
		this.onList = onList;
		util = new CarSalesUtil(context);
		view = View.inflate(context, R.layout.car_sales_return_goods_item, null);
		tv_return_goods_name = (TextView) view.findViewById(R.id.tv_return_goods_name);
		add_to_shopping_car = (Button) view.findViewById(R.id.add_to_shopping_car);
		id_treenode_icon = (ImageView) view.findViewById(R.id.id_treenode_icon);
		id_treenode_label = (TextView) view.findViewById(R.id.id_treenode_label);
		return_goods_item = (LinearLayout) view.findViewById(R.id.return_goods_item);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		ll_return_goods = (LinearLayout) view.findViewById(R.id.ll_return_goods);
		et_return_goods_num = (EditText) view.findViewById(R.id.et_return_goods_num);
		et_return_goods_num.setHint("装车数量");
		// The watcher is attached before initData runs, so a prefilled count also reaches
		// onList.onListNum.
		et_return_goods_num.addTextChangedListener(watcher);
	}
	
	@SuppressLint("NewApi")
	public void initData(CarSalesProductCtrl data, boolean isEnable){
		// Only a disabled row is forced white; an enabled row keeps the layout's background.
		if(!isEnable){
			ll.setBackgroundColor(Color.WHITE);
		}
		// An icon value of -1 means no icon and hides the image.
		if (node.getIcon() == -1) {
			id_treenode_icon.setVisibility(View.GONE);
		} else {
			id_treenode_icon.setVisibility(View.VISIBLE);
			id_treenode_icon.setImageResource(node.getIcon());
		}
		if (node.isLeaf()) {
			// A leaf shows the quantity row only when util finds a product for its product and
			// unit ids; it then registers the field with onList and shows the product's name, and
			// otherwise it falls back to the label row.
			CarSalesProduct carSalesProduct = util.product(data.getProductId(), data.getUnitId());
			if(carSalesProduct != null){
				onList.onPutView(node, et_return_goods_num);
				ll_return_goods.setVisibility(View.GONE);
				return_goods_item.setVisibility(View.VISIBLE);
				tv_return_goods_name.setText(carSalesProduct.getName());
			}else {
				return_goods_item.setVisibility(View.GONE);
				ll_return_goods.setVisibility(View.VISIBLE);
				id_treenode_label.setText(data.getLabel());
			}
				
		} else {
			return_goods_item.setVisibility(View.GONE);
			ll_return_goods.setVisibility(View.VISIBLE);
			id_treenode_label.setText(data.getLabel());
		}
		// A count that is empty, "0" or "0.0" leaves the field blank so the hint shows; any other
		// value must be numeric text and is displayed through PublicUtils.formatDouble.
		if(!TextUtils.isEmpty(data.getLoadingCount()) && !data.getLoadingCount().equals("0") 
				&& !data.getLoadingCount().equals("0.0"))
			et_return_goods_num.setText(PublicUtils.formatDouble(Double.parseDouble(data.getLoadingCount())));
	}
	
/**
 * As an instance field initialiser it is set before the constructor body runs, so
 * addTextChangedListener never receives null.
 */
TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Only afterTextChanged reports, once per edit, passing the whole current text.
			onList.onListNum(s, node, et_return_goods_num);
		}
	};
	
	
	public View getView(){
		return view;
	}
}
