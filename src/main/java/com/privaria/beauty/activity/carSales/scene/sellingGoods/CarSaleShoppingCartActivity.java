/*
 * Builds a sales form from the local store table and the van's stock, and on submit lowers that
 * stock and queues one sale upload. onCreate fills the store spinner and preselects the store
 * remembered in preferences. It lists only stock rows above zero, with their prices, and adds the
 * payment fragment on first creation. goods, counts and prices are filled in the same loop, so
 * index i means the same product in all three lists. onClick reads the payment values from
 * SharedPreferencesForCarSalesUtil, not from the fragment.
 */
package com.privaria.beauty.activity.carSales.scene.sellingGoods;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.carSales.bo.CarSalesContact;
import com.privaria.beauty.activity.carSales.bo.CarSalesProduct;
import com.privaria.beauty.activity.carSales.bo.CarSalesStock;
import com.privaria.beauty.activity.carSales.db.CarSalesStockDB;
import com.privaria.beauty.activity.carSales.util.CarSalesUtil;
import com.privaria.beauty.activity.carSales.util.SharedPreferencesForCarSalesUtil;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车销开单: a sale from the van to a customer store - the quantities of the goods the van holds,
 * and the payment collected (CarSaleShouKuanFragment: amount, reduction, message, contact). Handing
 * it in takes the goods off the van's stock and queues the sale for the server.
 */
public class CarSaleShoppingCartActivity extends FragmentActivity implements View.OnClickListener {

	/** the customer store */
	public String storeId;
	/** the contact chosen in the payment fragment */
	public CarSalesContact carSalesContact;

