/*
 * Shows the Bluetooth devices that can be picked as a link partner. Paired devices are listed at
 * creation; the scan button starts discovery, and a broadcast receiver adds each unpaired device
 * found and notes when the scan ends. Both lists share one click listener. It parses a row back
 * into name and address, stops discovery and finishes with the result.
 */
package com.privaria.beauty.zuimei.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after a scan, the ones found nearby. Picking one returns
 * RESULT_OK with its address and name in EXTRA_DEVICE_ADDRESS and EXTRA_DEVICE_NAME.
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
	public static final String EXTRA_DEVICE_NAME = "device_name";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mPairedDevices;
	private ArrayAdapter<String> mNewDevices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Backing out returns RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		Button scanButton = (Button) findViewById(R.id.button_scan);
		// The button hides after one press. Rescanning while a scan runs is handled by
		// doDiscovery.
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
				v.setVisibility(View.GONE);
			}
		});

		mPairedDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mNewDevices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(mPairedDevices);
		pairedList.setOnItemClickListener(mDeviceClickListener);
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(mNewDevices);
		newList.setOnItemClickListener(mDeviceClickListener);

		// Registered here and unregistered in onDestroy; the receiver lives exactly as long as the
		// activity.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter on the device, the paired list shows only the "none" note.
		Set<BluetoothDevice> paired = mBtAdapter == null ? null : mBtAdapter.getBondedDevices();
		if (paired != null && paired.size() > 0) {
			for (BluetoothDevice device : paired) {
				// Every device row is name, newline, address. The click listener splits at the
				// last newline to get both back.
				mPairedDevices.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			mPairedDevices.add(getString(R.string.none_paired));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery is stopped when the activity goes, since it would otherwise go on after the
		// activity is gone.
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		if (mBtAdapter != null) {
			// A running scan is stopped first so that startDiscovery begins a fresh one.
			if (mBtAdapter.isDiscovering()) {
				mBtAdapter.cancelDiscovery();
			}
			mBtAdapter.startDiscovery();
		}
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String info = ((TextView) v).getText().toString();
			int split = info.lastIndexOf('\n');
			// Rows without an address are the "none" notes, not devices.
			if (split < 0) {
				return;
			}
			// Discovery is stopped before returning, so it is not still running when the caller
			// goes on to connect.
			if (mBtAdapter != null) {
				mBtAdapter.cancelDiscovery();
			}
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_NAME, info.substring(0, split));
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(split + 1));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are already in the other list, so only unpaired ones are added
				// here.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewDevices.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle(R.string.select_device);
				// The "none" note goes in only when the scan ends with nothing found. Its row has
				// no newline, so the click listener ignores it.
				if (mNewDevices.getCount() == 0) {
					mNewDevices.add(getString(R.string.none_found));
				}
			}
		}
	};
}
