/*
 * Drives the nearby-visit screens in Robolectric against a SalesServer fake that setUp builds
 * fresh for each test and tearDown stops. The flows run from the home menu to the nearby list,
 * then to a store's detail, and from there to the map, the visit form, the store-info form and the
 * visit history. Each next screen is built from the intent the previous activity last started,
 * read through its shadow, so openNearby and openDetail must be called in order. fixAt plants a
 * GPS fix that the list and the map read.
 */
package com.privaria.beauty.sales;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.nearbyVisit.NearbyVisitActivity;
import com.privaria.beauty.nearbyVisit.NearbyVisitFuncActivity;
import com.privaria.beauty.nearbyVisit.NearbyVisitHistoryActivity;
import com.privaria.beauty.nearbyVisit.NearbyVisitStoreDetailActivity;
import com.privaria.beauty.nearbyVisit.NearbyVisitStoreInfoActivity;
import com.privaria.beauty.nearbyVisit.NearbyVisitStoreMapForBDActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: the nearby menu lists the stores found → a store's detail; a store visited → its info and history. */
@RunWith(RobolectricTestRunner.class)
public class NearbyVisitTest {

	/**
	 * Recreated in each setUp and stopped in tearDown, so no test sees rows kept by another.
	 */
	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Function 1401 belongs to target 14, the menu the nearby config below names with
		// "menuid":"14". Function 3001 belongs to target 30, the target of the row kept below.
		c.menu(14, 7, "周边").mod(14, 1, "拜访").mod(14, 7, "修改").func(1401, 14, "陈列面数", 3, 2).listed(1, 0)
				.func(3001, 30, "店主", 3, 0);
		// located takes longitude first, then latitude. The map test expects a centre latitude of
		// 39990000, which is 39.99 in micro-degrees. The detail's first info line is expected to
		// read "120平", taken from the last string here.
		c.store(102, "望京店", 2).located(116.48, 39.99, "望京路8号", "王五 13900000002", "面积~$$120平");
		// The style entry prop1 labelled 店名 becomes the one search condition that the first test
		// fills in. btn_visit supplies the text the detail's visit button must show.
		c.config.put("exp", 30).put("nearby",
				"[{\"menuid\":\"14\",\"style\":[[\"prop1\",\"店名\"]],\"store_info\":\"1\",\"btn_visit\":\"拜访门店\"}]");
		// The value kept under key 3001 for target 30 is the one the store-info screen in
		// visitedStoreShowsItsInfoAndHistory must show on its second line.
		c.keepRow(new java.util.HashMap<String, String>() {
			{
				put("targetid", "30");
				put("3001", "赵六");
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void nearbyMenuFindsStoresAndOpensOnesDetail() throws Exception {
		NearbyVisitActivity nearby = openNearby();
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_visit);
		// The unfiltered list must reach three rows, the seeded store among them, before any
		// filter is applied.
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		// the left menu's condition: the name
		nearby.findViewById(R.id.btn_nearby_condition).performClick();
		LinearLayout conditions = (LinearLayout) nearby.findViewById(R.id.ll_nearby_left_menu);
		assertEquals("店名", ((TextView) conditions.getChildAt(0).findViewById(R.id.tv_nearby_comp_name)).getText().toString());
		((EditText) ((LinearLayout) conditions.getChildAt(0)).getChildAt(1)).setText("望京");
		// Searching on the name condition "望京" must narrow the list to the one matching store.
		nearby.findViewById(R.id.nearby_left_menu_search).performClick();
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// The row is rendered through the adapter, so no layout pass is needed to read its texts.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("望京路8号", ((TextView) row.findViewById(R.id.tv_nearby_search_result_item_2)).getText().toString());

		// openDetail opens the last row, which after filtering is the only one.
		NearbyVisitStoreDetailActivity detail = openDetail(nearby, list);
		assertEquals("望京店", ((TextView) detail.findViewById(R.id.tv_nearby_store_title)).getText().toString());
		assertEquals("望京路8号", ((TextView) detail.findViewById(R.id.tv_nearby_store_info_location)).getText().toString());
		assertEquals("王五 13900000002", ((TextView) detail.findViewById(R.id.tv_nearby_store_info_contacts)).getText().toString());
		View line = ((LinearLayout) detail.findViewById(R.id.ll_nearby_store_info)).getChildAt(0);
		assertEquals("120平", ((TextView) line.findViewById(R.id.tv_nearby_detail_item_value)).getText().toString());
		assertEquals("拜访门店", ((TextView) detail.findViewById(R.id.tv_nearby_visit_detail_btn_visit)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_nearby_visit_detail_btn_history).getVisibility());

		// the address opens the map of here and the store
		fixAt(39.98, 116.47);
		// fixAt ran just before this tap, so the map gets the device fix at latitude 39.98,
		// longitude 116.47 as well as the store.
		detail.findViewById(R.id.ll_nearby_store_info_location).performClick();
		Intent toMap = SalesTestSupport.nextStarted(detail);
		MapView map = (MapView) Robolectric.buildActivity(NearbyVisitStoreMapForBDActivity.class, toMap).setup().get()
				.findViewById(R.id.mv_nearby_store_map);
		// In the first overlay, item 1 is expected to be the store's marker.
		ItemizedOverlay<?> marks = (ItemizedOverlay<?>) map.getOverlays().get(0);
		assertEquals("望京店", marks.getItem(1).getTitle());
		// The centre is the store's latitude, 39.99 × 1e6 = 39990000, not the device's 39.98.
		assertEquals(39990000, map.getController().getCenter().getLatitudeE6());
	}

	@Test
	public void distanceSearchFindsOnlyTheStoresThatNear() throws Exception {
		// This extra store sits at latitude 39.86, longitude 116.29, roughly 21 km from the fix
		// set below, so the distance filter must drop it. It raises the unfiltered count to four.
		server.user(SalesTestSupport.PHONE).company.store(103, "丰台店", 2).located(116.29, 39.86, "丰台路1号", "");
		NearbyVisitActivity nearby = openNearby();
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_visit);
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
		// The fix lies 0.005° south and west of the first store.
		fixAt(39.985, 116.475);
		((android.widget.Spinner) ((LinearLayout) nearby.findViewById(R.id.ll_nearby_comp_distance)).getChildAt(0))
				.setSelection(2);
		// The search uses the distance picked in the spinner at index 2 together with the fix
		// above.
		nearby.findViewById(R.id.nearby_left_menu_search).performClick();
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("望京店", ((TextView) row.findViewById(R.id.tv_nearby_search_result_item_1)).getText().toString());
		// The text looks like "700米"; the suffix is stripped and the number compared with a
		// tolerance of 20. Worked: 0.005° of latitude is about 556 m, and 0.005° of longitude ×
		// cos 39.99° is about 426 m, so the distance is √(556² + 426²) ≈ 700 m.
		String distance = ((TextView) row.findViewById(R.id.tv_nearby_search_result_item_3)).getText().toString();
		// about 700 m from here
		assertEquals(700, Integer.parseInt(distance.replace("米", "")), 20);
	}

	@Test
	public void visitedStoreShowsItsInfoAndHistory() throws Exception {
		NearbyVisitActivity nearby = openNearby();
		ListView list = (ListView) nearby.findViewById(R.id.lv_nearby_visit);
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		NearbyVisitStoreDetailActivity detail = openDetail(nearby, list);

		// 拜访: the nearby form, submitted through the upload queue
		detail.findViewById(R.id.ll_nearby_visit_detail_btn_visit).performClick();
		// The visit button starts the nearby function form, which is built from the detail's last
		// started intent.
		NearbyVisitFuncActivity form = Robolectric.buildActivity(NearbyVisitFuncActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The first field is function 1401; it gets the value 12, which the history must show
		// later.
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		((EditText) fields.getChildAt(0).findViewById(R.id.et_func_value)).setText("12");
		// Submitting starts FuncDetailActivity for result; tapping its data layout confirms the
		// entry.
		form.findViewById(R.id.submit_data_layout).performClick();
		Robolectric.buildActivity(FuncDetailActivity.class, shadowOf(form).getNextStartedActivityForResult().intent)
				.setup().get().findViewById(R.id.ll_func_show_detail_data).performClick();
		// The upload service is started by hand (flags 0, start id 1), because nothing else runs
		// it under Robolectric.
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		// The visit counts as uploaded once the server holds rows for target "14".
		SalesTestSupport.waitFor(() -> server.user(SalesTestSupport.PHONE).company.rows.get("14") != null);

		// 门店信息: the store info form's values kept at the server
		detail = openDetail(nearby, list);
		// The store detail is opened again after the upload, and its store-info button is tapped.
		detail.findViewById(R.id.ll_nearby_visit_detail_btn_store_info).performClick();
		NearbyVisitStoreInfoActivity info = Robolectric.buildActivity(NearbyVisitStoreInfoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		LinearLayout shown = (LinearLayout) info.findViewById(R.id.ll_info_detail_add_data);
		// Two children are expected; the second shows the value kept for target 30 in setUp.
		SalesTestSupport.waitFor(() -> shown.getChildCount() == 2);
		assertEquals("店面信息查看", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("赵六", ((TextView) shown.getChildAt(1).findViewById(R.id.tv_info_detail_item_value)).getText().toString());

		// 历史修改: the visit just made
		detail.findViewById(R.id.ll_nearby_visit_detail_btn_history).performClick();
		// The history button opens a popup rather than an activity, so the popup is fetched from
		// the application's shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((Button) popup.getContentView().findViewById(R.id.btn_nearby_visit_history_pup_update)).performClick();
		NearbyVisitHistoryActivity history = Robolectric.buildActivity(NearbyVisitHistoryActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ExpandableListView rows = (ExpandableListView) history.findViewById(R.id.elv_search);
		// Exactly one history group is expected, and it holds the 12 typed into the visit form.
		SalesTestSupport.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() == 1);
		View group = rows.getExpandableListAdapter().getGroupView(0, false, null, rows);
		assertEquals(true, texts(group).contains("12"));
	}

	@Test
	public void historyOfAVisitKeptByPatchShowsThatVisitsRows() throws Exception {
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// This replaces setUp's nearby config with one that sets only data_status for menu 14.
		c.config.put("nearby", "[{\"menuid\":\"14\",\"data_status\":\"1\"}]");
		// Two visits to store 102 are kept, each stamped 1001 or 1002. Field 1401 takes the stamp
		// from its third character onward: "01" for 1001 and "02" for 1002.
		for (String visit : new String[] { "1001", "1002" }) {
			java.util.HashMap<String, String> row = new java.util.HashMap<String, String>();
			row.put("targetid", "14");
			row.put("timestamp", visit);
			row.put("storeid", "102");
			row.put("1401", visit.substring(2));
			c.keepRow(row);
		}
		// init runs after the seeding, so the client starts from this server state.
		SalesTestSupport.init();
		// the bundle NearbyVisitStoreDetailActivity gives for 历史修改 of the store's visit 1002
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putInt("storeId", 102);
		bundle.putString("patchId", "1002");
		bundle.putInt("targetId", 14);
		bundle.putInt("type", 7);
		// The history screen is built straight from the bundle, without passing through the nearby
		// or detail screens.
		NearbyVisitHistoryActivity history = Robolectric.buildActivity(NearbyVisitHistoryActivity.class,
				new Intent(SalesTestSupport.context(), NearbyVisitHistoryActivity.class).putExtra("bundle", bundle)).setup().get();
		ExpandableListView rows = (ExpandableListView) history.findViewById(R.id.elv_search);
		// The test waits for any group to appear, then asserts exactly one. A second group would
		// mean visit 1001's row leaked in; the one group must show "02" from visit 1002.
		SalesTestSupport.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(1, rows.getExpandableListAdapter().getGroupCount());
		assertEquals(true, texts(rows.getExpandableListAdapter().getGroupView(0, false, null, rows)).contains("02"));
	}

	/**
	 * Marks GPS enabled on the shadow LocationManager and stores a fix, stamped with the current
	 * time, as its last known location. The arguments are latitude then longitude, the reverse of
	 * Company.located.
	 */
	private static void fixAt(double lat, double lon) {
		LocationManager lm = (LocationManager) SalesTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/**
	 * Builds home from the intent that init returns and clicks every grid cell whose texts contain
	 * 周边; there is no break, so each match is clicked. It asserts that the next started activity
	 * is the nearby list, then builds that list.
	 */
	private NearbyVisitActivity openNearby() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		GridLayout menu = (GridLayout) home.findViewById(R.id.gl_home_menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (texts(menu.getChildAt(i)).contains("周边")) {
				menu.getChildAt(i).performClick();
			}
		}
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(NearbyVisitActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NearbyVisitActivity.class, intent).setup().get();
	}

	/**
	 * Clicks the last row, passing the index as both position and id, then builds the detail
	 * screen from the intent the nearby activity started.
	 */
	private static NearbyVisitStoreDetailActivity openDetail(NearbyVisitActivity nearby, ListView list) {
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
		return Robolectric.buildActivity(NearbyVisitStoreDetailActivity.class,
				shadowOf(nearby).getNextStartedActivity()).setup().get();
	}

	/**
	 * Collects texts depth-first. A TextView gives its text, a ViewGroup joins its children's
	 * texts each followed by '|', and any other view gives "". A group holding TextViews "a" and
	 * "b" yields "a|b|".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('|');
		}
		return sb.toString();
	}
}
