/*
 * Builds a delivery slip from the order JSON passed in the intent and prints it over Bluetooth.
 * onCreate parses the order into the public fields: number and time, store name, amounts formatted
 * by PublicUtils, message, contact and product lines. It shows them in two text views and wires
 * the print button. print hands the activity itself to Order3PrintForSend, connects to a paired
 * device and prints on a background thread, then reports the outcome by toast on the UI thread.
 * onDestroy releases the printer.
 */
package com.privaria.beauty.order3.send;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.order3.bo.Order3Contact;
import com.privaria.beauty.order3.db.Order3ContactsDB;
import com.privaria.beauty.order3.print.Order3PrintForSend;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.widget.ToastOrder;
import com.solvovan.yhshxc.print.device.BM9000;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 送货单: the delivery slip of an order (extra "order", as the search answers it; "history" the
 * store's unpaid amount on its other orders), and 打印 to the first paired Bluetooth printer.
 */
public class Order3SendPriviewActivity extends AbsBaseActivity {

	/** lines "order number \t order time" */
	public String orderNo;
	/**
	 * Filled in onCreate in the order of the JSON products array, one entry per product.
	 */
	public List<Order3SendPriviewListData> order3SendPriviewListData = new ArrayList<Order3SendPriviewListData>();
	public String amount;
	public String amountHistory;
	public String unPayAmount;
	public String orderAmount;
	/**
	 * Starts as "", so the header keeps an empty line when no contact is found.
	 */
	public String contact = "";
	/**
	 * These strings stay null if parsing throws before they are set, and the text views then show
	 * "null".
	 */
	public String khmc;
	public String sendMsg;
	/**
	 * Created and initialised on the first print, reused afterwards, and released in onDestroy.
	 */
	private BM9000 printer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order3_send_preview);
		((android.widget.TextView) findViewById(R.id.tv_order3_title)).setText("送货单");
		initBase();
		StringBuilder text = new StringBuilder();
		try {
			JSONObject order = new JSONObject(getIntent().getStringExtra("order"));
			// getString throws when orderno is missing, which aborts the rest of the parsing;
			// ordertime is optional and becomes "" when absent.
			orderNo = order.getString("orderno") + "\t" + order.optString("ordertime");
			khmc = order.optString("storename");
			double actual = order.optDouble("actualamount", 0);
			double paid = order.optDouble("shoukuan", 0);
			orderAmount = PublicUtils.formatDouble(actual);
			amount = PublicUtils.formatDouble(paid);
			// The unpaid amount is computed before formatting, for example 120.5 − 100.0 = 20.5.
			unPayAmount = PublicUtils.formatDouble(actual - paid);
			// history falls back to 0 when the extra is absent.
			amountHistory = PublicUtils.formatDouble(getIntent().getDoubleExtra("history", 0));
			sendMsg = order.optString("message");
			String contactId = order.optString("contactid");
			// The contact is looked up only when contactid is all digits. An empty or non-numeric
			// id leaves contact empty. A digit string too long for int makes parseInt throw, which
			// the catch below absorbs, so the products after it are not read.
			if (contactId.matches("\\d+")) {
				Order3Contact c = new Order3ContactsDB(this).findOrderContactsByContactsIdAndStoreId(
						Integer.parseInt(contactId), order.getString("storeid"));
				if (c != null) {
					contact = c.getUserName() + " " + c.getPhone() + "\n" + c.getAddress();
				}
			}
			// getJSONArray throws when products is missing, which leaves the line list and the
			// text empty.
			JSONArray products = order.getJSONArray("products");
			for (int i = 0; i < products.length(); i++) {
				JSONObject p = products.getJSONObject(i);
				Order3SendPriviewListData line = new Order3SendPriviewListData();
				line.setName(p.optString("name"));
				line.setUnit(p.optString("unit"));
				line.setNumber(p.optDouble("number", 0));
				order3SendPriviewListData.add(line);
				// Each product adds one text line of the form "name  number unit".
				text.append(line.getName()).append("  ").append(PublicUtils.formatDouble(line.getNumber()))
						.append(line.getUnit()).append("\n");
			}
		} catch (Exception e) {
			// On any parse error, the fields set so far are kept and the screen shows whatever was
			// parsed.
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_order3_send_head)).setText(khmc + "\n" + contact + "\n" + orderNo);
		((TextView) findViewById(R.id.tv_order3_send_lines)).setText(text.toString() + "订单金额：" + orderAmount
				+ "  本次收款：" + amount + "  未收款：" + unPayAmount + "  历史欠款：" + amountHistory);
		findViewById(R.id.btn_order3_send_print).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				print();
			}
		});
	}

	private void print() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter, or with no paired devices, a toast is shown and nothing is connected.
		Iterator<BluetoothDevice> paired = adapter == null ? null : adapter.getBondedDevices().iterator();
		if (paired == null || !paired.hasNext()) {
			ToastOrder.makeText(this, "没有配对的打印机", Toast.LENGTH_SHORT).show();
			return;
		}
		// Takes whichever device the bonded set's iterator returns first.
		final BluetoothDevice device = paired.next();
		if (printer == null) {
			printer = new BM9000();
			printer.init(this);
		}
		// connect is called on the UI thread, and the background thread below only polls the
		// printer's status.
		printer.connect(device);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls every 100 ms while the status is 3, for at most 10000 ms, so an attempt
				// that stays in that status ends after about 10 s.
				long end = System.currentTimeMillis() + 10000;
				while (printer.getStatus() == 3 && System.currentTimeMillis() < end) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// If the thread is interrupted, it ends without any toast.
						return;
					}
				}
				// Only status 1 counts as connected, and printing is attempted only then.
				final boolean connected = printer.getStatus() == 1;
				boolean printed = false;
				if (connected) {
					try {
						new Order3PrintForSend(Order3SendPriviewActivity.this).print(printer);
						printed = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final boolean done = printed;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Three outcomes are reported: printed, connected but printing threw, or
						// never connected.
						ToastOrder.makeText(Order3SendPriviewActivity.this, done ? "打印完成" : connected ? "打印失败" : "打印机连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// The printer exists only if print was used, so it is released only in that case.
		if (printer != null) {
			printer.release();
		}
		super.onDestroy();
	}
}
