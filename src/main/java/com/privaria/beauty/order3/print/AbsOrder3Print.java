package com.privaria.beauty.order3.print;

import android.content.Context;

import com.privaria.beauty.print.templet.Element;
import com.solvovan.yhshxc.print.BluetoothPrinter;
import com.solvovan.yhshxc.print.templet.Templet;

import java.util.List;

/**
 * Prints an order (订单3) slip on the Bluetooth printer: the slip's template (rows, the order
 * numbers, the products' loop, promotions, discounts) asks this data source for each part; a
 * subclass fills the parts' variables and prints their elements.
 */
public abstract class AbsOrder3Print implements Templet.DataSource {

	protected Context context;
	private Templet<String> templet;

	public AbsOrder3Print(Context context) {
		this.context = context;
	}

	/** Prints the slip on printer, which must be connected. */
	public void print(BluetoothPrinter printer) throws Exception {
		templet = new SendSlip(printer);
		templet.setDataSource(this);
		templet.printOrder3();
	}

	protected void printElement(Element element) {
		templet.printElement(element);
	}

	@Override
	public void printLoop(List<Element> elements) {
	}

	@Override
	public void printRow(List<Element> elements) {
	}

	@Override
	public void printPromotion(List<Element> elements) {
	}

	@Override
	public void printZhekou(List<Element> elements) {
	}

	@Override
	public void printDingdanbianhao(List<Element> elements) {
	}

	/**
	 * The slip: title (variable 1), customer (4), contact (5); each order's number (2) and second
	 * field (200); each product's name (8), number (9) and unit (11); the order amount (21), amount
	 * collected (7), unpaid (20), earlier debt (19) and the message (18).
	 */
	private static class SendSlip extends Templet<String> {

		SendSlip(BluetoothPrinter printer) throws Exception {
			super(printer, "order3send");
		}

		@Override
		protected void build(String deviceId) {
			Element title = part(0, elements);
			text(title, 1, 1, null).bold = true;
			Element head = part(0, elements);
			text(head, 0, 0, "客户：");
			text(head, 0, 4, null);
			text(head, 0, 0, "联系人：");
			text(head, 0, 5, null);
			Element numbers = part(4, elements);
			text(numbers, 0, 2, null);
			text(numbers, 0, 200, null);
			addDivider(part(0, elements).children);
			Element loop = part(1, elements);
			text(loop, 0, 8, null);
			text(loop, 2, 9, null);
			text(loop, 2, 11, null);
			Element sums = part(0, elements);
			addDivider(sums.children);
			text(sums, 0, 0, "订单金额：");
			text(sums, 2, 21, null);
			text(sums, 0, 0, "本次收款：");
			text(sums, 2, 7, null);
			text(sums, 0, 0, "未收款：");
			text(sums, 2, 20, null);
			text(sums, 0, 0, "历史欠款：");
			text(sums, 2, 19, null);
			text(sums, 0, 18, null);
		}

		private static Element part(int pType, java.util.Collection<Element> elements) {
			Element part = new Element(0, 0);
			part.pType = pType;
			elements.add(part);
			return part;
		}

		private static Element text(Element part, int align, int variable, String content) {
			Element e = new Element(0, align);
			e.variable = variable;
			e.content = content;
			part.children.add(e);
			return e;
		}
	}
}
