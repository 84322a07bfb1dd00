/*
 * Prints a small template over a simulated Bluetooth link and reads back the bytes that reached
 * the socket. The printer is connected, and the test waits until it reports status 1. A Templet
 * subclass lays out a title row and a loop, and an anonymous DataSource fills the loop with two
 * item names while recording the order it printed them. The socket's bytes are decoded as GBK and
 * checked for the order of title, items and trailing divider. Release must then leave the printer
 * at status 2.
 */
package com.privaria.beauty.sales;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.privaria.beauty.print.templet.Element;
import com.solvovan.yhshxc.print.device.BM9000;
import com.solvovan.yhshxc.print.templet.Templet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bluetooth printing: a template's rows go through BM9000 to the connected printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintTempletTest {

	/** A receipt: a bold centred title row, then the items' loop. */
	static class Receipt extends Templet<String> {
		/**
		 * Hands the printer and the device name to the Templet constructor, which may throw.
		 */
		Receipt(BM9000 printer) throws Exception {
			super(printer, "BM9000");
		}

		@Override
		protected void build(String deviceId) {
			// The title row is an outer element whose single child is bold and carries the title
			// text.
			Element row = new Element(0, 0);
			Element title = new Element(0, 1);
			title.bold = true;
			title.content = "送货单";
			row.children.add(title);
			elements.add(row);
			// The loop flag is what routes this element's children to DataSource.printLoop; the
			// loops assertion depends on that call.
			Element loop = new Element(0, 0);
			loop.loop = true;
			loop.children.add(new Element(2, 0));
			elements.add(loop);
		}
	}

	@Test
	public void templetPrintsThroughPrinter() throws Exception {
		final BM9000 printer = new BM9000();
		printer.init(SalesTestSupport.context());
		// Robolectric's adapter returns a device for any well-formed address, so no real radio is
		// needed.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		printer.connect(device);
		// connect finishes off the calling thread, so printing waits until the status reaches 1.
		SalesTestSupport.waitFor(() -> printer.getStatus() == 1);

		final Receipt receipt = new Receipt(printer);
		final StringBuilder loops = new StringBuilder();
		receipt.setDataSource(new Templet.DataSource() {
			public void printLoop(List<Element> elements) {
				// Each name is printed as text and then followed by the loop's child elements, so
				// the output shows both names in this order.
				for (String item : new String[] { "洗发水", "护发素" }) {
					loops.append(item);
					printer.printText(item, 0, 0, 0, 0, false);
					for (Element e : elements) {
						receipt.printElement(e);
					}
				}
			}
			// Plain rows print each element once. The promotion, Zhekou and Dingdanbianhao hooks
			// print nothing here.
			public void printRow(List<Element> elements) {
				for (Element e : elements) {
					receipt.printElement(e);
				}
			}
			public void printPromotion(List<Element> elements) {
			}
			public void printZhekou(List<Element> elements) {
			}
			public void printDingdanbianhao(List<Element> elements) {
			}
		});
		receipt.print();

		// Pos keeps its socket in a private static field, which is why it is read by reflection
		// with a null target.
		java.lang.reflect.Field f = btmanager.Pos.class.getDeclaredField("socket");
		f.setAccessible(true);
		InputStream sink = shadowOf((BluetoothSocket) f.get(null)).getOutputStreamSink();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// available() counts the bytes already written to the shadow sink, so the loop drains them
		// without blocking.
		while (sink.available() > 0) {
			got.write(sink.read());
		}
		// The Chinese text only matches after decoding as GBK; with another charset the indexOf
		// checks below would compare -1 positions.
		String text = new String(got.toByteArray(), Charset.forName("GBK"));
		assertEquals("洗发水护发素", loops.toString());
		assertTrue(text, text.indexOf("送货单") < text.indexOf("洗发水"));
		// The last divider must come after the final item, closing the receipt.
		assertTrue(text, text.lastIndexOf(BM9000.DIVIDER) > text.indexOf("护发素"));
		printer.release();
		// After release the printer reports status 2.
		assertEquals(2, printer.getStatus());
	}
}
