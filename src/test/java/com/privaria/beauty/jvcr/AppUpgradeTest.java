/*
 * Publishes a newer app build (version "200") and a newer firmware on a local UpdateServer, and
 * starts AppUpgradeService against the app's version URL. The test checks that the service
 * downloads the apk into FileScanner's storage path and starts a view intent with the
 * package-archive MIME type.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.privaria.beauty.jvcr.service.AppUpgradeService;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.stub.camera.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {
	private final UpdateServer updates;

	/**
	 * JUnit builds one instance per test method, so each test gets its own update server.
	 */
	public AppUpgradeTest() throws Exception {
		updates = new UpdateServer();
	}

	@After
	public void stop() {
		updates.stop();
	}

	@Test
	public void aNewerAppNotTheFirmwareIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		byte[] apk = "a newer build of the app".getBytes("UTF-8");
		updates.publish("app", "VeeCamera.apk", "200", apk);
		updates.publish("firmware", "firmware.zip", "140902", "a newer firmware".getBytes("UTF-8"));
		// Only the app's version URL is set, so the firmware entry is published but not the one
		// under test.
		AppUpgradeService.VERSION_URL = updates.versionUrl("app");
		Robolectric.buildService(AppUpgradeService.class).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it pulled off the queue.
		CameraRule.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File file = new File(FileScanner.getStoragePath(null), "VeeCamera.apk");
		assertEquals(new String(apk, "UTF-8"), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
