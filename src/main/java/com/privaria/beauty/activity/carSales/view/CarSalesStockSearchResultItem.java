package com.privaria.beauty.activity.carSales.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.List;

/**
 * A row of the stock statistics (进货/缺货统计): product, unit and the stock, or the quantity out of
 * stock; the header row (isTitle) names the columns.
 */
public class CarSalesStockSearchResultItem {

	private View view;
	private boolean isTitle;
	private TextView tv_product, tv_unit, tv_num;

	public CarSalesStockSearchResultItem(Context context, boolean isTitle) {
		this.isTitle = isTitle;
		view = View.inflate(context, R.layout.carsales_stock_item, null);
		tv_product = (TextView) view.findViewById(R.id.tv_stock_product);
		tv_unit = (TextView) view.findViewById(R.id.tv_stock_unit);
		tv_num = (TextView) view.findViewById(R.id.tv_stock_num);
	}

	/** cells as CarSalesParse.parserStockListItem gives them (null for the header); isIn: stock, else out of stock. */
	public void initData(List<String> cells, boolean isIn) {
		if (isTitle) {
			tv_product.setText("商品");
			tv_unit.setText("单位");
			tv_num.setText(isIn ? "库存" : "缺货");
			tv_product.setTypeface(Typeface.DEFAULT_BOLD);
			tv_unit.setTypeface(Typeface.DEFAULT_BOLD);
			tv_num.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (cells != null && cells.size() >= 4) {
			tv_product.setText(cells.get(0));
			tv_unit.setText(cells.get(1));
			tv_num.setText(isIn ? cells.get(2) : cells.get(3));
		}
	}

	public View getView() {
		return view;
	}
}
