package com.privaria.foxzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.privaria.easyplay.server.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadManagerTest {

	private GameServer server;

	@After
	public void tearDown() {
		MyDownloadStat.STAT_URL = null;
		if (server != null) {
			server.stop();
		}
	}

	/** Queues two apps; the first one's completion installs it and reports its own statistics. */
	@Test
	public void downloadBySystemInstallsAndReportsStats() throws Exception {
		server = new GameServer();
		MyDownloadStat.STAT_URL = server.statUrl();
		Application app = RuntimeEnvironment.getApplication();
		MyDownloadManager manager = new MyDownloadManager(app);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadowDm = shadowOf(dm);

		String first = server.url() + "/files/game.apk?x=1&sswid=7&tn=t7&pos=home";
		manager.getParasByUrl(first);
		manager.downloadAppBySystem(server.url() + "/files/game.apk", "ch1");
		manager.getParasByUrl(server.url() + "/files/other.apk?x=1&sswid=9&tn=t9&pos=list");
		manager.downloadAppBySystem(server.url() + "/files/other.apk", "ch1");
		assertEquals(2, shadowDm.getRequestCount());
		assertEquals(2, new MyDownloadDBHelper(app).query().size());

		// the system download manager puts the first file in place (external storage's Download
		// folder, as on a device) and finishes
		long dlId = new MyDownloadDBHelper(app).query("game.apk").getDlId();
		assertEquals("game.apk", shadowOf(shadowDm.getRequest(dlId)).getTitle().toString());
		File apk = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/game.apk");
		apk.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[] { 'P', 'K', 3, 4 });
		out.close();
		shadowOf(shadowDm.getRequest(dlId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		manager.queryDownloadStatus(dlId);

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertNull(new MyDownloadDBHelper(app).query(dlId));
		for (int i = 0; i < 100 && server.stats().isEmpty(); i++) {
			Thread.sleep(20);
		}
		Map<String, String> stat = server.stats().get(0);
		assertEquals("7", stat.get("appid"));
		assertEquals("ch1", stat.get("channel"));
		assertEquals("t7", stat.get("tn"));
		assertEquals("home", stat.get("pos"));
	}
}
