package com.solvovan.yhshxc.print;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth receipt printer (device.BM9000): connecting, its state (1 connected, 3 connecting,
 * 2 not connected), its width in dots, and the print commands of a Templet.
 */
public interface BluetoothPrinter {
	void init(Object... args);

	void connect(BluetoothDevice device);

	void disconnect();

	void release();

	void printText(String text, int align, int widthMultiple, int heightMultiple, int fontMode, boolean bold);

	void printDivider();

	void printNewLine();

	void printBarCode(String barcode, int align);

	int getDeviceWidth();

	int getStatus();
}
