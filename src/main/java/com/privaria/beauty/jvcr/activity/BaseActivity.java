/*
 * Hosts the connection handling shared by the app's screens: it listens for Wi-Fi state broadcasts
 * and a custom USB-mode broadcast while the activity is resumed. It then reacts to USB mode or
 * Wi-Fi loss according to the screen name each subclass registers. In USB mode, an active session
 * is stopped first. Two persisted preference flags, "stopping_session" and "enter_usb_mode",
 * record progress. A Handler receives delayed completion and timeout messages about the session
 * stop.
 */
package com.privaria.beauty.jvcr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.download.DownloadHelper;

public class BaseActivity extends FragmentActivity implements AmbaCommandHandler.MessageListener {

	/**
	 * Message codes posted to the handler: COMPLETE is re-posted while a stop is under way, and
	 * FAILED is queued 3000 ms after a stop request is sent.
	 */
	static final int MSG_STOP_SESSION_COMPLETE = 1001;
	static final int MSG_STOP_SESSION_FAILED = 1002;

	/**
	 * Set only by the dialog branch of processWifiLost and never cleared in this class; exposed
	 * through isWifiLost.
	 */
	boolean wifiLost = false;

	SharedPreferences preferences;

	/**
	 * Set by subclasses through setCurrentActivityName; both reaction methods compare exact
	 * strings, and while it is null neither of them does anything.
	 */
	String currentActivityName;

	private IntentFilter receiverFilter;
	private BroadcastReceiver connectionReceiver;

