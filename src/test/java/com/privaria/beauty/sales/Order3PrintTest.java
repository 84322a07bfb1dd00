/*
 * Prints a delivery slip for one of a store's orders and checks the bytes sent to the printer.
 * setUp seeds two orders for store 100: D0001, charged 40 with 30 paid, and D0002, charged 15 with
 * nothing paid. The test pairs one Bluetooth device, opens the send list for the store, picks
 * D0001 and checks the preview's debt line. It then presses print and, after the completion toast,
 * reads back what was written to the socket held by btmanager.Pos. The decoded text must hold the
 * slip's fields, with the title, order number and product in that order.
 */
package com.privaria.beauty.sales;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order3.send.Order3SendActivity;
import com.privaria.beauty.order3.send.Order3SendPriviewActivity;
import com.privaria.beauty.sales.server.SalesServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 送货单: an order's delivery slip, with the store's other debt, printed on the paired Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
public class Order3PrintTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		c.orders.add(order("D0001", 40, 30, new JSONObject().put("name", "洗发水").put("unit", "瓶").put("number", 2)));
		c.orders.add(order("D0002", 15, 0, new JSONObject().put("name", "护发素").put("unit", "瓶").put("number", 1)));
		SalesTestSupport.init();
	}

	/**
	 * Builds one order for store 100 (朝阳店) with a single product line. actual is the amount
	 * charged, paid goes into shoukuan, and the message 放前台 must reappear on the printed slip.
	 */
	private static JSONObject order(String no, double actual, double paid, JSONObject product) throws Exception {
		return new JSONObject().put("orderno", no).put("storeid", "100").put("storename", "朝阳店")
				.put("ordertime", "2026-05-01 10:00").put("products", new JSONArray().put(product))
				.put("actualamount", actual).put("shoukuan", paid).put("message", "放前台").put("orderstate", "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void slipPrinted() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		// After this call the device is the adapter's only bonded device.
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		Intent it = new Intent(SalesTestSupport.context(), Order3SendActivity.class).putExtra("storeId", "100");
		Order3SendActivity send = Robolectric.buildActivity(Order3SendActivity.class, it).setup().get();
		LinearLayout rows = send.findViewById(R.id.ll_order3_search_list);
		// The list loads in the background; three children appear once both orders are in.
		SalesTestSupport.waitFor(() -> rows.getChildCount() == 3);
		// newest first: D0002, then D0001
		rows.getChildAt(2).performClick();
		Order3SendPriviewActivity preview = Robolectric.buildActivity(Order3SendPriviewActivity.class,
				shadowOf(send).getNextStartedActivity()).setup().get();
		// For D0001 the unpaid amount is 40 − 30 = 10. The history debt of 15 is D0002's 15 − 0,
		// the store's other open order.
		String shown = ((TextView) preview.findViewById(R.id.tv_order3_send_lines)).getText().toString();
		assertTrue(shown, shown.contains("未收款：10  历史欠款：15"));

		preview.findViewById(R.id.btn_order3_send_print).performClick();
		SalesTestSupport.waitFor(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
		// The socket is a private static field of btmanager.Pos, hence the reflection and
		// get(null). It is read only after the toast, so the print has already been written.
		java.lang.reflect.Field f = btmanager.Pos.class.getDeclaredField("socket");
		f.setAccessible(true);
		InputStream sink = shadowOf((BluetoothSocket) f.get(null)).getOutputStreamSink();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// available() on the shadow's sink counts bytes already written, so the loop drains what
		// the print sent and stops without blocking.
		while (sink.available() > 0) {
			got.write(sink.read());
		}
		// The checks on Chinese text pass only if the app wrote it in GBK, so the bytes are
		// decoded with that charset.
		String text = new String(got.toByteArray(), Charset.forName("GBK"));
		// Exact spacing matters for contains: the paid amount is "30 元" with a space, while the
		// other amounts have none.
		for (String part : new String[] { "送 货 单", "朝阳店", "D0001", "洗发水", "40元", "30 元", "10元", "15元", "放前台" }) {
			assertTrue(part + " in " + text, text.contains(part));
		}
		assertTrue(text, text.indexOf("送 货 单") < text.indexOf("D0001") && text.indexOf("D0001") < text.indexOf("洗发水"));
	}
}
