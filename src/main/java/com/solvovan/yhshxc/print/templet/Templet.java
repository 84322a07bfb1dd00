/*
 * Holds an ordered list of layout elements for a receipt and prints it by handing each element's
 * children to a DataSource. Subclasses fill the list in build, which runs inside this constructor
 * after printer and deviceWidth are set, so a subclass's own field initializers have not yet run
 * then. setDataSource must be called before print or printOrder3, since both call the data source
 * for each element.
 */
package com.solvovan.yhshxc.print.templet;

import android.util.Log;

import com.privaria.beauty.print.templet.Element;
import com.solvovan.yhshxc.print.BluetoothPrinter;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class Templet<S> {
	protected float deviceWidth = 100F;
	protected final Collection<Element> elements = new LinkedList<>();
	protected BluetoothPrinter printer;
	private static final String TAG = "Templet";
	
	public interface DataSource {
		void printLoop(List<Element> elements);
		void printRow(List<Element> elements);
		void printPromotion(List<Element> elements);
		void printZhekou(List<Element> elements);
		void printDingdanbianhao(List<Element> elements);
	}
	protected DataSource dataSource;

	public Templet(BluetoothPrinter printer, S deviceId) throws Exception {
		this.printer = printer;
		// Replaces the default of 100 with the printer's width, for example 364 for BM9000.
		deviceWidth = printer.getDeviceWidth();
		build(deviceId);
	}

	public Collection<Element> getElements() {
		return elements;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}
	
	protected abstract void build(S deviceId) throws Exception;

	/**
	 * The target collection is a parameter, so this can add to a child list as well as to
	 * elements; types 1 and 2 match the cases in printElement.
	 */
	public void addNewLine(Collection<Element> elements) {
		elements.add(new Element(1, 0));
	}

	public void addDivider(Collection<Element> elements) {
		elements.add(new Element(2, 0));
	}

	/**
	 * Unlike the two methods above, this always adds to the top-level elements.
	 */
	public void addBarcode(String content) {
		Element element = new Element(3, 0);
		element.content = content;
		elements.add(element);
	}
	
	public void print() {
		Log.i(TAG, "print");
		for (Element element : elements) {
			// Only the loop flag is checked: a looping element goes to printLoop, and every other
			// one goes to printRow.
			if (element.loop) {
				dataSource.printLoop(element.children);
			} else {
				dataSource.printRow(element.children);
			}
		}
		printer.printNewLine();
		try {
			// Blocks the calling thread for two seconds after the final line feed; an interrupt
			// only ends the wait early.
			TimeUnit.SECONDS.sleep(2);
		} catch (InterruptedException e) {}
	}
	
	// pType: 0 row, 1 loop, 2 promotion, 3 discount, 4 order number
	public void printOrder3() {
		Log.i(TAG, "print");
		for (Element element : elements) {
			if(element.pType==1){
				dataSource.printLoop(element.children);
			}else if(element.pType==0){
				dataSource.printRow(element.children);
			}else if(element.pType==2){
				dataSource.printPromotion(element.children);
			}else if(element.pType==3){
				dataSource.printZhekou(element.children);
			}else if(element.pType==4){
				dataSource.printDingdanbianhao(element.children);
			}
		}
		printer.printNewLine();
		try {
			TimeUnit.SECONDS.sleep(2);
		} catch (InterruptedException e) {}
	}

	// type: 0 text, 1 new line, 2 divider, 3 barcode
	public void printElement(Element element) {
		switch (element.getType()) {
			case 0:
				// The size sets both the width and height multiples, and x is passed as the
				// alignment; a type outside 0 to 3 prints nothing.
				printer.printText(element.getContent(), element.getX(), element.getSize(), element.getSize(), 0, element.isBold());
				break;
			case 1:
				printer.printNewLine();
				break;
			case 2:
				printer.printDivider();
				break;
			case 3:
				printer.printBarCode(element.getContent(), element.getX());
				break;
		}
	}

}
