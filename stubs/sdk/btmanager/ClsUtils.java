package btmanager;

// Stand-in for the btmanager SDK's ClsUtils (Bluetooth pairing helpers): setPin hands the PIN to
// the device through BluetoothDevice.setPin.

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;

public class ClsUtils {

	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
		return btDevice.setPin(str.getBytes(StandardCharsets.UTF_8));
	}
}
