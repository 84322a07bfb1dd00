package com.privaria.beauty.zuimei.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.R;

/**
 * Bridges the Bluetooth service to the owning activity. The activity must forward onCreate,
 * onStart, onResume, onDestroy and onActivityResult, in that lifecycle order, because each step
 * relies on fields set by the earlier ones.
 */
public class BluetoothUtil {
	private Activity mActivity;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothService mBluetoothService = null;
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private StringBuffer mOutStringBuffer;

	// Debugging
	private static final String TAG = "BluetoothUtil";

	private Handler mHandler;

	public BluetoothUtil(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public void onCreate() {
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(mActivity, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
		}
	}

	public void onStart() {
		if (mBluetoothAdapter == null)
			return;
		// If BT is not on, request that it be enabled.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Request code 3 is handled in onActivityResult, which creates the service once the
			// user has enabled Bluetooth.
			mActivity.startActivityForResult(enableIntent, 3);
			// Otherwise, setup the chat session
		} else {
			if (mBluetoothService == null)
				setupChat();
		}
	}

	public synchronized void onResume() {
		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mBluetoothService != null) {
			// Only if the state is none, do we know that we haven't
			// started already
			if (mBluetoothService.getState() == BluetoothService.STATE_NONE) {
				// Start the Bluetooth services
				mBluetoothService.start();
			}
		}
	}

	private void setupChat() {
		Log.d(TAG, "setupChat()");
		// Initialize the BluetoothService to perform bluetooth connections
		mBluetoothService = new BluetoothService(mActivity, mHandler);
		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");

	}

	public void onDestroy() {
		// Stop the Bluetooth service
		if (mBluetoothService != null)
			mBluetoothService.stop();
	}

	public void ensureDiscoverable() {
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			mActivity.startActivity(discoverableIntent);
		}
	}

	/**
	 * setupChat must have run first. The bytes use the platform default charset, and an empty
	 * message sends nothing.
	 */
	public void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (mBluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
			Toast.makeText(mActivity, R.string.not_connected,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send = message.getBytes();
			mBluetoothService.write(send);

			// Reset out string buffer to zero
			mOutStringBuffer.setLength(0);
		}
	}

	public void findDeviceList() {
		// Open the device list to pick a device
		Intent serverIntent = new Intent(mActivity, DeviceListActivity.class);
		mActivity.startActivityForResult(serverIntent,
				REQUEST_CONNECT_DEVICE_SECURE);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_SECURE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// The chosen device is stored per user. The "sprots_uid" file and the "sports" +
				// uid file must match the names read in connectDevice, or the saved device is
				// never found. A missing uid falls back to 0, giving "sports0".
				SharedPreferences spt = mActivity
						.getSharedPreferences("sprots_uid",
								Activity.MODE_PRIVATE);
				int sportUid = spt.getInt("sportsUid", 0);
				SharedPreferences sptInfo = mActivity.getSharedPreferences(
						"sports" + sportUid, Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = sptInfo.edit();
				// With RESULT_OK, data must carry both extras; the extra keys are reused as the
				// preference keys.
				edit.putString(DeviceListActivity.EXTRA_DEVICE_ADDRESS, data
						.getExtras().getString(
								DeviceListActivity.EXTRA_DEVICE_ADDRESS));
				edit.putString(DeviceListActivity.EXTRA_DEVICE_NAME, data
						.getExtras().getString(
								DeviceListActivity.EXTRA_DEVICE_NAME));
				edit.commit();
				Log.v(TAG, "DEVICE ADDRESS : "
						+ data.getExtras().getString(
								DeviceListActivity.EXTRA_DEVICE_ADDRESS));
				Log.v(TAG, "DEVICE NAME : "
						+ data.getExtras().getString(
								DeviceListActivity.EXTRA_DEVICE_NAME));
			}

			break;

		case 3:
			if (resultCode == Activity.RESULT_OK && mBluetoothService == null)
				setupChat();
			break;

		default:
			break;
		}
	}

	public void connectDevice(boolean secure) {
		// Get the device MAC address
		SharedPreferences spt = mActivity.getSharedPreferences("sprots_uid",
				Activity.MODE_PRIVATE);
		int sportUid = spt.getInt("sportsUid", 0);
		// 读取这个sportUid标示的位置存放的信息
		SharedPreferences sptInfo = mActivity.getSharedPreferences("sports"
				+ sportUid, Activity.MODE_PRIVATE);
		// An empty address means no device has been saved for this uid yet, so the user is told to
		// pair first instead of connecting.
		String address = sptInfo.getString(
				DeviceListActivity.EXTRA_DEVICE_ADDRESS, "");
		if (!address.isEmpty()) {
			Log.v(TAG, "DEVICE ADDRESS " + address);
			// Get the BluetoothDevice object
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			// Attempt to connect to the device
			mBluetoothService.connect(device, secure);
		} else {
			Toast.makeText(mActivity, "请先进行蓝牙配对", Toast.LENGTH_LONG).show();
		}
	}
}
