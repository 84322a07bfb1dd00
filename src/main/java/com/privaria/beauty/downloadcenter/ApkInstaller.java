/*
 * Downloads an APK to external storage or extracts a bundled one, then opens the system installer
 * on the resulting file. Download17veeApk must run first, because it sets mContext, the target
 * filename and the FileDownloader. The handler, the confirm dialog and the worker thread all read
 * these shared fields. The worker calls fd.DownFile and posts failures to the handler as code 3.
 * The handler also gets progress (1) and finish (2) codes, drives the progress dialog, and
 * launches the package installer once the file is complete.
 */
package com.privaria.beauty.downloadcenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.FileDownloader;
import com.privaria.beauty.R;
import com.privaria.beauty.ThemeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkInstaller {

	/**
	 * Resource name of the bundled APK under filepath; Install17veeApk also uses it as the file
	 * name in the app's private files directory.
	 */
	private static final String DOWNLOAD_TMPNAME = "tmp.apk";
	private static final String filepath = "/assets/";
	private Context mContext;
	/**
	 * Absolute path of the download target, set by Download17veeApk before the downloader is
	 * built; case 2 of the handler opens this path in the installer.
	 */
	private String filename = "";
	private String downloadurl = "";
	FileDownloader fd;
	ProgressDialog m_dialog;
	/**
	 * Last percent shown in the progress dialog, so setProgress is only called when the
	 * whole-number percent changes.
	 */
	private int mShownPercent;
	private String mActivityDownURL;
	private String mActivityDownMSG;

	public ApkInstaller(String activityDownURL, String activityDownMSG) {
		mActivityDownURL = activityDownURL;
		mActivityDownMSG = activityDownMSG;
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the creating thread's
	 * looper and dialog and toast calls here run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case 1:
				int downloaded = fd.getDownedFileLength();
				int length = fd.getFileLength();
				// For large files the divisor is shrunk instead of multiplying downloaded by 100,
				// so the int does not overflow: length 2,000,000 becomes 20,000 and 500,000
				// downloaded gives 25. For small files, 2,500 of 5,000 gives 250,000 / 5,000 = 50.
				if (length > 10000) {
					length = length / 100;
				} else {
					downloaded = downloaded * 100;
				}
				int percent = downloaded / length;
				if (percent != mShownPercent) {
					m_dialog.setProgress(percent);
					mShownPercent = percent;
				}
				break;

			case 2:
				m_dialog.dismiss();
				File apkfile = new File(filename);
				MessageBox(
						Toast.LENGTH_SHORT,
						mContext.getString(R.string.download_finished));
				Intent i = new Intent();
				// NEW_TASK lets startActivity run from a Context that is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(apkfile),
						"application/vnd.android.package-archive");
				mContext.startActivity(i);
				break;

			case 3:
				m_dialog.dismiss();
				MessageBox(
						Toast.LENGTH_SHORT,
						mContext.getString(R.string.download_apk_failed));
				break;

			}
		}
	};

	/**
	 * Returns false for a null or empty name. GET_UNINSTALLED_PACKAGES also counts packages
	 * removed with their data kept, and a missing package surfaces as NameNotFoundException, which
	 * maps to false.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Copies the classpath resource /assets/tmp.apk in 1 KB chunks into the app's files directory,
	 * opened world-readable so the installer can read it, then opens that copy with the
	 * package-archive MIME type.
	 */
	public static void Install17veeApk(Context context) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		context.getAssets();
		File apkfile;
		try {
			InputStream assetFile = context.getClass().getResourceAsStream(
					filepath + DOWNLOAD_TMPNAME);
			FileOutputStream fos = context.openFileOutput(DOWNLOAD_TMPNAME,
					Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int len;
			Log.d("installer", "before");
			while ((len = assetFile.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			assetFile.close();
			fos.close();
			Log.d("installer", "after");
		} catch (Exception e) {
			e.printStackTrace();
			// Any read or write failure returns before the intent is fired, so no installer is
			// launched for a partial copy.
			return;
		}
		apkfile = new File(context.getFilesDir().getPath() + "/"
				+ DOWNLOAD_TMPNAME);
		i.setDataAndType(Uri.fromFile(apkfile), type);
		context.startActivity(i);
	}

	public void Download17veeApk(final Context context, String url,
			String filename) {
		mContext = context;
		// The URL the worker downloads is the constructor's activityDownURL.
		this.downloadurl = mActivityDownURL;
		final String sApkName = filename;
		if (!Environment.getExternalStorageState().endsWith("mounted")) {
			MessageBox(Toast.LENGTH_LONG,
					mContext.getString(R.string.sd_card_is_invalid));
		} else {
			String path = Environment.getExternalStorageDirectory()
					+ "/zuimei";
			this.filename = path + File.separator + sApkName;
			File f_download_path = new File(path);
			if (f_download_path.exists() == false) {
				// mkdir creates only the last level, which is enough here because the external
				// storage root already exists.
				f_download_path.mkdir();
			}
			// Built before the dialog so that the cancel button, the worker thread and the handler
			// all share this one downloader, which writes to this.filename.
			fd = new FileDownloader(context, handler, this.filename);

			final AlertDialog dlg = new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.notice_title))
					.setMessage(mActivityDownMSG)
					.setPositiveButton(
							context.getString(R.string.alertdialog_btn_yes),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String sLocalIpAddress = ThemeUtils
											.getLocalIpAddress();
									// A null local IP address is treated as having no network, and
									// no download is started.
									if (sLocalIpAddress == null) {
										MessageBox(
												Toast.LENGTH_SHORT,
												mContext.getString(R.string.error_cannot_access_net));
									} else {
										// The progress dialog is created and shown before the
										// thread starts, so m_dialog exists by the time any
										// handler message arrives.
										m_dialog = new ProgressDialog(
												mContext);
										m_dialog.setTitle(mContext
												.getString(R.string.downloading));
										m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										m_dialog.setButton(
												DialogInterface.BUTTON_POSITIVE,
												mContext.getString(R.string.button_cancel),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														// Sets the downloader's cancel flag and dismisses
														// the dialog; this method does not stop the worker
														// thread itself.
														fd.setCancel(true);
														m_dialog.dismiss();
													}
												});
										m_dialog.show();
										Thread thread = new Thread() {
											public void run() {
												try {
													fd.DownFile(downloadurl);
												} catch (Exception e) {
													e.printStackTrace();
													Message m = new Message();
													m.what = 3;
													handler.sendMessage(m);
												}
											}
										};
										thread.start();
									}
								}
							})
					.setNegativeButton(
							context.getString(R.string.alertdialog_btn_no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dlg.show();
		}

	}

	/**
	 * Uses mContext, which stays null until Download17veeApk has been called.
	 */
	private void MessageBox(int LengthShrort, String string) {
		Toast toast = Toast.makeText(mContext, string, LengthShrort);
		toast.show();
	}
}
