package com.privaria.beauty.downloadcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.privaria.easyplay.server.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {

	private GameServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/** Asks first; "yes" downloads the game's apk to the card and opens the package installer. */
	@Test
	public void confirmedDownloadOpensTheInstaller() throws Exception {
		server = new GameServer();
		byte[] apk = new byte[50000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		server.addApp(53, "Star Run", "com.example.starrun", "12", "Run.", "star.png", apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host's card
		Activity host = Robolectric.setupActivity(Activity.class);

		new ApkInstaller(server.fileUrl() + "com.example.starrun.apk", "Download Star Run?")
				.Download17veeApk(host, "", "com.example.starrun");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download Star Run?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = null;
		for (int i = 0; i < 500 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(host).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(Environment.getExternalStorageDirectory(), "zuimei/com.example.starrun");
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}
}
