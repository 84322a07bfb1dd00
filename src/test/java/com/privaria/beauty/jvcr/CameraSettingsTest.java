/*
 * Checks the camera settings screen. It reads values from the camera and from its wifi.conf file,
 * and sends a quality change to the camera. Renaming the network rewrites only that line of
 * wifi.conf. A confirmed format empties the SD card. Clearing the cache removes the app's cache
 * directory but keeps its other files.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.SettingsActivity;
import com.privaria.stub.camera.CameraDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	@Rule
	public CameraRule rule = new CameraRule();

	@Test
	public void readsTheCameraSettingsAndChangesThem() throws Exception {
		// wifi.conf sits in the camera's PREF area and holds the network name and password as
		// KEY=value lines.
		rule.camera.putFile(CameraDevice.PREF, "wifi.conf", "AP_SSID=Cam-7\nAP_PASSWD=secret123\n".getBytes("UTF-8"));
		rule.openSession();
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		PreferenceFragment f = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
		ListPreference size = (ListPreference) f.findPreference("photo_size");
		ListPreference quality = (ListPreference) f.findPreference("photo_quality");
		EditTextPreference wifiName = (EditTextPreference) f.findPreference("wifi_name");
		// The photo size comes from the camera and the network name from wifi.conf; both arrive in
		// the background.
		CameraRule.waitFor(() -> "1".equals(size.getValue()) && "Cam-7".equals(wifiName.getText()));
		assertEquals("85", f.findPreference("battery_level").getSummary().toString());

		// The listener accepts the value, and the camera ends up with the setting named "Normal"
		// for list value "3".
		assertTrue(quality.getOnPreferenceChangeListener().onPreferenceChange(quality, "3"));
		CameraRule.waitFor(() -> "Normal".equals(rule.camera.setting("photo_quality")));

		wifiName.getOnPreferenceChangeListener().onPreferenceChange(wifiName, "Cam-8");
		// Renaming writes the new SSID line into wifi.conf and then shows a dialog.
		CameraRule.waitFor(() -> new String(rule.camera.file(CameraDevice.PREF, "wifi.conf"), "UTF-8").contains("AP_SSID=Cam-8")
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The password line must survive the rewrite.
		assertTrue(new String(rule.camera.file(CameraDevice.PREF, "wifi.conf"), "UTF-8").contains("AP_PASSWD=secret123"));

		// A photo is added so that an empty card afterwards shows the format ran.
		rule.camera.addPhoto(CameraDevice.SD, 0x808080);
		f.onPreferenceTreeClick(f.getPreferenceScreen(), f.findPreference("format_sd"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraRule.waitFor(() -> rule.camera.files(CameraDevice.SD).isEmpty()
				&& activity.getString(R.string.format_sd_complete).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void clearingTheCacheKeepsTheAppsOtherFiles() throws Exception {
		rule.openSession();
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		PreferenceFragment f = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
		// The app's external directory, Android/data/<package>, holds a cache and a files
		// subdirectory.
		File app = new File(Environment.getExternalStorageDirectory(), "Android/data/" + activity.getPackageName());
		File cached = new File(app, "cache/thumb.jpg");
		File kept = new File(app, "files/photo.jpg");
		cached.getParentFile().mkdirs();
		kept.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] {1});
		Files.write(kept.toPath(), new byte[] {2});

		// Clearing asks for confirmation and then reports with a toast.
		f.onPreferenceTreeClick(f.getPreferenceScreen(), f.findPreference("manual_clearcache"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraRule.waitFor(() -> activity.getString(R.string.manual_clear_cache_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		// Only the cache subdirectory is removed; files/ stays.
		assertTrue(kept.exists());
	}
}
