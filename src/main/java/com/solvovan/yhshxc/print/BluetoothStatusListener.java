package com.solvovan.yhshxc.print;

import android.bluetooth.BluetoothDevice;

/**
 * Receives printer connection changes; the status arrives as a string.
 */
public interface BluetoothStatusListener {
	/**
	 * 打印机连接状态变化事件
	 * 
	 * @param status 打印机当前连接状态
	 * @param device 打印机
	 */
	void statusChanged(String status, BluetoothDevice device);
}
