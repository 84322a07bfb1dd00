/*
 * Checks a store's stock list and a stock count sent from it, against a local SalesServer. setUp
 * gives the company one difference reason (did 3, 损耗) and one inventory record for product 7 in
 * store 100. The test opens OrderStockList and checks the computed stock, then opens
 * OrderStockUpdate from the row. It sends a count of 12 through the confirm dialog, hands the
 * result back to the list and restarts the list until it shows 12. stockShown lays out the
 * ListView on every call, because rows exist as children only after layout.
 */
package com.privaria.beauty.sales;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order.OrderStockList;
import com.privaria.beauty.order.OrderStockUpdate;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 库存: a store's stock list, and a stock count sent from it that the list then shows. */
@RunWith(RobolectricTestRunner.class)
public class OrderStockTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		c.pss.put("stocktakediffer", new JSONArray().put(new JSONObject().put("did", "3").put("name", "损耗")));
		// These four counts feed the stock figure the list computes; reporttime is carried along
		// but not asserted.
		c.inventory.put("100", new JSONArray().put(new JSONObject().put("productid", 7).put("productname", "洗发水")
				.put("reporttime", "2026-05-01").put("inventorycount", 10).put("stockcount", 5)
				.put("returnedcount", 2).put("totalsales", 3)));
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void countStockOfAProduct() throws Exception {
		Intent it = new Intent(SalesTestSupport.context(), OrderStockList.class)
				.putExtra("storeId", "100").putExtra("storeName", "朝阳店");
		ActivityController<OrderStockList> list = Robolectric.buildActivity(OrderStockList.class, it).setup();
		ListView lv = list.get().findViewById(R.id.order_stock_listView);
		// stockShown returns null until a row exists, so waitFor polls until the load has
		// finished.
		SalesTestSupport.waitFor(() -> stockShown(lv) != null);
		// 10 counted + 5 bought - 2 returned - 3 sold
		assertEquals("10", stockShown(lv));

		// Clicking the first row starts OrderStockUpdate for that product.
		lv.getChildAt(0).performClick();
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		OrderStockUpdate update = Robolectric.buildActivity(OrderStockUpdate.class, next).setup().get();
		// The update screen starts from the list's computed 10.
		assertEquals("10", ((TextView) update.findViewById(R.id.tv_order_stock_number)).getText().toString());
		((EditText) update.findViewById(R.id.et_order_stock_update_stock_check)).setText("12");
		// Submitting opens a confirm dialog, and the count is sent after its OK button is pressed.
		update.findViewById(R.id.ll_order_stock_update_submit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.bt_order_confirm_ok).performClick();
		SalesTestSupport.waitFor(update::isFinishing);
		// The result code is the resource id R.id.order_stock_submit_return.
		assertEquals(R.id.order_stock_submit_return, shadowOf(update).getResultCode());
		// The last request posted to the server is the count. Its ressonid is 3, the did of the
		// only reason seeded.
		SalesServer.Posted sent = server.posted().get(server.posted().size() - 1);
		assertEquals("3", sent.fields.get("ressonid"));

		// back on the list, which reloads
		shadowOf(list.get()).receiveResult(next, R.id.order_stock_submit_return, null);
		// The result is handed back to the list, which then goes through stop and restart; that is
		// how it reloads here. The wait polls until the new count 12 is shown.
		list.pause().stop().restart().start().resume();
		SalesTestSupport.waitFor(() -> "12".equals(stockShown(lv)));
	}

	private static String stockShown(ListView lv) {
		// A ListView creates its child rows only during layout. Measuring it at 480 × 800 and
		// laying it out makes row 0 exist once the adapter has data.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildCount() == 0 ? null
				: ((TextView) lv.getChildAt(0).findViewById(R.id.tv_order_stock_control_stock_number)).getText().toString();
	}
}
