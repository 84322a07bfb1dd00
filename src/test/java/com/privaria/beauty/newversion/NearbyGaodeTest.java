/*
 * Drives the nearby-users screen built on the AMap map fragment against a community server started
 * for the test. It checks that the signed-in user's surroundings appear both as list rows and as
 * map markers. Users are seeded through ApiJsonParser and a simulated GPS fix places the device,
 * both before the screen is built. The single test runs from the first load through a marker
 * click, the switch to the list, a pull-down reload and the search filter. It waits with await
 * wherever a load runs off the main thread.
 */
package com.privaria.beauty.newversion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.privaria.beauty.R;
import com.privaria.beauty.newversion.newact.NewYuePaoGaoDeActivity;
import com.privaria.beauty.zuimei.BestGirlUserBrowse;
import com.privaria.beauty.zuimei.api.Api;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.server.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NearbyGaodeTest {
	/**
	 * Started before and stopped after each test, so seeded users stay within one test.
	 */
	CommunityServer server;

	@Before
	public void start() throws Exception {
		server = new CommunityServer().start();
		Api.baseUrl = server.baseUrl();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Polls up to 600 rounds, each giving the main looper 50 ms of its clock and then sleeping 10
	 * ms of real time. If the condition never holds, the test fails with "timed out".
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** A user who signed up and uploaded a position; returns the user's id. */
	int placed(String account, String lat, String lng) throws Exception {
		ApiJsonParser.register(account, "pw", "", "woman");
		// The session id is the login message after its first seven characters.
		ApiJsonParser.uploadLocal(ApiJsonParser.login(account, "pw").getMsg().substring(7), lat, lng);
		for (CommunityServer.User u : server.users.values()) {
			if (u.account.equals(account)) {
				return u.id;
			}
		}
		return 0;
	}

	/**
	 * Signed in with the stored account and located, the screen lists the users nearby and marks them on
	 * the map; a marker or a row opens a user's page; the switch shows the list; a pull reloads it; the
	 * search field filters it.
	 */
	@Test
	public void showsTheUsersNearbyInTheListAndOnTheMap() throws Exception {
		ApiJsonParser.register("me", "pw", "", "man");
		int mate = placed("mate", "31.231", "121.472");
		int runner = placed("runner", "31.24", "121.48");
		Application app = RuntimeEnvironment.getApplication();
		// The screen signs in with these stored credentials.
		app.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().putString("account", "me")
				.putString("pwd", "pw").commit();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		NewYuePaoGaoDeActivity screen = Robolectric.buildActivity(NewYuePaoGaoDeActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Two seeded users give three rows; the extra row ahead of the users puts mate at position
		// 1.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("mate", ((entity.NearbyUser) list.getItemAtPosition(1)).getName());

		AMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.nearby_map)).getMap();
		await(() -> map.getMapScreenMarkers().size() == 3); // own position and the two users
		Marker mateMarker = null;
		for (Marker m : map.getMapScreenMarkers()) {
			// Picks mate's marker by exact latitude; if no marker matches, mateMarker stays null.
			if (m.getPosition().latitude == 31.231) {
				mateMarker = m;
			}
		}
		assertTrue(map.clickMarker(mateMarker));
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(BestGirlUserBrowse.class.getName(), page.getComponent().getClassName());
		assertEquals(mate, page.getIntExtra("ID", 0));

		ViewGroup titleRight = (ViewGroup) screen.findViewById(R.id.base_right);
		// The last child of the title's right area is the switch that shows the list and hides the
		// map.
		titleRight.getChildAt(titleRight.getChildCount() - 1).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.list_nearby_gaode).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.nearby_map).getVisibility());

		// Seeded after the first load, so only a reload can raise the count from 3 to 4.
		placed("late", "31.25", "121.49");
		((com.privaria.beauty.zuimei.view.PullToRefreshListView) screen.findViewById(R.id.list_nearby_gaode))
				.setRefreshing();
		await(() -> list.getAdapter().getCount() == 4); // pulled down: loaded again
		((EditText) screen.findViewById(R.id.edittext_search)).setText("run");
		// Only runner matches "run", leaving its row plus the extra row, so position 1 now opens
		// runner's page.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals(runner, shadowOf(screen).getNextStartedActivity().getIntExtra("ID", 0));
	}
}
