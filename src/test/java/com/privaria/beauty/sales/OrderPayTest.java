/*
 * Tests OrderListActivity, the list that pays chosen order rows, against a local SalesServer.
 * setUp defines module 14 with two listed columns, stores one row (A001, 12.5) and puts a
 * connected Wi-Fi network on the shadow ConnectivityManager. openAndChooseTheRow opens the list
 * with a module bundle, waits for the row and ticks it; pay then asks for a payment order and
 * returns its confirm dialog. The tests cover a cancelled UnionPay payment, a fresh payment order
 * after the confirm is dismissed, a reply that arrives after the list has closed, cell alignment
 * after a type 16 column, and a list opened with no columns.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.pay.OrderListActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 订单支付: an order row chosen, its payment order from the server, UnionPay (a billing stand-in) leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	private SalesServer server;
	private SalesServer.Company c;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		c = server.user(SalesTestSupport.PHONE).company;
		// The builder calls chain on the company: module 14 sits under 8, column 1401 holds the
		// order number and 1402 the amount.
		c.mod(14, 8, "订单支付").func(1401, 14, "订单号", 3, 0).listed(1, 0).func(1402, 14, "金额", 3, 2).listed(1, 0);
		Map<String, String> row = new HashMap<String, String>();
		row.put("targetid", "14");
		row.put("timestamp", "t1");
		row.put("1401", "A001");
		row.put("1402", "12.5");
		// keepRow stores the row under its targetid, 14, the key that c.rows.get("14") reads back
		// later.
		c.keepRow(row);
		SalesTestSupport.init();
		ConnectivityManager cm = (ConnectivityManager) SalesTestSupport.context()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The shadow ConnectivityManager reports a connected Wi-Fi network to the app.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void payChosenOrderStaysUnpaid() throws Exception {
		OrderListActivity list = openAndChooseTheRow();
		Dialog confirm = pay(list);
		// The 12.5 from the row is shown with two decimals, as 12.50.
		assertEquals("12.50 元", ((TextView) confirm.findViewById(R.id.tv_confirm_order_sum)).getText().toString());
		// P000001 is the first payment order the server hands out in this test.
		assertEquals("P000001", ((TextView) confirm.findViewById(R.id.tv_confirm_order_no)).getText().toString());
		confirm.findViewById(R.id.bt_confirm_order_ok).performClick();

		// the plug-in takes no payment
		Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
		// Paying starts PayActivity for a result. Building it and passing its result code and
		// intent back to the list plays out its return with no payment made.
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		Activity plugin = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		shadowOf(list).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		Dialog result = ShadowDialog.getLatestDialog();
		// The result dialog reports a cancelled payment, and the server still holds the order as
		// unpaid.
		assertEquals("取消支付 !", ((TextView) result.findViewById(R.id.tv_order_pay_state)).getText().toString());
		assertEquals("unpaid", c.payOrders.get(0).getString("state"));
	}

	@Test
	public void payingAgainAfterTheConfirmWasClosedWithBackShowsTheNewOrder() throws Exception {
		OrderListActivity list = openAndChooseTheRow();
		Dialog confirm = pay(list);
		// After the confirm is closed with back, paying again must get a fresh payment order: the
		// second one, P000002, not the first again.
		confirm.onBackPressed();
		confirm = pay(list);
		assertEquals("P000002", ((TextView) confirm.findViewById(R.id.tv_confirm_order_no)).getText().toString());
	}

	@Test
	public void anOrderAnsweredAfterTheListWasLeftShowsNoDialog() throws Exception {
		OrderListActivity list = openAndChooseTheRow();
		// payOrder starts the request, and finish closes the list before the reply arrives.
		list.payOrder(null);
		list.finish(); // the user leaves while the order is asked for
		// Waits up to 1000 × 10 ms, about 10 seconds, for the reply to be queued as message 1 on
		// orderHandler, since the answer comes from another thread.
		for (int i = 0; i < 1000 && !list.orderHandler.hasMessages(1); i++) {
			Thread.sleep(10);
		}
		// Running the main looper handles that message. The latest dialog afterwards must not be
		// the confirm, which is the one with the OK button.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm_order_ok));
	}

	@Test
	public void aValueAfterAType16ColumnStaysUnderItsTitle() throws Exception {
		// Adds two columns, 1403 of type 16 and 1404 after it, and writes 1404's value 加急 into the
		// stored row.
		c.func(1403, 14, "附件", 16, 0).listed(1, 0).func(1404, 14, "备注", 3, 0).listed(1, 0);
		c.rows.get("14").get(0).put("1404", "加急");
		// init runs again so the app picks up the columns added after setUp's init.
		SalesTestSupport.init();
		OrderListActivity list = openAndChooseTheRow();
		LinearLayout title = (LinearLayout) list.findViewById(R.id.ll_title);
		LinearLayout row = (LinearLayout) ((ExpandableListView) list.findViewById(R.id.elv_search))
				.getExpandableListAdapter().getGroupView(0, false, null, null);
		// The title has 备注 at child 4. In the row the same cell is at 2 + 4 = 6, because the row's
		// cells come after two icons.
		assertEquals("备注", ((TextView) title.getChildAt(4)).getText().toString());
		// the row's cells follow its two icons
		assertEquals("加急", ((TextView) row.getChildAt(2 + 4)).getText().toString());
	}

	@Test
	public void aListWithoutColumnsClosesWithANote() throws Exception {
		// Opened with no bundle, the list has no module and no columns, so it finishes at once and
		// shows a toast.
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		assertTrue(list.isFinishing());
		assertTrue(ShadowToast.showedToast("未配置列,请联系管理员!"));
	}

	private OrderListActivity openAndChooseTheRow() throws Exception {
		// The module is read back from the app's ModuleDB by menu id 14.
		Module module = new ModuleDB(SalesTestSupport.context()).findModuleByMenuId(14).get(0);
		// the bundle ModuleActivity.pay gives a module of type 8
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", module.getMenuId());
		bundle.putSerializable("module", module);
		Intent it = new Intent(SalesTestSupport.context(), OrderListActivity.class).putExtra("bundle", bundle);
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, it).setup().get();
		ExpandableListAdapter rows = ((ExpandableListView) list.findViewById(R.id.elv_search)).getExpandableListAdapter();
		// The row loads in the background; a group count of 1 means the stored row is in.
		SalesTestSupport.waitFor(() -> rows.getGroupCount() == 1);
		LinearLayout first = (LinearLayout) rows.getGroupView(0, false, null, null);
		// Ticking the pay selector marks the row as chosen before payOrder is called.
		first.findViewById(R.id.iv_pay_isSelected).performClick();
		return list;
	}

	/** Pays the chosen rows: the confirm dialog of the payment order the server made. */
	private static Dialog pay(OrderListActivity list) throws Exception {
		// The previous latest dialog is kept so the wait below succeeds only on a newer dialog.
		// Without it, a second pay could return the old confirm.
		Dialog before = ShadowDialog.getLatestDialog();
		list.payOrder(null);
		// The new dialog must also have the OK button, which tells the confirm apart from any
		// other dialog.
		SalesTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm_order_ok) != null);
		return ShadowDialog.getLatestDialog();
	}
}
