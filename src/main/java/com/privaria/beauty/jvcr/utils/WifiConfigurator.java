package com.privaria.beauty.jvcr.utils;

import android.os.Message;
import android.preference.EditTextPreference;
import android.util.Log;

import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.command.TempPathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The camera's Wi-Fi name and password, kept in its file wifi.conf (AP_SSID, AP_PASSWD). save
 * fetches the file into the phone's temp folder, reset reads it into the two preferences once
 * the download finished, apply writes the changed values and puts the file back on the camera.
 */
public class WifiConfigurator {
	private static final String TAG = "WifiConfigurator";
	private static final String FILE = "wifi.conf";

	private final AmbaCommandWrap commandWrap;
	private final EditTextPreference namePref;
	private final EditTextPreference passwordPref;
	private String ssid;
	private String password;

	public WifiConfigurator(AmbaCommandWrap commandWrap, EditTextPreference namePref,
			EditTextPreference passwordPref) {
		this.commandWrap = commandWrap;
		this.namePref = namePref;
		this.passwordPref = passwordPref;
	}

	private static String localFile() {
		return FileScanner.getDirectory("temp") + "/" + FILE;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Fetches the camera's wifi.conf from the folder dir under /tmp/fuse_a. */
	public void save(String dir) {
		try {
			commandWrap.changeDirectory("/tmp/fuse_a" + dir, new CommandCallback() {
				@Override
				public void completed(Message msg) throws Exception {
					if (((CommandResponse) msg.obj).cameraMessage.getRval() == 0) {
						commandWrap.downloadFile(FILE, new CommandCallback() {
							@Override
							public void completed(Message msg) {
							}
						});
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "save", e);
		}
	}

	/** Shows the values of the fetched wifi.conf. */
	public void reset() {
		Properties props = read();
		String name = props.getProperty("AP_SSID");
		String pass = props.getProperty("AP_PASSWD");
		if (name != null) {
			namePref.setText(name);
		}
		if (pass != null) {
			passwordPref.setText(pass);
		}
	}

	private static Properties read() {
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(localFile());
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.d(TAG, "no " + FILE + " yet");
		}
		return props;
	}

	/** Writes the changed name or password into wifi.conf and puts it on the camera. */
	public void apply() {
		Properties props = read();
		if (ssid != null) {
			props.setProperty("AP_SSID", ssid);
		}
		if (password != null) {
			props.setProperty("AP_PASSWD", password);
		}
		try {
			File f = new File(localFile());
			FileOutputStream out = new FileOutputStream(f);
			try {
				props.store(out, FILE);
			} finally {
				out.close();
			}
			final String path = f.getPath();
			commandWrap.changeDirectory(TempPathConfig.TEMP.getPath(), new CommandCallback() {
				@Override
				public void completed(Message msg) throws Exception {
					commandWrap.putFile(path, new CommandCallback() {
						@Override
						public void completed(Message msg) {
						}
					});
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "apply", e);
		}
	}
}
