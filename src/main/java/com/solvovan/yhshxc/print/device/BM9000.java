/*
 * Drives a Bluetooth receipt printer through the static Pos calls and reports a fixed width of
 * 364. init stores the context and runs Pos.APP_Init, so it must be called first. connect and
 * disconnect check the Pos connection flags before opening or closing, and release disconnects and
 * then calls Pos.APP_UnInit.
 */
package com.solvovan.yhshxc.print.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import btmanager.ClsUtils;
import btmanager.Pos;

import com.solvovan.yhshxc.print.BluetoothPrinter;

import gcg.org.debug.ELog;

public class BM9000 implements BluetoothPrinter {
	public static final int WIDTH = 364;
	private static final String TAG = "PrintHelper(BM9000)";
	public final static String DIVIDER = "--------------------------------";
	protected Context context;

	@Override
	public void init(Object... args) {
		// args[0] must be a Context: an empty array throws an index error, and any other type
		// throws a cast error.
		context = (Context) args[0];
		Pos.APP_Init(context);
	}

	@Override
	public void connect(BluetoothDevice device) {
		if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			// Only an unbonded device gets the fixed PIN; if setting it fails, the error is
			// printed and connect still goes on.
			try {
				ClsUtils.setPin(device.getClass(), device, "0000");
			} catch (Exception e) {
				e.printStackTrace();
			}
			ELog.i("绑定");
		}
		ELog.i("连接状态:" + Pos.POS_isConnected() + "/"
				+ Pos.POS_isConnecting() + " 绑定状态:"
				+ device.getBondState());
		// Skipped while a link is open or opening, so repeated calls open the device at most once.
		if (!Pos.POS_isConnected() && !Pos.POS_isConnecting()) {
			Pos.POS_Open(device.getAddress());
			ELog.i("连接设备:" + device.getName() + "/"
					+ device.getAddress());
		}
		ELog.i("连接状态:" + Pos.POS_isConnected()
				+ "/" + Pos.POS_isConnecting() + " 绑定状态:"
				+ device.getBondState());
	}

	@Override
	public void disconnect() {
		if (Pos.POS_isConnected() || Pos.POS_isConnecting()) {
			Pos.POS_Close();
			ELog.i("断开连接");
		}
	}

	@Override
	public void release() {
		ELog.i("");
		disconnect();
		Pos.APP_UnInit();
	}

	@Override
	public void printText(String text, int align, int widthMultiple, int heightMultiple,
			int fontMode, boolean bold) {
		// The bold flag is passed as 8 in the last argument, and as 0 otherwise.
		Pos.POS_S_TextOut(text, align, widthMultiple, heightMultiple, fontMode, bold ? 8 : 0);
	}

	@Override
	public void printDivider() {
		Pos.POS_S_TextOut(DIVIDER, 0, 0, 0, 0, 0);
	}

	@Override
	public void printNewLine() {
		Pos.POS_FeedLine();
	}

	@Override
	public void printBarCode(String barcode, int align) {
		Pos.POS_S_SetBarcode(barcode, align, 0, 0, 0, 0, 0);
	}

	@Override
	public int getDeviceWidth() {
		return WIDTH;
	}

	// 1: connected, 3: connecting, 2: not connected
	@Override
	public int getStatus() {
		// Connected wins over connecting: if both flags are true, the result is 1.
		return Pos.POS_isConnected() ? 1 : Pos.POS_isConnecting() ?
				3 : 2;
	}

}
