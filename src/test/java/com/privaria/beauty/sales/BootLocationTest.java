package com.privaria.beauty.sales;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.privaria.beauty.location.backstage.BackstageLocationService;
import com.privaria.beauty.location.backstage.WatchLocationService2;
import com.privaria.beauty.push.GetPushService;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.service.LocationService;
import com.privaria.beauty.submitManager.core.SubmitWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the phone starts (boot) → the services start; the background location reports a fix within the rule's hours. */
@RunWith(RobolectricTestRunner.class)
public class BootLocationTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		WatchLocationService2.isStartLocation = false;
		server.user(SalesTestSupport.PHONE).company.config.put("locationtask",
				"[{\"weekly\":\"1,2,3,4,5,6,7\",\"starttime\":\"00:00\",\"stoptime\":\"24:00\",\"interval\":15}]");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bootStartsTheServicesOfALoggedInUser() throws Exception {
		SalesTestSupport.login(SalesTestSupport.PHONE);
		SalesTestSupport.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		List<String> started = startedServices();
		assertEquals(Arrays.asList(GetPushService.class.getName(), BackstageLocationService.class.getName(),
				SubmitWorkService.class.getName(), LocationService.class.getName()),
				started.subList(started.size() - 4, started.size()));
	}

	@Test
	public void fixIsReportedWithinTheRulesHours() throws Exception {
		SalesTestSupport.init();
		LocationManager lm = (LocationManager) SalesTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		BackstageLocationService service = Robolectric.buildService(BackstageLocationService.class).create()
				.startCommand(0, 1).get();
		SalesTestSupport.waitFor(() -> reported() != null);
		assertEquals("39.91", reported().fields.get("lat"));
		assertEquals(SalesTestSupport.PHONE, reported().fields.get("phoneno"));
		assertTrue(startedServices().contains(WatchLocationService2.class.getName()));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void outsideTheRulesHoursNothingIsReportedAndTheGuardsClose() throws Exception {
		server.user(SalesTestSupport.PHONE).company.config.put("locationtask",
				"[{\"weekly\":\"1,2,3,4,5,6,7\",\"starttime\":\"00:00\",\"stoptime\":\"00:00\"}]");
		SalesTestSupport.init();
		BackstageLocationService service = Robolectric.buildService(BackstageLocationService.class).create()
				.startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("close.background.location",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertTrue(!startedServices().contains(WatchLocationService2.class.getName()));
		assertEquals(null, reported());
	}

	private static List<String> startedServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		List<String> started = new ArrayList<String>();
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		return started;
	}

	private SalesServer.Posted reported() {
		for (SalesServer.Posted p : server.posted()) {
			if (p.path.equals("backstageLocation.do")) {
				return p;
			}
		}
		return null;
	}
}
