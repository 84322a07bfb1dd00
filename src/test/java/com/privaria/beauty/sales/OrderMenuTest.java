/*
 * Covers the order menu tiles and the ordering they open, against a local SalesServer. setUp gives
 * the company one product and return hours that start and end at 00:00, which shows up as a
 * disabled second tile. The test opens the order tile, adds one product line through
 * CreateOrderDetailActivity, submits the order and checks its total on the server. It then opens
 * the purchase report tile for the same store and expects the ordered quantity there. Every screen
 * starts from a plain host Activity and is built from the intent the previous click started.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order.CreateOrderActivity;
import com.privaria.beauty.order.CreateOrderDetailActivity;
import com.privaria.beauty.order.OrderPurchaseActivity;
import com.privaria.beauty.order.bo.OrderMenu;
import com.privaria.beauty.order.view.OrderMenuItem;
import com.privaria.beauty.sales.server.SalesServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 订货: the order menu's tiles within their hours, an order made for a store, its products in the store's stock. */
@RunWith(RobolectricTestRunner.class)
public class OrderMenuTest {

	private SalesServer server;
	private SalesServer.Company c;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		c = server.user(SalesTestSupport.PHONE).company;
		// ordering has no hours (always open), returns are closed all day
		c.pss.put("product", new JSONArray().put(new JSONObject().put("did", "7").put("name", "洗发水")))
				.put("returned_timeconf", "2")
				.put("returned_starttime", "00:00").put("returned_endtime", "00:00");
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a menu entry with only its type and name set. The tiles below use type 1 for
	 * ordering, 5 for returns and 3 for the purchase report.
	 */
	private static OrderMenu menu(int type, String name) {
		OrderMenu m = new OrderMenu();
		m.setType(type);
		m.setOrderMenuName(name);
		return m;
	}

	@Test
	public void orderForAStore() throws Exception {
		// A plain Activity is enough as the host because OrderMenuItem is built directly and its
		// clicks start activities from that host.
		Activity host = Robolectric.setupActivity(Activity.class);
		// The first menu fills the first tile and the second menu fills the second tile.
		OrderMenuItem item = new OrderMenuItem(host, menu(1, "订货"), menu(5, "退货"));
		item.setStoreInfo("100", "朝阳店");
		// returns are closed all day
		assertFalse(item.getView().findViewById(R.id.ll_order_menu_second).isEnabled());
		// The second tile's text shows the return window by its start and end time, here
		// 00:00-00:00.
		assertEquals("仅每日 00:00-00:00", ((TextView) item.getView().findViewById(R.id.tv_order_menu_date_second))
				.getText().toString());

		item.getView().findViewById(R.id.ll_order_menu_first).performClick();
		ActivityController<CreateOrderActivity> create = Robolectric.buildActivity(CreateOrderActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		create.get().findViewById(R.id.btn_create_order_add).performClick();
		Intent next = shadowOf(create.get()).getNextStartedActivity();
		// The add button's started intent opens the detail screen for one product line.
		CreateOrderDetailActivity detail = Robolectric.buildActivity(CreateOrderDetailActivity.class, next).setup().get();
		ViewGroup products = detail.findViewById(R.id.dropdown_order_product);
		((ListView) products.getChildAt(1)).performItemClick(null, 0, 0);
		((EditText) detail.findViewById(R.id.et_order_detail_number)).setText("3");
		((EditText) detail.findViewById(R.id.et_order_detail_price)).setText("12.5");
		// Saving the first product with quantity 3 and price 12.5 closes the detail screen right
		// away, with no wait needed.
		detail.findViewById(R.id.btn_order_detail_save).performClick();
		assertEquals(true, detail.isFinishing());

		// Pausing and resuming the create screen is what brings the saved line into its product
		// list in this test.
		create.pause().resume();
		LinearLayout lines = create.get().findViewById(R.id.ll_create_order_products);
		// 3 × 12.5 gives the line total 37.5.
		assertEquals("37.5", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_order_product_totalPrice))
				.getText().toString());
		create.get().findViewById(R.id.btn_create_order_submit).performClick();
		// Submit sends the order in the background and the screen finishes when it is done. The
		// server then holds the total as the text 37.5.
		SalesTestSupport.waitFor(create.get()::isFinishing);
		assertEquals("37.5", c.pssOrders.get(0).getString("total"));

		// the store's stock report shows what was ordered
		OrderMenuItem report = new OrderMenuItem(host, menu(3, "进货"), null);
		// Only the first tile is clicked, since this item is built with no second menu.
		report.setStoreInfo("100", "朝阳店");
		report.getView().findViewById(R.id.ll_order_menu_first).performClick();
		OrderPurchaseActivity purchase = Robolectric.buildActivity(OrderPurchaseActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = purchase.findViewById(R.id.lv_order_report);
		// The adapter stays null until the report has loaded, so both the null check and the count
		// are polled.
		SalesTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The report line joins the product name from setUp with the quantity 3 just ordered.
		assertEquals("洗发水  进货：3", list.getAdapter().getItem(0));
	}
}
