/*
 * Builds product rows for one van operation and keeps each entered quantity in the row's
 * CarSalesProductCtrl. On submit it applies the quantities to the local stock table and queues one
 * upload. onCreate reads type and isRecord from the intent extras, fills nodes from the configured
 * products grouped by class or from a stored loading record's JSON, and adds one row view per
 * node. Row views report edits through onListNum, which writes into the field for the current
 * type; count reads the same field back, so both switches must stay in step with updateStock.
 * onClick checks every leaf before any stock changes, so a bad entry changes nothing.
 */
package com.privaria.beauty.activity.carSales.management;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.carSales.bo.CarSalesProduct;
import com.privaria.beauty.activity.carSales.bo.CarSalesProductCtrl;
import com.privaria.beauty.activity.carSales.bo.CarSalesStock;
import com.privaria.beauty.activity.carSales.db.CarSalesStockDB;
import com.privaria.beauty.activity.carSales.scene.view.ReturnGoodsView;
import com.privaria.beauty.activity.carSales.util.CarSalesUtil;
import com.privaria.beauty.activity.carSales.util.SharedPreferencesForCarSalesUtil;
import com.privaria.beauty.activity.carSales.zhy.tree.bean.Node;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The van's product tree, one row per product class and product, where the quantities of one
 * operation ("type") are entered: loading (装车), unloading (卸车), out-of-stock entry (缺货登记),
 * replenishment (补货) or stock taking (盘点). Handing them in changes the van's stock
 * (CAR_SALES_STOCK) at once and queues the document for the server (a car-sales upload). With
 * isRecord 1 it shows the products of the loading record carSalesNo instead, read only.
 */
public class LoadingListActivity extends AbsBaseActivity implements ReturnGoodsView.OnList {

	/**
	 * These values also index TITLES and are sent to the server as type; the shopping cart sends 6
	 * for a sale.
	 */
	public static final int TYPE_LOADING = 1;
	public static final int TYPE_UNLOADING = 2;
	public static final int TYPE_REGISTRATION = 3;
	public static final int TYPE_REPLENISHMENT = 4;
	public static final int TYPE_STOCK_TAKING = 5;
	/**
	 * Index 0 is an empty placeholder so that TITLES[type] lines up with the type codes 1 to 5.
	 */
	private static final String[] TITLES = { "", "装车", "卸车", "缺货登记", "补货", "盘点" };