	/**
	 * Each entry is {storeId, storeName}, in the same order as the spinner's names.
	 */
	private List<String[]> stores = new ArrayList<String[]>();
	private List<CarSalesStock> goods;
	/**
	 * Entry i is the quantity box for goods.get(i).
	 */
	private List<EditText> counts = new ArrayList<EditText>();
	/**
	 * Entry i is the price for goods.get(i); it is 0 when no configured product matches, so that
	 * product adds nothing to the amount.
	 */
	private List<Double> prices = new ArrayList<Double>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_sale_shopping_cart);
		findViewById(R.id.title_back).setOnClickListener(this);
		final SharedPreferencesForCarSalesUtil pref = SharedPreferencesForCarSalesUtil.getInstance(this);
		DatabaseHelper helper = DatabaseHelper.getInstance(this);
		Cursor c = helper.getReadableDatabase().query(helper.ORG_STORE_TABLE, new String[] { "storeId", "storeName" },
				null, null, null, null, "id");
		List<String> names = new ArrayList<String>();
		int selected = 0;
		// If no store id matches pref.getStoreId(), selected stays 0 and the first store is
		// chosen.
		while (c.moveToNext()) {
			stores.add(new String[] { c.getString(0), c.getString(1) });
			names.add(c.getString(1));
			if (c.getString(0).equals(pref.getStoreId())) {
				selected = names.size() - 1;
			}
		}
		c.close();
		Spinner spinner = (Spinner) findViewById(R.id.sp_car_sale_store);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		// With no stores, storeId stays null and submit is refused with a toast.
		if (!stores.isEmpty()) {
			spinner.setSelection(selected);
			storeId = stores.get(selected)[0];
			// Writing the store here keeps preferences in line with the spinner, because
			// onItemSelected skips a store that equals storeId.
			pref.setStore(storeId, stores.get(selected)[1]);
		}
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only a real change of store clears the contact, which belongs to a store; the
				// initial selection callback finds the same id and keeps the contact.
				if (!stores.get(position)[0].equals(storeId)) {
					storeId = stores.get(position)[0];
					pref.setStore(storeId, stores.get(position)[1]);
					carSalesContact = null;
					pref.setCarSalesContactId(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		LinearLayout rows = (LinearLayout) findViewById(R.id.ll_car_sale_goods);
		CarSalesUtil util = new CarSalesUtil(this);
		goods = new ArrayList<CarSalesStock>();
		for (CarSalesStock stock : new CarSalesStockDB(this).findCarSalesStock()) {
			// Stock rows at zero or below are not offered for sale.
			if (stock.getStockNum() <= 0) {
				continue;
			}
			View row = View.inflate(this, R.layout.car_sale_cart_item, null);
			CarSalesProduct product = util.product(stock.getProductId(), stock.getUnitId());
			prices.add(product == null ? 0 : product.getPrice());
			((TextView) row.findViewById(R.id.tv_cart_goods)).setText(stock.getProductName() + "(" + stock.getUnit()
					+ ")  ¥" + PublicUtils.formatDouble(prices.get(prices.size() - 1)) + "  库存 "
					+ PublicUtils.formatDouble(stock.getStockNum()));
			counts.add((EditText) row.findViewById(R.id.et_cart_num));
			goods.add(stock);
			rows.addView(row);
		}
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would give a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_car_sale_shoukuan, new CarSaleShouKuanFragment()).commitNow();
		}
		findViewById(R.id.btn_car_sale_submit).setOnClickListener(this);
	}

	/** The submit button. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
			return;
		}
		if (v.getId() != R.id.btn_car_sale_submit) {
			return;
		}
		if (TextUtils.isEmpty(storeId)) {
			ToastOrder.makeText(this, "请先选择客户", Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferencesForCarSalesUtil pref = SharedPreferencesForCarSalesUtil.getInstance(this);
		JSONArray data = new JSONArray();
		List<Integer> sold = new ArrayList<Integer>();
		double amount = 0;
		try {
			for (int i = 0; i < goods.size(); i++) {
				String count = counts.get(i).getText().toString().trim();
				// Blank and zero boxes are skipped; text that is not a number throws and is
				// reported by the catch below.
				if (TextUtils.isEmpty(count) || Double.parseDouble(count) == 0) {
					continue;
				}
				CarSalesStock stock = goods.get(i);
				// Example: with a stock of 2, an entry of 3 stops the submit with a toast before
				// any stock changes.
				if (Double.parseDouble(count) > stock.getStockNum()) {
					ToastOrder.makeText(this, stock.getProductName() + " 库存不足", Toast.LENGTH_SHORT).show();
					return;
				}
				data.put(new JSONObject().put("productId", stock.getProductId()).put("unitId", stock.getUnitId())
						.put("productName", stock.getProductName()).put("unit", stock.getUnit()).put("count", count));
				sold.add(i);
				// Example: 3 at a price of 12.5 adds 37.5 to the amount.
				amount += Double.parseDouble(count) * prices.get(i);
			}
		} catch (Exception e) {
			ToastOrder.makeText(this, "请输入正确的数量", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sold.isEmpty()) {
			ToastOrder.makeText(this, "请输入数量", Toast.LENGTH_SHORT).show();
			return;
		}
		CarSalesStockDB stockDB = new CarSalesStockDB(this);
		// Stock is lowered only after all rows have passed the checks, by parsing the same boxes
		// again.
		for (int i : sold) {
			CarSalesStock stock = goods.get(i);
			stock.setStockNum(stock.getStockNum() - Double.parseDouble(counts.get(i).getText().toString().trim()));
			stockDB.updateCarSalesStock(stock);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		// Type 6 marks a sale, next to LoadingListActivity's codes 1 to 5.
		params.put("type", "6");
		params.put("carId", pref.getCarId());
		params.put("storeId", storeId);
		params.put("storeName", pref.getStoreName());
		params.put("data", data.toString());
		params.put("amount", PublicUtils.formatDouble(amount));
		params.put("shoukuan", pref.getShouKuan());
		params.put("jianmian", pref.getJianMian());
		params.put("leaveMessage", pref.getLeaveMessage());
		// Sent as an empty string when no contact was chosen.
		params.put("contactId", carSalesContact == null ? "" : String.valueOf(carSalesContact.getContactsId()));
		PendingRequestVO vo = new PendingRequestVO();
		vo.setTitle("车销开单");
		vo.setContent(pref.getStoreName() + " 金额" + PublicUtils.formatDouble(amount) + " 收款" + pref.getShouKuan());
		vo.setUrl(UrlInfo.carSalesSubmitInfo(this));
		vo.setParams(params);
		vo.setCarSales(true);
		new CoreHttpHelper().performJustSubmit(this, vo);
		// The payment values are reset only when getIsStatus returns "1"; otherwise they carry
		// over to the next sale.
		if ("1".equals(pref.getIsStatus())) {
			pref.setShouKuan("0");
			pref.setJianMian("0");
			pref.setLeaveMessage("");
		}
		ToastOrder.makeText(this, "开单已提交", Toast.LENGTH_SHORT).show();
		finish();
	}
}
