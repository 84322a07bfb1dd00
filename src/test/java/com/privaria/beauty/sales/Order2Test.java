/*
 * Covers the 订单2 order screens in Robolectric against a SalesServer fake that setUp seeds with
 * product, unit and price dictionaries, order controls and one bar code. One test opens an order
 * from the main menu, adds a line by scanning, picks a unit that brings its price, submits, and
 * then finds the order through search and its detail. The other opens the line editor directly
 * with price control cleared and checks the result it returns. Activity results are passed back by
 * hand with receiveResult.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.privaria.beauty.R;
import com.privaria.beauty.order2.Order2Data;
import com.privaria.beauty.order2.Order2MainActivity;
import com.privaria.beauty.order2.OrderCreateActivity;
import com.privaria.beauty.order2.OrderCreateEditActivity;
import com.privaria.beauty.order2.OrderSearchDetailActivity;
import com.privaria.beauty.order2.OrderSearchListActivity;
import com.privaria.beauty.order2.SharedPreferencesForOrder2Util;
import com.privaria.beauty.order2.bo.OrderDetail;
import com.privaria.beauty.sales.server.SalesServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 订单2: a line whose product is scanned and whose unit brings its price, the order sent and found again. */
@RunWith(RobolectricTestRunner.class)
public class Order2Test {

