/*
 * Shows a paged table of incoming or stock-out records from the local stock database, chosen by
 * the "stock" extra of the launching intent. onCreate reads the mode, wires the adapter and loads
 * page one. Later page changes come back through pageSelect and reload that page. The adapter
 * draws a header row before one row per record, and the pager is built once the first non-zero
 * total arrives.
 */
package com.privaria.beauty.activity.carSales.statistics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.carSales.bo.CarSalesStock;
import com.privaria.beauty.activity.carSales.db.CarSalesStockDB;
import com.privaria.beauty.activity.carSales.view.CarSalesStockSearchResultItem;
import com.privaria.beauty.comp.page.PageComp;
import com.privaria.beauty.comp.page.PageCompListener;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.parser.CarSalesParse;
import com.privaria.beauty.widget.ToastOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 进货/缺货统计（分页列表）
 *
 */
public class CarSalesStockNewStatisticsActivity extends AbsBaseActivity
		implements PageCompListener {

	private ListView listview;
	private LinearLayout ll_carsales_stock_new_page;
	private StockStatisticsAdapter adapter;

	private List<CarSalesStock> stockList = new ArrayList<CarSalesStock>();

	private int totals;
	private int currentPage = 1;
	/**
	 * Rows per page, passed to the pager so it can work out the page count from the total.
	 */
	private int cachrows = 20;
	/**
	 * Replaced by the intent extra in init; any value other than "in" is handled as stock-out
	 * mode.
	 */
	private String intent_name = "in";
	private Dialog loadDialog = null;
	private int size;
	private TextView tv_stock_title_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carsales_stock_statistics_new);

		init();
		initWidget();

		getStockList(currentPage);

	}

	private void init() {
		Intent intent = getIntent();
		intent_name = intent.getStringExtra("stock");

		tv_stock_title_name = (TextView) findViewById(R.id.tv_stock_title_name);
		// The layout's own title is kept for "in" mode; only stock-out mode replaces it.
		if (intent_name.equals("out")) {
			tv_stock_title_name.setText("缺货统计");
		}
		listview = (ListView) findViewById(R.id.lv_carsales_sales_stock_new);
		ll_carsales_stock_new_page = (LinearLayout) findViewById(R.id.ll_carsales_stock_new_page);
	}

	private void initWidget() {
		// 将适配器和list关联
		adapter = new StockStatisticsAdapter(this, stockList);
		listview.setAdapter(adapter);
	}

	class StockStatisticsAdapter extends BaseAdapter {
		private Context context;
		private List<CarSalesStock> list;

		public StockStatisticsAdapter(Context context, List<CarSalesStock> orderList) {
			this.context = context;
			this.list = orderList;
		}

		// 首行为表头，因此有数据时多出一行
		@Override
		public int getCount() {
			// With 3 records this returns 4 rows, the header plus three data rows; an empty list
			// returns 0, so the header is hidden too.
			return list.size() > 0 ? list.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarSalesStockSearchResultItem view = null;
			List<String> list_stock = new ArrayList<String>();
			if (position == 0) {
				// Position 0 builds the header item; the boolean passed to initData picks the
				// columns for incoming versus stock-out stock.
				view = new CarSalesStockSearchResultItem(
						CarSalesStockNewStatisticsActivity.this, true);
				if (intent_name.equals("in")) {
					view.initData(null, true);
				} else {
					view.initData(null, false);
				}

			} else {
				try {
					if (list.size() > 0) {

						// Row n shows record n-1, so position 2 parses list.get(1). On a
						// JSONException the row is still built, from an empty string list.
						CarSalesParse order_parser = new CarSalesParse(getApplicationContext());
						list_stock = order_parser
								.parserStockListItem(list.get(position - 1));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				view = new CarSalesStockSearchResultItem(
						CarSalesStockNewStatisticsActivity.this, false);
				if (intent_name.equals("in")) {
					view.initData(list_stock, true);
				} else {
					view.initData(list_stock, false);
				}

			}

			return view.getView();
		}

		/**
		 * 替换数据并刷新列表
		 *
		 * @param new_list
		 */
		public void refresh(List<CarSalesStock> new_list) {
			list = new_list;
			notifyDataSetChanged();
		}
	}

	private void getStockList(int pages) {
		loadDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在加载...");
		CarSalesStockDB db = new CarSalesStockDB(this);

		// Each branch loads one page of records plus the total count across all pages, which the
		// pager needs.
		if (intent_name.equals("in")) {
			stockList = db.findCarSalesStockByPage(pages);
			totals = db.count();
		} else {
			stockList = db.findStockoutCarSalesStockBypages(pages);
			totals = db.countStockOut();
			if (stockList.size() == 0) {
				ToastOrder
						.makeText(CarSalesStockNewStatisticsActivity.this,
								"没有缺货信息！", Toast.LENGTH_SHORT).show();
			}
		}
		adapter.refresh(stockList);
		// Runs on every load but builds the pager only the first time a non-zero total arrives; a
		// zero total clears it.
		addPage(cachrows, totals);
		adapter.notifyDataSetChanged();
		loadDialog.dismiss();
	}

	private void addPage(int cachrows, int totals) {
		if (totals == 0) {
			ll_carsales_stock_new_page.removeAllViews();
		} else {
			// Building only into an empty container keeps the existing pager, and its state,
			// across later page loads.
			if (ll_carsales_stock_new_page.getChildCount() == 0) {
				PageComp page = new PageComp(CarSalesStockNewStatisticsActivity.this,
						CarSalesStockNewStatisticsActivity.this);
				page.settingPage(cachrows, totals);
				ll_carsales_stock_new_page.addView(page.getView());
				if (page.isShowPageComp()) {
					View footview = View.inflate(this, R.layout.foot_listview,
							null);
					footview.setBackgroundResource(R.color.transparent);
					// The footer is added at most once; the adapter is then set again so the list
					// picks up the footer.
					if (listview.getFooterViewsCount() == 0) {
						listview.addFooterView(footview);
					}
					listview.setAdapter(adapter);
				}
			}
		}

	}

	@Override
	public void pageSelect(int page) {
		// Adds one to the pager's index to get the one-based page number that the database queries
		// take, so 0 becomes page 1.
		currentPage = page + 1;
		getStockList(currentPage);
	}

}
