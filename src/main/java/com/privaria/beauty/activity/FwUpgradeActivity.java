/*
 * Runs a three-step camera firmware update from one screen. The download button starts a
 * VersionCheckThread once a mobile or Wi-Fi connection is confirmed. The upload button sends the
 * local firmware.bin to a fixed camera directory, and the upgrade button tells the camera to
 * install it from there. Camera work goes through a CameraController built on first use, whose
 * results come back through onNotify and the activity handler. The upload, upgrade and error paths
 * share uploadState, the in_uploading preference, the two progress dialogs and a single alert.
 * onCreate must run first because it builds the dialogs, the preference handle and the
 * connectivity receiver that the other methods use.
 */
package com.privaria.beauty.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.privaria.beauty.R;
import com.privaria.beauty.camera.CameraCallback;
import com.privaria.beauty.camera.CameraController;
import com.privaria.beauty.camera.MessageListener;
import com.privaria.beauty.channel.ChannelManager;
import com.privaria.beauty.command.CommandMessage;
import com.privaria.beauty.storage.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FwUpgradeActivity extends BaseActivity implements View.OnClickListener, 
				MessageListener {

	private final static String LOG_TAG = "FwUpgradeActivity";
	
	/**
	 * File name looked for in phone storage and appended to the camera directory to form PF.
	 */
	private final static String CFN = "firmware.bin";
	
	/**
	 * Camera-side directory passed to uploadFile; PF, built from it, is the path handed to
	 * startUpgrade.
	 */
	private final static String CP = "/tmp/fuse_d";
	private final static String PF = CP + "/" + CFN;
		
	private SharedPreferences prefs;
	
	private Button downloadButton;
	private Button uploadButton;
	private Button upgradeButton;
	
	/**
	 * Created and started only while null, so repeated download taps reuse the first thread.
	 */
	VersionCheckThread verThread;
	UploadState uploadState;
	boolean busy;
	
	ProgressDialog waitDialog;
	ProgressDialog progressDialog;
	/**
	 * Set by the first upload progress report, so only that report is forwarded to the handler.
	 */
	boolean progressReported = false;
	boolean cancelled = false;
	/**
	 * While this holds a dialog, showAlertDialog drops new requests.
	 */
	AlertDialog alertDialog;
	
	/**
	 * Set in onStart from the stored camera version; null when unchecked or when the token count
	 * is unexpected.
	 */
	String currCamVer;
	
	/**
	 * Lets onDestroy unregister the receiver only when doDownload has registered it.
	 */
	private boolean receiverRegistered;
	private IntentFilter receiverFilter;
	private BroadcastReceiver connectivityReceiver;
		
	/**
	 * Receives the numbered messages posted by this class: 1004 with progress text, and 1005 on
	 * channel trouble or before a connect.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ActivityHandler(this);
	
	/**
	 * Built on first use by doUpload or doUpgrade and reset to null after an upgrade completes or
	 * after message 9998, so the next action builds a new controller.
	 */
	CameraController fwChannel;
	
	private void showAlertDialog(int titleId, int msgId) {
		Log.d(LOG_TAG, "showAlertDlg, mAlertDialog=" + alertDialog);

		// Only one alert at a time: if a previous dialog is still referenced, this call does
		// nothing. The dismiss listener is attached before show().
		if (alertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(titleId);
			builder.setCancelable(false);
			builder.setMessage(msgId);
			builder.setPositiveButton(R.string.ok, null);
			alertDialog = builder.create();
			alertDialog.setOnDismissListener(new AlertDismissListener(this));
			alertDialog.show();
		}
	}
	
	private void showWaitDialog(int titleId, String msg) {
		
		// waitDialog is created in onCreate; calling this before then throws a
		// NullPointerException.
		waitDialog.setTitle(titleId);
		waitDialog.setMessage(msg);
		waitDialog.setIndeterminate(true);
		waitDialog.setCancelable(true);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.show();
	}

	final void showProgressDialog(int titleId, String msg, int max, int progress) {
				
		progressDialog.setTitle(titleId);
		progressDialog.setMessage(msg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// 999 marks an unknown progress
		if (progress == 999) {
			progressDialog.setIndeterminate(true);
		} else {
			progressDialog.setMax(max);
			progressDialog.setProgress(progress);
			progressDialog.setIndeterminate(false);
		}
		progressDialog.show();
	}
	
	/**
	 * Returns null for null, "Not checked" or a token count other than 6 or 7. Otherwise the result is year, month and number, each
	 * two digits. Token 1 must be a month abbreviation; an unknown one gives month "00".
	 */
	private String translateVersion (String src) {
		Log.d(LOG_TAG, "translateVersion, src=" + src);
		
		String dest = null;
		int id_m=0;
		int id_d=6;
		
		if (src != null && !src.equals("Not checked")) {
			ArrayList<String> monthArray =new ArrayList<String>();
			monthArray.add("Jan");
			monthArray.add("Feb");
			monthArray.add("Mar");
			monthArray.add("Apr");
			monthArray.add("May");
			monthArray.add("Jun");
			monthArray.add("Jul");
			monthArray.add("Aug");
			monthArray.add("Sep");
			monthArray.add("Oct");
			monthArray.add("Nov");
			monthArray.add("Dec");
		
			// Example with six tokens, "Tue Mar 5 10:00:00 UTC 2013": the month comes from token 1
			// ("Mar" gives 03), the number from token 2 ("5" gives 05) and the year from token 5
			// ("2013" gives 13), so the result is "130305". With seven tokens the number and year
			// move to tokens 3 and 6.
			String[] nias = src.split(" ");
			
			if (nias.length == 6) {
				id_d = 5;
				id_m = 2;
			} 
			else if (nias.length == 7) {
				id_d = 6;
				id_m = 3;
			} 
			else {
				id_d = 0;
				Log.d(LOG_TAG, "translateVersion, unexpected token count=" + nias.length);
				return null;
			}
			String y = nias[id_d];
			// Drops the first two characters, so "2013" becomes "13"; a token shorter than two
			// characters throws StringIndexOutOfBoundsException.
			String year = y.substring(2, y.length());
			
			int m = monthArray.indexOf(nias[1]) + 1;
			String month = "";
			month = (m < 10) ? "0" + m : String.valueOf(m);
		
			// A non-numeric token throws NumberFormatException, which this method does not catch.
			Integer w = Integer.valueOf(nias[id_m]);
			String week = "";
		
			week = (w < 10) ? "0" + w : String.valueOf(w);
		
			dest = year + month + week;
		}
			
		Log.d(LOG_TAG, "translateVersion, dest=" + dest);
		return dest;
	}
	
	/**
	 * Returns the body stream only for HTTP 200. Any other status disconnects and returns null,
	 * and an exception is printed and also yields null. Connect and read each time out after 3
	 * seconds. On success the connection stays open and the caller must close the returned stream.
	 */
	final InputStream openConnection2(String mAddr) {
		InputStream stream = null;
		
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(mAddr);
			urlConnection = (HttpURLConnection) url.openConnection();
		
			urlConnection.setConnectTimeout(3000);
			urlConnection.setReadTimeout(3000);
			urlConnection.connect();
		
			Log.d(LOG_TAG, "openConn, uc.getResponseCode=" + urlConnection.getResponseCode());
			
			if (urlConnection.getResponseCode() >= 400) {
				Log.d(LOG_TAG, "openConn, SC_BAD_REQUEST!");
				urlConnection.disconnect();
				return null;
			}
			
			if (urlConnection.getResponseCode() == 200) {
				stream = urlConnection.getInputStream();
			} else {
				urlConnection.disconnect();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return stream;
	}
	
	private void doDownload() {
		Log.d(LOG_TAG, "doDownload");
		
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Proceeds only when an active network exists and reports itself connected.
		boolean ok = (activeNetwork != null && (activeNetwork == null || activeNetwork.isConnected()));
		
		if (!ok) {
			showAlertDialog(R.string.warning, R.string.open_conn_fail);
			return;
		}
		
		Log.d(LOG_TAG, "doDownload, NetworkInfo=" + activeNetwork.toString());
		
		// Only mobile data and Wi-Fi count; any other network type gets the same failure alert.
		boolean connectedByNet = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
		boolean connectedByWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		
		if (!connectedByNet && !connectedByWifi) {
			showAlertDialog(R.string.warning, R.string.open_conn_fail);
			return;
		} 
		
		// The flag is set here so that onDestroy knows to unregister.
		receiverRegistered = true;
		registerReceiver(connectivityReceiver, receiverFilter);
		
		Log.d(LOG_TAG, "doDownload, verThread=" + verThread);

		// A thread that is running or finished is kept, so a second tap does not start another
		// check.
		if (verThread == null) {
			verThread = new VersionCheckThread(this, this, handler);
			verThread.start();
		}
	}

	private void doUpload() {
		// The controller is shared with doUpgrade, and whichever of the two runs first creates it.
		if (fwChannel == null) {
			CameraCallback callback = new CameraCallback(this, this);
			fwChannel = new CameraController(this, callback);
		}
		
		// The local file is checked before any channel work, so a missing file never opens a
		// session.
		String localFwFile = getFirmwareFile();
		Log.d(LOG_TAG, "doUpload, localFwFile=" + localFwFile);
		if (localFwFile == null) {
			showAlertDialog(R.string.warning, R.string.fw_not_found);
			return;
		}
		
		// A channel already in error skips connecting and posts 1005 at once.
		if (fwChannel.isChannelError()) {
			Log.e(LOG_TAG, "doUpload, tcp channel error");
			handler.sendEmptyMessage(1005);
			return;
		}
		
		Log.d(LOG_TAG, "doUpload, tcp channel ok");
		if (!fwChannel.isSessionStarted()) {
			
			// 1005 is queued with a 1.5 second delay and then connect starts; UploadCallback
			// receives the connect result.
			handler.sendEmptyMessageDelayed(1005, 1500);
			
			fwChannel.connect(new UploadCallback(this));
		}
		else {
			// With a session already open, the upload starts straight away.
			uploadFirmware();
		}
	}
	
	/**
	 * Looks up the local file again. Exceptions from uploadFile end the upload and show the
	 * upload failure alert.
	 */
	final void uploadFirmware() {
		// May be null if the file disappeared after doUpload checked; it is passed to the progress
		// callback as it is.
		String localFwFile = getFirmwareFile();
		
		try {
			fwChannel.uploadFile(CP, new UploadProgressCallback(this, localFwFile));
		} catch (Exception e) {
			e.printStackTrace();
			// Mirrors the put_file_fail branch of onNotify: it clears in_uploading, returns to
			// idle, closes both dialogs and shows upload_fail.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("in_uploading", false);
			editor.commit();
			uploadState = UploadState.idle;
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			showAlertDialog(R.string.prompt, R.string.upload_fail);
		}
	}
	
	/**
	 * Same channel checks as doUpload, but needs no local file because startUpgrade is given PF.
	 */
	private void doUpgrade() {
		
		if (fwChannel == null) {
			CameraCallback callback = new CameraCallback(this, this);
			fwChannel = new CameraController(this, callback);
		}
		
		if (fwChannel.isChannelError()) {
			Log.e(LOG_TAG, "doUpgrade, tcp channel error");
			handler.sendEmptyMessage(1005);
			return;
		}
		
		Log.d(LOG_TAG, "doUpgrade, tcp channel ok");
		if (!fwChannel.isSessionStarted()) {
			
			handler.sendEmptyMessageDelayed(1005, 1500);
			
			fwChannel.connect(new UpgradeCallback(this));
		}
		else {
			upgradeFirmware();
		}
		
	}
	
	final void upgradeFirmware() {
		Log.d(LOG_TAG, "upgrade, file=" + PF);
		
		try {
			// Exceptions are only printed, so no dialog or state change follows a failed start.
			fwChannel.startUpgrade(PF, new UpgradeProgressCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call replaces the previous dialog reference and attaches the cancel listener again.
	 */
	final void initProgressDialog() {
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setOnCancelListener(new ProgressCancelListener(this));
	}
	
	/**
	 * Dispatches on msg.what. 7 carries a CommandMessage naming an upload or upgrade result, 9012
	 * carries progress text, and 9998 clears the dialogs, the channel and uploadState. Other codes
	 * are ignored.
	 */
	@Override
	public void onNotify(Message msg) {
		
		Log.d(LOG_TAG, "notify, msg=" + msg);
		CommandMessage cmsg;
		
		String ps;
		
		if (7 == msg.what) {
			
			cmsg = (CommandMessage) msg.obj;
			Log.d(LOG_TAG, "AMBA_NOTIFICATION:" + cmsg.getCommand());
			
			/*
			 * A. amba tells app the file upload is complete.
			 */
			if ("put_file_complete".equals(cmsg.getCommand())) {
				
				// Written with commit(), so the flag is stored synchronously before the dialogs
				// close.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("in_uploading", false);
        		editor.commit();
				
				uploadState = UploadState.idle;
				
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showAlertDialog(R.string.prompt, R.string.upload_ok);
				
			} else if ("put_file_fail".equals(cmsg.getCommand())) {
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("in_uploading", false);
        		editor.commit();
				
				uploadState = UploadState.idle;
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showAlertDialog(R.string.prompt, R.string.upload_fail);
			
			} else if ("fw_upgrade_complete".equals(cmsg.getCommand())) {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				uploadState = UploadState.idle;
				
				// Deletes the local firmware.bin after a successful upgrade, so getFirmwareFile
				// stops finding it and the next upload needs a new copy.
				StorageHelper sh = new StorageHelper();
				String localPath = sh.getStoragePath(null);
				String fwFilePath = localPath + File.separator + CFN;
				File fwFile = new File(fwFilePath);
				fwFile.delete();
				
				// Releases the shared channel when ChannelManager asks for it, then drops
				// fwChannel so the next action reconnects.
				if (ChannelManager.needsRelease()) {
					Log.d(LOG_TAG, "upgrade complete, need release channel");
					ChannelManager.getInstance(getApplicationContext()).release();
					Log.d(LOG_TAG, "upgrade complete, release channel complete");
				} else {
					Log.d(LOG_TAG, "upgrade complete, need not release channel");
				}
				
				fwChannel = null;
				
				showAlertDialog(R.string.prompt, R.string.upgrade_ok);
			}
			
		} else if (9012 == msg.what) {
			Log.d(LOG_TAG, "notify, CC_CMD_UPLOAD_PROGRESS");
			// Progress is ignored while the channel is in error.
			if (fwChannel.isChannelError()) {
				Log.e(LOG_TAG, "notify, CC_CMD_UPLOAD_PROGRESS, ignore since tcp channel error,");
				return;
			}
			
			ps = (String) msg.obj;
			
			// Only the first report goes to the handler, as 1004 with the text; later reports are
			// dropped while the flag stays true.
			if (!progressReported) {
				progressReported = true;
				handler.obtainMessage(1004, ps).sendToTarget();
			}
			
		} else if (9998 == msg.what) {
			
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The alert appears only when a session had been started; otherwise the dialogs just
			// close.
			if (fwChannel == null || !fwChannel.isSessionStarted()) {
				Log.e(LOG_TAG, "notify, CC_CMD_TCP_READY_ERROR, need not show dialog since no session started");
			} else {
				Log.e(LOG_TAG, "notify, CC_CMD_TCP_READY_ERROR, need show dialog");
				showAlertDialog(R.string.prompt, R.string.tcp_ready_error);
			}
			
			if (ChannelManager.needsRelease()) {
				Log.d(LOG_TAG, "notify(tcp ready error), need release channel");
				ChannelManager.getInstance(getApplicationContext()).release();
				Log.d(LOG_TAG, "notify(tcp ready error), release channel complete");
			} else {
				Log.d(LOG_TAG, "notify(tcp ready error), need not release channel");
			}
			
			uploadState = UploadState.idle;
			
			fwChannel = null;
			return;
		}
	}
	
	/**
	 * Lists files under the default storage path with the extension filter; each entry is a map
	 * whose "fname" holds a full path. The first path that contains "firmware.bin" anywhere is
	 * returned, so "/x/firmware.bin.old" also matches. Returns null when the listing is null or
	 * empty or when nothing matches.
	 */
	public String getFirmwareFile() {
		StorageHelper sh = new StorageHelper();
		List fileList = new ArrayList();
		String path = sh.getStoragePath(null);
		fileList = sh.listFiles(path, sh.getExtensionFilter());
		
		if (fileList != null && !fileList.isEmpty()) {
			for (int i=0; i<fileList.size(); i++) {
				Map fileMap = (Map) fileList.get(i);
				String fullPath = (String) fileMap.get("fname");
				if (fullPath.contains(CFN)) {
					return fullPath;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public void onClick(View v) {

		// Compares by identity against the three buttons set up in onCreate; any other view does
		// nothing.
		if (downloadButton == (Button)v) {
			/*
			 * A. enter download mode 
			 */
			doDownload();
			
		} else if (uploadButton == (Button)v) {
		
			/*
			 * B. enter upload(to camera) mode
			 */
			doUpload();
			
		} else if (upgradeButton == (Button)v) {
		
			/*
			 * C. enter upgrade mode
			 */
			doUpgrade();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.fw_upgrade);
		
		this.setPageName(null);
		
		// RESULT_OK is set up front, so the caller gets OK however this screen is left.
		this.setResult(RESULT_OK);
		
		downloadButton = (Button) this.findViewById(R.id.download_fw);
		downloadButton.setOnClickListener(this);
		
		uploadButton = (Button) this.findViewById(R.id.upload_fw);
		uploadButton.setOnClickListener(this);
		
		upgradeButton = (Button) this.findViewById(R.id.upgrade_fw);
		upgradeButton.setOnClickListener(this);
		
		// uploadState starts idle, and prefs and both dialogs are created here before any click
		// can reach the handlers that use them.
		uploadState = UploadState.idle;		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		waitDialog = new ProgressDialog(this);
		cancelled = false;
		
		initProgressDialog();
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The filter and receiver are only built here; doDownload does the registering.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		receiverFilter.addAction("com.privaria.beauty.usbmode");
		receiverRegistered = false;
		connectivityReceiver = new ConnectivityReceiver(this);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		Log.d(LOG_TAG, "onDestroy, mReceiverReg=" + receiverRegistered);
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the flag guards it.
		if (receiverRegistered) {
			unregisterReceiver(connectivityReceiver);
		}
		
		// An open session is released through ReleaseCallback. Without one, the shared channel is
		// released directly when ChannelManager requires it.
		if (fwChannel != null && fwChannel.isSessionStarted()) {
			try {
				fwChannel.releaseSession(new ReleaseCallback(FwUpgradeActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (ChannelManager.needsRelease()) {
				Log.d(LOG_TAG, "onDestroy(no session), need release channel");
				ChannelManager.getInstance(getApplicationContext()).release();
				Log.d(LOG_TAG, "onDestroy(no session), release channel complete");
			} else {
				Log.d(LOG_TAG, "onDestroy(no session), need not release channel");
			}
		}
	}
	
	@Override
	protected void onPause() {

		Log.d(LOG_TAG, "onPause");
		
		super.onPause();
	}
	
	@Override
	protected void onStart() {

		super.onStart();
		// The default "Not checked" makes translateVersion return null.
		currCamVer = translateVersion(prefs.getString("camera_fw_ver", "Not checked"));
		Log.d(LOG_TAG, "onStart, mCurrCamVer=" + currCamVer);
	}
	
	@Override
	protected void onStop() {
		
		Log.d(LOG_TAG, "onStop");
		
		super.onStop();
		
		// The upload flag is cleared whenever the screen stops, even if an upload is still
		// running.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("in_uploading", false);
		editor.commit();
	}
}