	private SalesServer server;
	private SalesServer.Company c;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		c = server.user(SalesTestSupport.PHONE).company;
		// Both units belong to product 7, and each unit's did keys its price: 71 is priced at 20
		// and 72 at 220. Picking 箱 (72) must therefore fill in 220.
		JSONObject dict = new JSONObject()
				.put("product", new JSONArray().put(row("did", "8", "data_1", "护发素")).put(row("did", "7", "data_1", "洗发水")))
				.put("unit", new JSONArray().put(row("did", "71", "data_1", "瓶", "productid", "7"))
						.put(row("did", "72", "data_1", "箱", "productid", "7")))
				.put("t_m_price", new JSONArray().put(row("did", "71", "data_2", "20")).put(row("did", "72", "data_2", "220")));
		// price_ctrl supplies the price behaviour; the second test clears it to show the
		// typed-price path.
		c.config.put("order2", new JSONObject().put("is_phone_price", 2).put("price_ctrl", "price|2|单价")
				.put("unit_ctrl", row("id", "1", "name", "单位", "dicttable", "unit").toString())
				.put("product_ctrl", new JSONArray().put(row("id", "1", "name", "产品", "dicttable", "product")).toString())
				.put("dict", dict).toString());
		// The bar code maps to product 7, 洗发水.
		c.barcodes.put("6900000000007", "7");
		SalesTestSupport.init();
	}

	/**
	 * Builds a JSON object from alternating keys and values; a trailing key without a value is
	 * ignored because of the i + 1 < length check.
	 */
	private static JSONObject row(String... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		return o;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void scannedLineOrderedAndFound() throws Exception {
		// The main screen is opened with menuType 8; its first row creates an order and its second
		// searches.
		Intent it = new Intent(SalesTestSupport.context(), Order2MainActivity.class).putExtra("menuType", 8);
		Order2MainActivity main = Robolectric.buildActivity(Order2MainActivity.class, it).setup().get();
		LinearLayout rows = main.findViewById(R.id.ll_order2_layout);
		rows.getChildAt(0).performClick();
		OrderCreateActivity create = Robolectric.buildActivity(OrderCreateActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewGroup stores = create.findViewById(R.id.dropdown_order2_store);
		((ListView) stores.getChildAt(1)).performItemClick(null, 0, 0);
		// The add button starts the line editor for result; the request is kept so the editor's
		// result can be passed back.
		create.findViewById(R.id.btn_order2_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(create).getNextStartedActivityForResult();
		OrderCreateEditActivity edit = Robolectric.buildActivity(OrderCreateEditActivity.class, add.intent).setup().get();

		// the bar code of 洗发水, typed into the scanner
		scan(edit, "6900000000007");
		Spinner units = edit.findViewById(R.id.et_order_create_unit);
		// Scanning product 7 loads its two units; index 1 is 箱.
		SalesTestSupport.waitFor(() -> units.getCount() == 2);
		units.setSelection(1);
		EditText price = edit.findViewById(R.id.et_order_create_price);
		// Choosing the unit fills in the price from t_m_price, 220 for unit 72.
		SalesTestSupport.waitFor(() -> "220".equals(price.getText().toString()));
		((EditText) edit.findViewById(R.id.et_order_create_quantity)).setText("2");
		edit.findViewById(R.id.ll_order2_add_save).performClick();
		// Robolectric does not return results by itself, so the editor's result code and intent
		// are passed to the create screen by hand.
		shadowOf(create).receiveResult(add.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		LinearLayout lines = create.findViewById(R.id.ll_order2_details);
		// The line text is product, quantity with unit, price and amount: 2 × 220 = 440.
		assertEquals("洗发水  2箱 × 220 = 440", ((TextView) lines.getChildAt(0)).getText().toString());
		create.findViewById(R.id.btn_order2_submit).performClick();
		SalesTestSupport.waitFor(create::isFinishing);
		// The first order kept at the server for the phone has amount 440.
		assertEquals(440, c.orders2.get(SalesTestSupport.PHONE).get(0).getDouble("amount"), 0.001);

		rows.getChildAt(1).performClick();
		OrderSearchListActivity search = Robolectric.buildActivity(OrderSearchListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout found = search.findViewById(R.id.ll_order2_search_list);
		// The search list must reach two children before the second one is opened.
		SalesTestSupport.waitFor(() -> found.getChildCount() == 2);
		found.getChildAt(1).findViewById(-100).performClick();
		OrderSearchDetailActivity detail = Robolectric.buildActivity(OrderSearchDetailActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		LinearLayout detailLines = detail.findViewById(R.id.ll_order2_detail_lines);
		// The detail line shows product, quantity with unit, and amount.
		assertEquals("洗发水  2箱  440  ", ((TextView) detailLines.getChildAt(0)).getText().toString());
	}

	@Test
	public void unitChosenWithoutPriceControl() throws Exception {
		// no price control: the price is typed, the unit only chosen
		SharedPreferencesForOrder2Util.getInstance(SalesTestSupport.context()).setPriceCtrl("");
		// With price control cleared in preferences, the editor is opened directly and the price
		// is typed: 15 × 2 = 30.
		OrderCreateEditActivity edit = Robolectric.buildActivity(OrderCreateEditActivity.class,
				new Intent(SalesTestSupport.context(), OrderCreateEditActivity.class)).setup().get();
		scan(edit, "6900000000007");
		Spinner units = edit.findViewById(R.id.et_order_create_unit);
		SalesTestSupport.waitFor(() -> units.getCount() == 2);
		units.setSelection(1);
		// The test waits for the selection to settle before typing, so the chosen unit is 箱 when
		// the line is saved.
		SalesTestSupport.waitFor(() -> units.getSelectedItemPosition() == 1);
		((EditText) edit.findViewById(R.id.et_order_create_price)).setText("15");
		((EditText) edit.findViewById(R.id.et_order_create_quantity)).setText("2");
		edit.findViewById(R.id.ll_order2_add_save).performClick();
		// The editor's result carries the line as JSON under "updateDetailJson", which is parsed
		// back with Order2Data.
		OrderDetail line = Order2Data.json2OrderDetail(
				new JSONObject(shadowOf(edit).getResultIntent().getStringExtra("updateDetailJson")));
		assertEquals("箱", line.getProductUnit().getCtrlCol());
		assertEquals(30, line.getAmount(), 0.001);
	}

	/** Types code into the bar-code scanner that the line's scan button opens, and hands its answer back. */
	private static void scan(OrderCreateEditActivity edit, String code) {
		// The scan button starts the scanner for result.
		edit.findViewById(R.id.ll_order2_shape_code).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(edit).getNextStartedActivityForResult();
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// In the scanner, the content frame's first child holds an EditText at index 0 and its
		// confirm button at index 1.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// The scanner's result is passed to the editor by hand, as with the line editor above.
		shadowOf(edit).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}
}
