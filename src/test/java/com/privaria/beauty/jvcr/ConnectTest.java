/*
 * Tests how FragmentControl's connect button and the camera screens follow the phone's Wi-Fi.
 * onNetwork sets the phone's address, and the tests then fake connectivity and network-state
 * broadcasts. On another network the button adds the camera's network, or the stored one if the
 * user saved a name, and opens the viewfinder once connected. Leaving during the search must end
 * it, a camera screen must close when Wi-Fi drops, and the viewfinder must warn once after a pause
 * and resume.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.FinderViewActivity;
import com.privaria.beauty.jvcr.activity.SettingsActivity;
import com.privaria.beauty.jvcr.fragment.FragmentControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	@Rule
	public CameraRule rule = new CameraRule();

	private static void onNetwork(Activity a, int lastOctetNet, int host) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("A-LOOK");
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, (byte) lastOctetNet, (byte) host}));
		shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void joinsTheCameraWifiThenOpensTheViewfinder() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		onNetwork(host, 1, 20); // a home network
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new FragmentControl()).commitNow();
		// On another network the button only adds the camera's network configuration and starts no
		// activity.
		host.findViewById(R.id.control_btn).performClick();
		WifiManager wifi = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean joined = false;
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			// WifiConfiguration keeps the SSID and key inside double quotes, so the expected
			// values carry them.
			joined |= "\"A-LOOK\"".equals(c.SSID) && "\"1234567890\"".equals(c.preSharedKey);
		}
		assertTrue(joined);
		assertEquals(null, shadowOf(host).getNextStartedActivity());

		onNetwork(host, 42, 2); // the camera's network
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports Wi-Fi as connected, and the connectivity broadcast makes the fragment see that
		// the phone is on the camera's network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		host.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A condition that is already true runs one idle round, enough to deliver the broadcast.
		CameraRule.waitFor(() -> true);
		assertEquals(FinderViewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theStoredCameraWifiIsTriedFirstWhileThePhoneIsOnAnotherNetwork() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		// A name and password saved in the default preferences take the place of the built-in
		// camera network.
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("wifi_name", "MYCAM").putString("wifi_password", "secret123").commit();
		onNetwork(host, 1, 20); // a home network, joined before
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Sticky, so the fragment's receiver, registered after this line, still gets it.
		host.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new FragmentControl()).commitNow();
		host.findViewById(R.id.control_btn).performClick();
		ShadowLooper.idleMainLooper();

		WifiManager wifi = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean stored = false;
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			stored |= "\"MYCAM\"".equals(c.SSID);
			// The built-in network must not be added while a stored one exists.
			assertFalse("\"A-LOOK\"".equals(c.SSID));
		}
		assertTrue(stored);
	}

	@Test
	public void leavingTheScreenDuringTheWifiSearchEndsTheSearch() throws Exception {
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		onNetwork(c.get(), 1, 20); // a home network
		c.get().getFragmentManager().beginTransaction().add(android.R.id.content, new FragmentControl()).commitNow();
		c.get().findViewById(R.id.control_btn).performClick();
		// The screen is destroyed while the join is still pending.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS); // both join timeouts
		// After the timers have run, the progress dialog must not be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCameraScreenClosesWhenTheWifiDrops() throws Exception {
		// The settings screen needs an open session, as it would have coming from the viewfinder.
		rule.openSession();
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// A disconnected Wi-Fi state in NETWORK_STATE_CHANGED_ACTION is what closes camera
		// screens.
		lost.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		settings.sendBroadcast(lost);
		CameraRule.waitFor(() -> settings.isFinishing());
	}

	@Test
	public void theViewfinderWarnsOnceOfAWifiDropAfterTheUserCameBack() throws Exception {
		ActivityController<FinderViewActivity> c = Robolectric.buildActivity(FinderViewActivity.class).setup();
		FinderViewActivity finder = c.get();
		// The resolution label fills in once the camera answers, which shows the viewfinder is
		// connected.
		CameraRule.waitFor(() -> "16M (4608x3456 4:3)".equals(((TextView) finder.findViewById(R.id.tv_resolution)).getText().toString()));
		// Pausing and resuming is the user leaving and coming back, which may register the drop
		// receiver a second time.
		c.pause().resume();
		Intent lost = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		lost.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		finder.sendBroadcast(lost);
		ShadowLooper.idleMainLooper();
		int warnings = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && finder.getString(R.string.wifi_connection_lost).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				warnings++;
			}
		}
		// Exactly one shown alert carries the connection-lost message, however many receivers got
		// the broadcast.
		assertEquals(1, warnings);
	}
}
