/*
 * Drives the firmware upgrade screen through its three buttons in the order the work needs:
 * download, upload, then upgrade. The test builds a zipped image in memory and publishes it on a
 * local UpdateServer. It then points the screen's static version-check URL at that server. Each
 * button ends in an alert with its own success message, which closeAlert waits for and dismisses
 * before the next step. The checks follow the image from phone storage, to the camera's upload
 * area, to the camera's reported firmware version, after which the phone copy is gone.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.FwUpgradeActivity;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.stub.camera.CameraDevice;
import com.privaria.stub.camera.UpdateServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
	@Rule
	public CameraRule rule = new CameraRule();
	private UpdateServer updates;

	@After
	public void stop() {
		updates.stop();
	}

	/** Waits for the screen's alert with the given message and closes it. */
	private static void closeAlert(FwUpgradeActivity a, int message) throws Exception {
		CameraRule.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && a.getString(message).equals(shadowOf(d).getMessage().toString());
		});
		// The dialog is fetched again after the wait because the lambda's local cannot be read
		// outside it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CameraRule.waitFor(() -> !d.isShowing());
		// Idling the main looper runs work the button's handler posted, so the caller's next click
		// starts from a settled screen.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void downloadsUploadsAndBurnsTheNewFirmware() throws Exception {
		// The zip holds one entry named firmware.bin. The first line of its text is what the
		// camera later reports as its firmware version.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(zip);
		z.putNextEntry(new ZipEntry("firmware.bin"));
		z.write("Aug 15 2014\nfirmware image".getBytes("UTF-8"));
		z.close();
		updates = new UpdateServer();
		updates.publish("firmware", "firmware.zip", "140815", zip.toByteArray());
		// VERSION_CHECK_URL is static, so it must be set before setupActivity, and the value stays
		// for later code in the same JVM.
		FwUpgradeActivity.VERSION_CHECK_URL = updates.versionUrl("firmware");

		FwUpgradeActivity a = Robolectric.setupActivity(FwUpgradeActivity.class);
		a.findViewById(R.id.download_fw).performClick();
		closeAlert(a, R.string.download_fw_ok);
		// The zip was published as firmware.zip but a firmware.bin is expected here, so the check
		// proves the download was also unpacked.
		File local = new File(FileScanner.getStoragePath(null), "firmware.bin");
		assertEquals(true, local.exists());

		a.findViewById(R.id.upload_fw).performClick();
		closeAlert(a, R.string.upload_ok);
		assertEquals(true, rule.camera.files(CameraDevice.UPLOAD).contains("firmware.bin"));

		a.findViewById(R.id.upgrade_fw).performClick();
		closeAlert(a, R.string.upgrade_ok);
		assertEquals("Aug 15 2014", rule.camera.firmwareVersion());
		// The upgrade step removes the phone's copy of the image once the camera has taken it.
		assertFalse(local.exists());
	}
}
