/*
 * Drives the nearby-users screen that draws on the Baidu map against a local community server
 * started for each test, with Api.baseUrl pointed at it. Other users are seeded through
 * ApiJsonParser as registered, signed-in accounts with an uploaded position, and the device
 * position comes from a simulated GPS fix. Each test then builds the activity and waits with await
 * until the asynchronous loads show as map overlays and list rows. Only then does it check clicks,
 * filtering, the map-list switch and refreshes.
 */
package com.privaria.beauty.newversion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.privaria.beauty.R;
import com.privaria.beauty.newversion.newact.NewYuePaoBaiDuActivity;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.BestGirlUserBrowse;
import com.privaria.beauty.zuimei.api.Api;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.server.CommunityServer;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import entity.NearbyUser;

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
public class NearbyBaiduTest {
	/**
	 * Recreated in start and stopped in stop, so seeded users do not carry over between tests.
	 */
	CommunityServer server;

	@Before
	public void start() throws Exception {
		server = new CommunityServer().start();
		// Points the app's API at this test server before any seeding call or screen is built.
		Api.baseUrl = server.baseUrl();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * Polls up to 600 times. Each round runs the main looper for 50 ms of its clock so posted
	 * callbacks land, checks the condition, then sleeps 10 ms of real time for background threads.
	 * If the condition never holds, the test fails with "timed out" after at least 6 s of real
	 * sleeping.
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

	/** A user who uploaded a position near the app user's own: somewhere else on the map. */
	static int located(String account, String lat, String lng) throws Exception {
		ApiJsonParser.register(account, "pw", "", "woman");
		// The login reply's message carries the session id after its first seven characters.
		String sid = ApiJsonParser.login(account, "pw").getMsg().substring(7);
		ApiJsonParser.uploadLocal(sid, lat, lng);
		// The id comes back from the rank refresh; marker and row clicks are expected to pass this
		// id on.
		return ApiJsonParser.refreshRank(sid).getUid();
	}

	/**
	 * The screen signs in with the stored account, locates, and shows the users nearby in the list and
	 * on the map; a marker or a row opens the user's page, the search field filters, the switch swaps map
	 * and list, a pull loads again.
	 */
	@Test
	public void nearbyUsersOnTheMapAndInTheList() throws Exception {
		// Only mate exists when the screen opens; runner is added later to show that a pull
		// reloads.
		int mate = located("mate", "31.231", "121.472");
		ApiJsonParser.register("me", "pw", "", "man");
		Context app = RuntimeEnvironment.getApplication();
		// The screen signs in by itself from these stored credentials, which the isLogin check
		// below confirms.
		app.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).edit().putString("account", "me")
				.putString("pwd", "pw").commit();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS enabled, the simulated fix becomes the position the screen locates from.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);

		NewYuePaoBaiDuActivity screen = Robolectric.buildActivity(NewYuePaoBaiDuActivity.class).setup().get();
		final BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_nearby)).getRefreshableView();
		// Waits for the first load to put one overlay on the map; the list is read only after
		// that.
		await(() -> map.getOverlays().size() == 1);
		assertTrue(BestGirlApp.getInstance().isLogin());
		// The count is one more than the users shown, so mate sits at position 1, not 0.
		assertEquals(2, list.getCount());
		NearbyUser shown = (NearbyUser) list.getItemAtPosition(1);
		assertEquals("mate", shown.getName());
		assertEquals(31.231, shown.getLatitude(), 1e-9);

		// Clicking the marker must start the user's page with mate's id in the ID extra; the
		// default of -1 makes a missing extra fail.
		assertTrue(map.performMarkerClick((Marker) map.getOverlays().get(0)));
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(BestGirlUserBrowse.class.getName(), page.getComponent().getClassName());
		assertEquals(mate, page.getIntExtra("ID", -1));
		// The row at position 1 opens the same user's page.
		list.performItemClick(null, 1, 1);
		assertEquals(mate, shadowOf(screen).getNextStartedActivity().getIntExtra("ID", -1));

		EditText search = (EditText) screen.findViewById(R.id.edittext_search);
		// No user matches, leaving only the extra row; clearing the text brings mate's row back.
		search.setText("nobody");
		assertEquals(1, list.getCount());
		search.setText("");
		assertEquals(2, list.getCount());

		View mapView = screen.findViewById(R.id.bmapView);
		View listView = screen.findViewById(R.id.list_nearby);
		// The map shows first, and the list stays hidden until the switch in the title's right
		// area is toggled.
		assertEquals(View.GONE, listView.getVisibility());
		((CompoundButton) ((ViewGroup) screen.findViewById(R.id.base_right)).getChildAt(0)).toggle();
		assertEquals(View.VISIBLE, listView.getVisibility());
		assertEquals(View.GONE, mapView.getVisibility());

		// Seeded after the first load, so runner appears only after the pull reloads: two overlays
		// and three rows.
		located("runner", "31.232", "121.471");
		((PullToRefreshListView) listView).setRefreshing();
		await(() -> map.getOverlays().size() == 2 && list.getCount() == 3);
	}

	/** A pull up appends the next page to the list; the map shows each loaded user once. */
	@Test
	public void pullUpAppendsTheNextPage() throws Exception {
		// Seeds PAGE + 1 users, one more than a page. Latitudes are built as text: for example, i
		// = 0 gives 31.210 and i = 3 gives 31.213.
		for (int i = 0; i <= CommunityServer.PAGE; i++) {
			located("u" + i, "31.2" + (10 + i), "121.47");
		}
		ApiJsonParser.register("me", "pw", "", "man");
		// Signs in directly by setting the session and the login flag, instead of using stored
		// credentials.
		BestGirlApp.getInstance().setSessionId(ApiJsonParser.login("me", "pw").getMsg().substring(7));
		BestGirlApp.getInstance().setLogin(true);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.47);
		shadowOf(lm).simulateLocation(fix);

		NewYuePaoBaiDuActivity screen = Robolectric.buildActivity(NewYuePaoBaiDuActivity.class).setup().get();
		final BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
		final PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.list_nearby);
		final ListView list = pull.getRefreshableView();
		// The first load brings one page: PAGE overlays and PAGE + 1 rows, counting the extra row.
		await(() -> map.getOverlays().size() == CommunityServer.PAGE);
		assertEquals(CommunityServer.PAGE + 1, list.getCount());
		// Pulling from the end asks for the next page, which holds only the last seeded user.
		pull.setMode(com.privaria.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		pull.setRefreshing();
		await(() -> list.getCount() == CommunityServer.PAGE + 2);
		// The first page keeps its place, and the new user is appended at position PAGE + 1. The
		// map gains exactly one overlay, so earlier users are not drawn twice.
		assertEquals("u0", ((NearbyUser) list.getItemAtPosition(1)).getName());
		assertEquals("u" + CommunityServer.PAGE, ((NearbyUser) list.getItemAtPosition(CommunityServer.PAGE + 1)).getName());
		assertEquals(CommunityServer.PAGE + 1, map.getOverlays().size());
	}
}