	/**
	 * Messages posted here, including the delayed session-stop ones, are handled by a
	 * UiHandlerCallback bound to this activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new UiHandlerCallback(this);

	public BaseActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Filter and receiver are built once here but registered only in onResume, so the receiver
		// is live between onResume and onPause.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		receiverFilter.addAction("com.privaria.beauty.usbmode");
		connectionReceiver = new ConnectionReceiver(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Must stay paired with the registration in onResume, since Android throws when
		// unregistering a receiver that is not registered.
		unregisterReceiver(connectionReceiver);
		log("onPause, unregisterReceiver");
	}

	/**
	 * Enters USB mode in one of three ways: it asks the device to stop an open session, waits for
	 * a stop already in progress, or releases the download channel and continues at once.
	 */
	public final void processUsbMode2() {

		preferences.edit().putBoolean("enter_usb_mode", true)
				.commit();

		AmbaCommandHandler commandHandler = new AmbaCommandHandler(
				this, this);
		AmbaCommandWrap commandWrap = new AmbaCommandWrap(
				this, commandHandler);
		// Stored in shared preferences and written with commit(), so the flag is visible to every
		// activity instance that reads it next.
		boolean bStoppingSession = preferences.getBoolean(
				"stopping_session", false);
		log("processUsbMode, bStoppingSession=" + bStoppingSession);
		if (commandWrap.isSessionStarted() && !bStoppingSession) {
			log("processUsbMode, need stopSession first");
			try {
				// The flag is set before the stop request, so a second call while the stop is
				// pending takes the waiting branch instead of sending another stop.
				preferences.edit()
						.putBoolean("stopping_session",
								true).commit();
				handler.sendEmptyMessageDelayed(MSG_STOP_SESSION_FAILED, 3000);
				commandWrap.stopSession(new StopSessionCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (bStoppingSession) {
				log("processUsbMode, stopping session, continue process after stopped");
				// Removing the pending message keeps only one queued; each repeated call pushes
				// completion back by another 1000 ms.
				if (handler.hasMessages(MSG_STOP_SESSION_COMPLETE)) {
					handler.removeMessages(MSG_STOP_SESSION_COMPLETE);
				}
				handler.sendEmptyMessageDelayed(MSG_STOP_SESSION_COMPLETE,
						1000);
			} else {
				if (DownloadHelper.isChannelOpen()) {
					log("processUsbMode(no session), need release channel");
					DownloadHelper.init(getApplicationContext());
					DownloadHelper.releaseChannel();
					log("processUsbMode(no session), release channel complete");
				} else {
					log("processUsbMode(no session), need not release channel");
				}

				// Cleared only on this path, once no session remains and the channel is released.
				preferences.edit()
						.putBoolean("enter_usb_mode", false)
						.commit();

				continueUsbMode();
			}
		}
	}

	/**
	 * Chooses the USB-mode reaction from the screen name: remote screens finish, the local album
	 * screens release the download channel, and the main or upgrade screens show a blocking
	 * dialog. Any other name does nothing.
	 */
	private void continueUsbMode() {

		log("continueProcessUsbMode");

		if (currentActivityName != null) {
			if (currentActivityName.equals("SettingsActivity")
					|| currentActivityName.equals("RemoteAlbumActivity")
					|| currentActivityName.equals("TimeSyncActivity")
					|| currentActivityName.equals("SpaceInfoActivity")
					|| currentActivityName.equals("DeviceInfoActivity")
					|| currentActivityName.equals("RemountToLocalActivity")
					|| currentActivityName.equals("RemoteFullViewActivity")
					|| currentActivityName.equals("FinderViewActivity")) {
				log("continueProcessUsbMode, do finish");
				finish();
			} else if (currentActivityName.equals("LocalAlbumActivity")
					|| currentActivityName.equals("ImageDetailActivity")) {
				if (DownloadHelper.isChannelOpen()) {
					log("continueProcessUsbMode, need release channel");
					DownloadHelper.init(getApplicationContext());
					DownloadHelper.releaseChannel();
					log("continueProcessUsbMode, release channel complete");
				} else {
					log("continueProcessUsbMode, need not release channel");
				}
			} else if (currentActivityName.equals("MainActivity")
					|| currentActivityName.equals("FwUpgradeActivity")) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.warning)
						.setMessage(R.string.enter_usb_mode)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new UsbModeDialogListener(this)).create()
						.show();
			}
		}
	}

	/**
	 * Mirrors continueUsbMode for Wi-Fi loss, but here FwUpgradeActivity finishes and MainActivity
	 * releases the channel; any unlisted non-null name gets the blocking dialog.
	 */
	void processWifiLost() {

		log("processWifiLost");

		if (currentActivityName != null) {
			if (currentActivityName.equals("SettingsActivity")
					|| currentActivityName.equals("RemoteAlbumActivity")
					|| currentActivityName.equals("TimeSyncActivity")
					|| currentActivityName.equals("SpaceInfoActivity")
					|| currentActivityName.equals("DeviceInfoActivity")
					|| currentActivityName.equals("FwUpgradeActivity")
					|| currentActivityName.equals("RemountToLocalActivity")
					|| currentActivityName.equals("RemoteFullViewActivity")) {
				finish();
			} else if (currentActivityName.equals("MainActivity")
					|| currentActivityName.equals("LocalAlbumActivity")
					|| currentActivityName.equals("ImageDetailActivity")) {
				if (DownloadHelper.isChannelOpen()) {
					log("processWifiLost, need release channel");
					DownloadHelper.init(getApplicationContext());
					DownloadHelper.releaseChannel();
					log("processWifiLost, release channel complete");
				} else {
					log("processWifiLost, need not release channel");
				}
			} else {
				wifiLost = true;
				new AlertDialog.Builder(this)
						.setTitle(R.string.warning)
						.setMessage(R.string.wifi_connection_lost)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new WifiLostDialogListener(this)).create()
						.show();
			}
		}
	}

	@Override
	protected void onResume() {
		log("onResume");
		super.onResume();

		registerReceiver(connectionReceiver, receiverFilter);
		log("onResume, registerReceiver");
	}

	@Override
	protected void onStop() {
		super.onStop();

		log("onStop");
	}

	/**
	 * The tag includes the screen name, which prints as "null" until a subclass sets it.
	 */
	private void log(String log) {
		Log.d("BaseActivity", "SubTag[" + currentActivityName + "]: " + log);
	}

	public final void setCurrentActivityName(String name) {
		currentActivityName = name;
	}

	public final boolean isWifiLost() {
		return wifiLost;
	}

	@Override
	public void notify(Message msg) {
	}
}