	private int type;
	private boolean isRecord;
	/**
	 * Holds class rows and product rows in display order: each class node comes just before its
	 * products, so iterating the list visits each product once.
	 */
	private List<Node> nodes = new ArrayList<Node>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sales_loading_list);
		initBase();
		// Without extras the screen falls back to loading mode rather than a record.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		type = extras.getInt("type", TYPE_LOADING);
		// Any isRecord value other than 1 gives an editable operation.
		isRecord = extras.getInt("isRecord") == 1;
		((TextView) findViewById(R.id.tv_loading_title)).setText(isRecord ? "装车记录" : TITLES[type]);
		View submit = findViewById(R.id.btn_loading_submit);
		submit.setOnClickListener(this);
		if (isRecord) {
			submit.setVisibility(View.GONE);
			// Record mode hides submit and shows only the stored products, without class rows.
			recordNodes(extras.getString("carSalesNo"));
		} else {
			productNodes();
		}
		LinearLayout rows = (LinearLayout) findViewById(R.id.ll_loading_list);
		for (Node node : nodes) {
			rows.addView(row(node));
		}
		if (nodes.isEmpty()) {
			ToastOrder.makeText(this, "暂无商品", Toast.LENGTH_SHORT).show();
		}
	}

	/** The products by class; stock taking starts from the stock held. */
	private void productNodes() {
		CarSalesStockDB stockDB = new CarSalesStockDB(this);
		Node classNode = null;
		// Expects products to arrive sorted by class; a new class row starts whenever the class
		// name differs from the previous product's.
		for (CarSalesProduct p : new CarSalesUtil(this).products()) {
			if (classNode == null || !TextUtils.equals(classNode.getProductCtrl().getLabel(), p.getClassName())) {
				CarSalesProductCtrl c = new CarSalesProductCtrl();
				c.setLabel(p.getClassName());
				classNode = new Node(c);
				nodes.add(classNode);
			}
			CarSalesProductCtrl ctrl = new CarSalesProductCtrl();
			ctrl.setProductId(p.getProductId());
			ctrl.setUnitId(p.getUnitId());
			ctrl.setLabel(p.getName() + "(" + p.getUnit() + ")");
			CarSalesStock stock = stockDB.findCarSalesStockByProductIdAndUnitId(p.getProductId(), p.getUnitId());
			// Stock taking, out-of-stock entry and replenishment start from the current stored
			// values; the loading and unloading counts stay empty.
			if (stock != null) {
				// String.valueOf on a double gives text such as "5.0" for a stock of 5, which
				// Double.parseDouble later reads back as 5.
				ctrl.setInverty(String.valueOf(stock.getStockNum()));
				ctrl.setOutCount(String.valueOf(stock.getStockoutNum()));
				ctrl.setReplenishmentCount(String.valueOf(stock.getReplenishmentNum()));
			}
			Node leaf = new Node(ctrl);
			classNode.addChild(leaf);
			nodes.add(leaf);
		}
	}

	/** The products of a loading record kept by CarSalesParse. */
	private void recordNodes(String carSalesNo) {
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		Cursor c = helper.getReadableDatabase().query(helper.CAR_SALES, new String[] { "products" },
				"carSalesNo = ?", new String[] { String.valueOf(carSalesNo) }, null, null, null);
		try {
			// A missing record reads as an empty array, so the screen only shows the no-products
			// toast.
			JSONArray products = new JSONArray(c.moveToNext() ? c.getString(0) : "[]");
			for (int i = 0; i < products.length(); i++) {
				JSONObject o = products.getJSONObject(i);
				CarSalesProductCtrl ctrl = new CarSalesProductCtrl();
				ctrl.setProductId(o.optInt("productId"));
				ctrl.setUnitId(o.optInt("unitId"));
				ctrl.setLabel(o.optString("productName") + "(" + o.optString("unit") + ")");
				ctrl.setLoadingCount(o.optString("count"));
				nodes.add(new Node(ctrl));
			}
		} catch (Exception e) {
			ToastOrder.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
		} finally {
			c.close();
		}
	}

	private View row(Node node) {
		CarSalesProductCtrl data = node.getProductCtrl();
		// Record mode always uses the loading row, whatever type was passed.
		switch (isRecord ? TYPE_LOADING : type) {
		case TYPE_UNLOADING:
			UnLoadingView unloading = new UnLoadingView(this, node, this);
			unloading.initData(data, true);
			return unloading.getView();
		case TYPE_REGISTRATION:
			RegistrationView registration = new RegistrationView(this, node, this);
			registration.initData(data);
			return registration.getView();
		case TYPE_REPLENISHMENT:
			ReplenishmentView replenishment = new ReplenishmentView(this, node, this);
			replenishment.initData(data);
			return replenishment.getView();
		case TYPE_STOCK_TAKING:
			StockTakingView taking = new StockTakingView(this, node, this);
			taking.initData(data);
			return taking.getView();
		default:
			LoadingView loading = new LoadingView(this, node, this);
			// In record mode the quantity box is also disabled directly, so the stored counts
			// cannot be edited.
			loading.initData(data, !isRecord);
			if (isRecord) {
				loading.getView().findViewById(R.id.et_return_goods_num).setEnabled(false);
			}
			return loading.getView();
		}
	}

	@Override
	public void onPutView(Node node, EditText editText) {
		// the quantities arrive through onListNum
	}

	@Override
	public void onListNum(Editable s, Node node, EditText editText) {
		CarSalesProductCtrl ctrl = node.getProductCtrl();
		// The trimmed text is stored as typed; parsing waits until submit, so half-typed input is
		// not rejected here.
		String num = s.toString().trim();
		switch (type) {
		case TYPE_UNLOADING:
			ctrl.setUnLoadingCount(num);
			break;
		case TYPE_REGISTRATION:
			ctrl.setOutCount(num);
			break;
		case TYPE_REPLENISHMENT:
			ctrl.setReplenishmentCount(num);
			break;
		case TYPE_STOCK_TAKING:
			ctrl.setInverty(num);
			break;
		default:
			ctrl.setLoadingCount(num);
		}
	}

	/**
	 * Must read the same field that onListNum writes for the current type.
	 */
	private String count(CarSalesProductCtrl ctrl) {
		switch (type) {
		case TYPE_UNLOADING:
			return ctrl.getUnLoadingCount();
		case TYPE_REGISTRATION:
			return ctrl.getOutCount();
		case TYPE_REPLENISHMENT:
			return ctrl.getReplenishmentCount();
		case TYPE_STOCK_TAKING:
			return ctrl.getInverty();
		default:
			return ctrl.getLoadingCount();
		}
	}

	/** The submit button. */
	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_loading_submit) {
			return;
		}
		CarSalesUtil util = new CarSalesUtil(this);
		CarSalesStockDB stockDB = new CarSalesStockDB(this);
		List<Node> lines = new ArrayList<Node>();
		JSONArray data = new JSONArray();
		double total = 0;
		try {
			for (Node node : nodes) {
				// Class rows give a null count and are skipped.
				String count = node.isLeaf() ? count(node.getProductCtrl()) : null;
				// Zero is skipped except in stock taking, where it is a real count that sets the
				// stock to 0. Because stock taking is pre-filled from stored stock, every product
				// that already has a stock row is sent again unless its box is cleared.
				if (TextUtils.isEmpty(count) || (type != TYPE_STOCK_TAKING && Double.parseDouble(count) == 0)) {
					continue;
				}
				CarSalesProductCtrl ctrl = node.getProductCtrl();
				// Text that is not a number, such as "1.2.3", throws here and is reported by the
				// catch below.
				double n = Double.parseDouble(count);
				CarSalesStock stock = stockDB.findCarSalesStockByProductIdAndUnitId(ctrl.getProductId(), ctrl.getUnitId());
				// Example: with a stock of 3, an unloading entry of 5 stops the whole submit with
				// a toast that names the product, and nothing is saved.
				if (type == TYPE_UNLOADING && (stock == null || stock.getStockNum() < n)) {
					ToastOrder.makeText(this, ctrl.getLabel() + " 卸车数量超过库存", Toast.LENGTH_SHORT).show();
					return;
				}
				CarSalesProduct p = util.product(ctrl.getProductId(), ctrl.getUnitId());
				data.put(new JSONObject().put("productId", ctrl.getProductId()).put("unitId", ctrl.getUnitId())
						.put("productName", p.getName()).put("unit", p.getUnit()).put("count", count));
				lines.add(node);
				// Quantities are summed across units; the total is used only in the queue entry's
				// text.
				total += n;
			}
		} catch (Exception e) {
			ToastOrder.makeText(this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
			return;
		}
		if (lines.isEmpty()) {
			ToastOrder.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stock changes only after every row has passed the checks above.
		for (Node node : lines) {
			updateStock(stockDB, util, node.getProductCtrl());
		}
		SharedPreferencesForCarSalesUtil car = SharedPreferencesForCarSalesUtil.getInstance(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("type", String.valueOf(type));
		params.put("carId", car.getCarId());
		params.put("storeId", car.getCarSalesStoreId());
		params.put("storeName", car.getCarSalesStoreName());
		params.put("data", data.toString());
		PendingRequestVO vo = new PendingRequestVO();
		vo.setTitle(TITLES[type]);
		// Example: quantities of 3 and 2 on two products give "2种商品" and a total of 5 before
		// formatting.
		vo.setContent(TITLES[type] + " " + lines.size() + "种商品, 共" + PublicUtils.formatDouble(total));
		vo.setUrl(UrlInfo.carSalesSubmitInfo(this));
		vo.setParams(params);
		vo.setCarSales(true);
		// The local stock has already changed before this call, and nothing in this method
		// restores it.
		new CoreHttpHelper().performJustSubmit(this, vo);
		ToastOrder.makeText(this, TITLES[type] + "已提交", Toast.LENGTH_SHORT).show();
		finish();
	}

	/** What the operation does to the van's stock of the product. */
	private void updateStock(CarSalesStockDB stockDB, CarSalesUtil util, CarSalesProductCtrl ctrl) {
		// Parses again the text that onClick already checked, so the count must not change between
		// the two steps.
		double n = Double.parseDouble(count(ctrl));
		CarSalesStock stock = stockDB.findCarSalesStockByProductIdAndUnitId(ctrl.getProductId(), ctrl.getUnitId());
		// A product with no stock row gets one inserted with zero quantities, and it takes the id
		// the insert returns before the change below.
		if (stock == null) {
			CarSalesProduct p = util.product(ctrl.getProductId(), ctrl.getUnitId());
			stock = new CarSalesStock();
			stock.setProductId(ctrl.getProductId());
			stock.setUnitId(ctrl.getUnitId());
			stock.setProductName(p.getName());
			stock.setUnit(p.getUnit());
			stock.setId(stockDB.insert(stock).intValue());
		}
		// Loading adds and unloading subtracts, and the other three overwrite their value.
		// Example: with a stock of 4, loading 3 gives 7, while stock taking 3 gives 3.
		switch (type) {
		case TYPE_UNLOADING:
			stock.setStockNum(stock.getStockNum() - n);
			break;
		case TYPE_REGISTRATION:
			stock.setStockoutNum(n);
			break;
		case TYPE_REPLENISHMENT:
			stock.setReplenishmentNum(n);
			break;
		case TYPE_STOCK_TAKING:
			stock.setStockNum(n);
			break;
		default:
			stock.setStockNum(stock.getStockNum() + n);
		}
		stockDB.updateCarSalesStock(stock);
	}
}
