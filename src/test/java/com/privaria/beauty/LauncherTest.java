/*
 * Checks the launcher activity, its application and its background service under Robolectric. Each
 * test starts a HomeServer and points StatCounts.serverUrl at it before anything launches. The
 * tests cover the services and screens started on first launch, the game button, which shows only
 * once a day has passed since the first start, the update offer and download when the server
 * publishes a newer version, and the exit broadcast no longer reaching a destroyed service.
 */
package com.privaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.privaria.beauty.https.StatCounts;
import com.privaria.beauty.server.HomeServer;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.service.BestgirlService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	HomeServer server;

	@Before
	public void startServer() throws Exception {
		server = new HomeServer();
		// Pointed at the server before any activity is created, so reports sent at launch arrive
		// there.
		StatCounts.serverUrl = server.url();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void launcherStartsUnderItsApplicationWithFourButtons() throws Exception {
		TecfaceManagerActivity activity = Robolectric.setupActivity(TecfaceManagerActivity.class);
		BestGirlApp app = (BestGirlApp) activity.getApplication();
		// The activity's application must be the same object the static getInstance() returns.
		assertTrue(app == BestGirlApp.getInstance());
		// Starting the launcher also starts BestgirlService.
		assertEquals(BestgirlService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// These three buttons show on every start; the fourth, smartImageView, depends on the
		// stored first-start time.
		for (int id : new int[] { R.id.main_camera, R.id.main_select, R.id.zuimeiImageView }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		// the game-world button waits for the day after the first start
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.smartImageView).getVisibility());

		// the first start of this version shows the start pages
		assertEquals(StartViewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The options menu is filled by calling onCreateOptionsMenu on a RoboMenu directly.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
		((RoboMenuItem) menu.getItem(0)).click();
		// The settings screen is checked by class-name string.
		assertEquals("com.privaria.beauty.zuimei.Settings",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The transfer report is sent in the background after launch, so the server is polled for
		// up to 100 × 20 ms.
		for (int i = 0; i < 100 && server.reports("/transfer").isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals("beauty", server.reports("/transfer").get(0).get("gameid"));
	}

	@Test
	public void gameButtonShowsADayAfterTheFirstStart() {
		// The stored first start is 25 hours ago, one hour past a full day, so the game button
		// should show.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("PRE_GAMEWORLD_FIRSTTIME", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
		TecfaceManagerActivity activity = Robolectric.setupActivity(TecfaceManagerActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.smartImageView).getVisibility());
		// Once the button is shown, the stored first-start value reads back as 1.
		assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("PRE_GAMEWORLD_FIRSTTIME", 0));
	}

	@Test
	public void newerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
		// Publishes version code 2, named "2.0", with a download URL on the same server, for the
		// launcher's update check to find.
		server.publishVersion("beauty", 2, "2.0", server.url() + "/beauty-2.apk");
		TecfaceManagerActivity activity = Robolectric.setupActivity(TecfaceManagerActivity.class);
		AlertDialog offer = null;
		// The update check answers asynchronously, so the looper is idled for up to 200 × 10 ms
		// until a dialog appears.
		for (int i = 0; i < 200 && offer == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			offer = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Version 2.0 is out. Update now?", shadowOf(offer).getMessage().toString());
		// Accepting the offer must queue exactly one DownloadManager request, pointing at the
		// published URL.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0) != null ? shadowOf(dm).getRequest(0) : shadowOf(dm).getRequest(1);
		assertEquals(server.url() + "/beauty-2.apk", shadowOf(request).getUri().toString());
	}

	@Test
	public void theBackgroundServiceOnceDestroyedNoLongerTakesTheExitBroadcast() {
		BestGirlApp app = (BestGirlApp) RuntimeEnvironment.getApplication();
		// The service is created and destroyed before the broadcast is sent.
		Robolectric.buildService(BestgirlService.class).create().destroy();
		app.isLaunched = true;
		// isLaunched is set to true and stays true only if the destroyed service no longer reacts
		// to the exits broadcast.
		app.sendBroadcast(new Intent("com.privaria.beauty.exits"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.isLaunched);
	}
}
