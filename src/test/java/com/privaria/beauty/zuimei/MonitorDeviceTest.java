/*
 * Drives the monitor-device screen through pairing with one bonded Bluetooth band under
 * Robolectric. The test fakes a bonded device, lets the device screen start the device list for a
 * result, picks the list's first row, and hands that result back to the device screen by hand. It
 * then checks the shown device name and the address saved in preferences.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.bluetooth.DeviceListActivity;
import com.privaria.beauty.zuimei.sport.activity.SlimGirlMonitorDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MonitorDeviceTest {
	/**
	 * Built fresh in start() and stopped in stop(), so each test works against its own Community.
	 */
	Community community;

	@Before
	public void start() throws Exception {
		Sport.reset();
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	/** A Bluetooth step monitor is paired from the device list and shown as the chosen device. */
	@Test
	public void aPairedMonitorIsChosen() throws Exception {
		community.signIn("band", "pw", "woman");
		// getRemoteDevice gives a device object for the fixed address; its shadow then names it
		// and makes it the only bonded device the adapter reports.
		BluetoothDevice band = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(band).setName("StepBand");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(band));

		// The radio choice is made before the pair button is clicked, so the click acts with
		// other_equipment checked.
		SlimGirlMonitorDevice device = Robolectric.buildActivity(SlimGirlMonitorDevice.class,
				new Intent().putExtra("setting", 1)).setup().get();
		((RadioGroup) device.findViewById(R.id.radioGroup)).check(R.id.other_equipment);
		device.findViewById(R.id.bt_pair).performClick();
		// The pair button must start DeviceListActivity for a result; the same intent then builds
		// the list screen, so its extras reach it.
		ShadowActivity.IntentForResult toList = shadowOf(device).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), toList.intent.getComponent().getClassName());

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, toList.intent).setup().get();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		// Idling runs the posted work that fills the paired list; without it getChildAt(0) could
		// be null when the row is clicked.
		ShadowLooper.idleMainLooper();
		paired.performItemClick(paired.getChildAt(0), 0, 0);
		assertTrue(list.isFinishing());
		// receiveResult feeds the list's result code and intent into the device screen's
		// onActivityResult, as the framework would on return.
		shadowOf(device).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("StepBand", ((TextView) device.findViewById(R.id.text_device)).getText().toString());
		// The address is read under the list's EXTRA_DEVICE_ADDRESS key from the preferences file
		// named sports0, with an empty default if nothing was saved.
		assertEquals("00:11:22:33:44:55", device.getSharedPreferences("sports0", 0)
				.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ""));
	}
}
