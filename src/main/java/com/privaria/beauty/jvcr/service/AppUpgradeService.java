/*
 * Checks the update server for a newer app build, downloads it and opens the package installer.
 * onStartCommand starts one DownloadThread. The thread reads the installed versionCode, fetches
 * and parses the version file, and takes the first entry's URL and MD5. It then streams the APK to
 * local storage and compares its MD5 before launching the install intent. It reports progress and
 * outcomes by posting message codes 1000 to 1005 to UpgradeHandler, and it checks
 * downloadCancelled on every read.
 */
package com.privaria.beauty.jvcr.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.utils.FirmwareInfo;
import com.privaria.beauty.jvcr.utils.Md5Util;
import com.privaria.beauty.jvcr.utils.VersionParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpgradeService extends Service {
	/** The update server's version file; a setting the start and the tests point elsewhere. */
	public static String VERSION_URL = "https://cdn.updates.example/camera/version.xml";

	private String currentVersion = null;
	/**
	 * Built in onCreate with the cancel listener attached; every progress update reuses it, and a
	 * download IOException dismisses it.
	 */
	ProgressDialog progressDialog;

	/**
	 * Shows a system alert with a single OK button.
	 */
	static void showAlertDialog(AppUpgradeService service, int titleId, int messageId) {
		// Not cancelable, so the back key and outside touches don't close it; the OK button goes
		// to AlertOkListener with this service.
		AlertDialog dialog = new AlertDialog.Builder(service).setCancelable(false).setTitle(titleId)
				.setMessage(messageId).setPositiveButton(R.string.ok, new AlertOkListener(service)).create();
		dialog.getWindow().setType(2003);
		dialog.show();
	}

	/**
	 * Shows the download progress as a horizontal system dialog.
	 */
	static void showProgressDialog(AppUpgradeService service, String message, int progress) {
		service.progressDialog.setTitle(R.string.prompt);
		service.progressDialog.setMessage(message);
		service.progressDialog.setProgressStyle(1);
		// Cancelable, unlike the alert: the back key cancels it and runs the
		// DownloadCancelListener set in onCreate.
		service.progressDialog.setCancelable(true);
		service.progressDialog.setCanceledOnTouchOutside(false);
		service.progressDialog.setMax(100);
		service.progressDialog.setProgress(progress);
		service.progressDialog.setIndeterminate(false);
		service.progressDialog.getWindow().setType(2003);
		service.progressDialog.show();
	}

	/**
	 * Returns the body stream only for HTTP 200; codes from 400 up disconnect and return null, and
	 * any other code also gives null. A malformed URL or I/O failure, including a 3 s connect or
	 * read timeout, is logged and gives null.
	 */
	private static InputStream openUrlStream(String appUrlString) {
		InputStream is = null;
		HttpURLConnection uc;
		try {
			URL myAppURL = new URL(appUrlString);
			uc = (HttpURLConnection) myAppURL.openConnection();
			uc.setConnectTimeout(3000);
			uc.setReadTimeout(3000);
			uc.connect();
			Log.d("AppUpgradeService", "openConn, uc.getResponseCode=" + uc.getResponseCode());
			if (uc.getResponseCode() >= 400) {
				Log.d("AppUpgradeService", "openConn, SC_BAD_REQUEST!");
				uc.disconnect();
				return null;
			} else if (uc.getResponseCode() == 200) {
				is = uc.getInputStream();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return is;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new UpgradeHandler(this);

	/**
	 * Cleared before each version-file request; if it is true when the request returns null,
	 * failure message 1000 is not posted.
	 */
	boolean openConnFailAlerted;
	boolean progressNotified = false;
	/**
	 * Checked after each read of the download loop; when true the partial file is deleted and the
	 * service stops.
	 */
	boolean downloadCancelled = false;

	@Override
	public void onCreate() {
		downloadCancelled = false;
		progressDialog = new ProgressDialog(this);
		progressDialog.setOnCancelListener(new DownloadCancelListener(this));
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Log.d("AppUpgradeService", "onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("AppUpgradeService", "onStartCommand");
		Log.d("AppUpgradeService", "startDownload, mDLThread=" + downloadThread);
		// One download thread per service instance: the reference is cleared only on the cancel
		// path, so after a finished or failed run later start commands start nothing.
		if (downloadThread == null) {
			downloadThread = new DownloadThread(handler);
			downloadThread.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	final class DownloadThread extends Thread {
		private AppUpgradeService service = AppUpgradeService.this;
		private Handler handler = null;

		public DownloadThread(Handler h) {
			super();
			this.handler = h;
		}

		@Override
		public final void run() {
			InputStream is = null;
			HttpURLConnection uc = null;
			String appUrlStr = null;
			String md5 = null;
			FileOutputStream ostream = null;
			PackageManager pm = service.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(service.getPackageName(),
						0);
				currentVersion = "" + pi.versionCode;
				Log.d("AppUpgradeService", "pi.versionCode=" + pi.versionCode);
			} catch (PackageManager.NameNotFoundException e2) {
				e2.printStackTrace();
			}
			Log.d("AppUpgradeService", "mCurrAppVer=" + currentVersion);
			if (currentVersion == null) {
				currentVersion = "100";
				Log.d("AppUpgradeService", "mCurrAppVer(default)=" + currentVersion);
			}

			FileScanner ps = new FileScanner();

			try {
				Log.d("AppUpgradeService", "try to open connection");
				openConnFailAlerted = false;
				if (handler.hasMessages(1005)) {
					Log.d("AppUpgradeService", "init MSG_OPEN_CONNECTION_TIMEOUT");
					handler.removeMessages(1005);
				}
				// Posted with a 3 s delay and removed once openUrlStream returns, so message 1005
				// reaches the handler only if the open takes longer; any older one is removed
				// first.
				handler.sendEmptyMessageDelayed(1005,
						3000);
				is = openUrlStream(VERSION_URL);
				if (handler.hasMessages(1005)) {
					Log.d("AppUpgradeService", "remove MSG_OPEN_CONNECTION_TIMEOUT");
					handler.removeMessages(1005);
				}
 
				if (is == null) {
					Log.d("AppUpgradeService", "open connection fail, mbAlreadyAlertOpenConnFail=" + openConnFailAlerted);
					if (!openConnFailAlerted) {
						handler.sendEmptyMessage(1000);
					}
					return;
				} else {
					Log.d("AppUpgradeService", "open connection success");
					// The static list is cleared so entries from an earlier check are dropped;
					// only the first entry is used, and an empty list posts 1001.
					VersionParser.versionList.clear();
					VersionParser.parse(is,
							Integer.parseInt(currentVersion));
					is.close();
					if (VersionParser.versionList.iterator().hasNext()) {
						FirmwareInfo vi = VersionParser.versionList.get(0);
						appUrlStr = vi.getUrl();
						md5 = vi.getMd5();
						Log.d("AppUpgradeService", "appUrlStr:" + appUrlStr
								+ ", md5:" + md5 + ", ver:" + vi.getVersion());
					} else {
						handler.sendEmptyMessage(1001);

						return;
					}
				}
			} catch (Exception e) {
				// Any failure while parsing or closing the version file closes the stream and
				// posts 1000.
				e.printStackTrace();
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				handler.sendEmptyMessage(1000);
				return;
			}

			try {
				if (is != null) {
					is = null;
				}
				URL myAppURL = new URL(appUrlStr);
				uc = (HttpURLConnection) myAppURL.openConnection();
				// Requests the file from byte 0, with 30 s connect and read timeouts.
				uc.setRequestProperty("RANGE", "bytes=0-");
				uc.setReadTimeout(30000);
				uc.setConnectTimeout(30000);
				uc.connect();
				if (uc.getResponseCode() >= 400) {
					Log.d("AppUpgradeService", "downloadThread, SC_BAD_REQUEST");
					uc.disconnect();
					handler.sendEmptyMessage(1000);
				} else {
					int len = uc.getContentLength();
					Log.d("AppUpgradeService", "downloadThread, len=" + len);
					is = uc.getInputStream();
					String path = FileScanner.getStoragePath(null);
					File apkTmpFile = new File(path+File.separator+"VeeCamera.apk");
					// The fixed file name under the storage path is reused; FileOutputStream
					// truncates an existing file before writing.
					apkTmpFile.createNewFile();
					ostream = new FileOutputStream(apkTmpFile);

					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					int count = 0;
					int percentage_done = 0;

					// Order per pass: read, add to count, check cancel, maybe report progress,
					// then stop at end of stream; the final read of -1 still passes the cancel and
					// progress checks before the break.
					while (true) {
						bufferLength = is.read(buffer);
						count += bufferLength;
						// Example: with len 204800 and count 51200 the float ratio 0.25 gives 25;
						// with count 20480 it gives 10, which the next check can report.
						percentage_done = (int) (((float) count / (float) len) * 100.0F);

						Log.d("AppUpgradeService", "downloadThread, progress="
								+ percentage_done + "......count=" + count);
						if (downloadCancelled) {
							Log.d("AppUpgradeService",
									"downloadThread, downloadCancel="
											+ downloadCancelled);
							File file = new File(path+File.separator+"VeeCamera.apk");
							file.delete();
							Log.d("AppUpgradeService", "download cancel");
							break;
						}
						// Only whole multiples of 10 qualify, and progressNotified allows a single
						// report, sent as message 1004 with the percentage as a string.
						if (percentage_done % 10 == 0) {
							if (progressNotified == false) {
								progressNotified = true;
								handler.obtainMessage(
										1004,
										"" + percentage_done).sendToTarget();
							}
						}
						if (bufferLength <= 0) {
							break;
						}
						ostream.write(buffer, 0, bufferLength);
					}
					ostream.close();
					is.close();
					uc.disconnect();
					if (!downloadCancelled) {
						String path2 = path+File.separator+"VeeCamera.apk";
						String myMd5 = Md5Util.getFileMd5(path2);
						Log.d("AppUpgradeService", "path=" + path2 + " myMd5="
								+ myMd5 + " SerMd5=" + md5);
						// The MD5 comparison ignores case; a null digest or a mismatch deletes the
						// file and posts 1003.
						if (myMd5 != null && myMd5.equalsIgnoreCase(md5)) {
							Log.d("AppUpgradeService", "download success");

							// Posts 1002, then opens the package installer on the file;
							// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
							// from a service, not an activity.
							handler.sendEmptyMessage(1002);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(path2)),
									"application/vnd.android.package-archive");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							return;
						}
						File file = new File(path2);
						file.delete();
						Log.d("AppUpgradeService", "download fail");
						handler.sendEmptyMessage(1003);
					} else {
						Log.d("AppUpgradeService", "downloadCancel="
								+ downloadCancelled);
						// Cancel path: clears the flag and the thread reference, so a later start
						// command creates a new thread, then stops the service.
						downloadCancelled = false;
						if (downloadThread != null) {
							downloadThread.interrupt();
							downloadThread = null;
						}
						stopSelf();
					}
				}
			} catch (MalformedURLException e) {
				// Only logged; no status message reaches the handler here.
				Log.d("AppUpgradeService", "MalformedURLException" + e);
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("AppUpgradeService", "IOException,e=" + e);
				try {
					if (ostream != null) {
						ostream.close();
					}
					if (is != null) {
						is.close();
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					handler.sendEmptyMessage(1000);
				} catch (IOException e1) {
					Log.d("AppUpgradeService", "IOException,e1=" + e1);
					e1.printStackTrace();
				}
				if (uc != null) {
					uc.disconnect();
				}
				e.printStackTrace();
			}
		}
	}

	DownloadThread downloadThread;

}
