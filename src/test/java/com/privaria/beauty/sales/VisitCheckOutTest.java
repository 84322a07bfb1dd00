/*
 * Robolectric tests of a visit that needs a check-out. setUp adds func 2102 (库存) and way 31 with
 * store 100, and marks that store with is_checkout, is_check, a store_distance of 500 and
 * coordinates, all before SalesTestSupport.init. at() puts a GPS fix on the shadow
 * LocationManager. submitVisitForm goes from the store list, or a given intent, to a filled and
 * submitted form. checkOutDialog waits for the confirm view, whose enabled state shows whether the
 * fix counted as near the store. A confirmed visit is sent by SubmitWorkService and found with
 * submitted().
 */
package com.privaria.beauty.sales;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;
import com.privaria.beauty.visit.VisitFuncActivity;
import com.privaria.beauty.visit.VisitFuzzQueryActivity;
import com.privaria.beauty.visit.VisitStoreActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a visit at a store that asks for a check-out ends with the place located there, sent with the form. */
@RunWith(RobolectricTestRunner.class)
public class VisitCheckOutTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		c.visitFunc(2102, 21, "库存", 1, 2).visitWay(31, 0, "周一线路", 100, 21);
		// lon 116.400 and lat 39.910 are the point the tests place the device near or far from.
		c.visits.getJSONObject(0).getJSONArray("stores").getJSONObject(0).put("is_checkout", 1).put("is_check", 1)
				.put("store_distance", 500).put("lon", "116.400").put("lat", "39.910");
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The device is at (lat, lon). */
	private static void at(double lat, double lon) {
		LocationManager lm = (LocationManager) SalesTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The fix is stamped with the current time, and the provider is enabled, for the screen
		// that asks for a location.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private VisitFuncActivity submitVisitForm() {
		Bundle way = new Bundle();
		way.putInt("wayId", 31);
		way.putString("wayName", "周一线路");
		way.putInt("intervalType", 1);
		way.putString("startDate", "2026-01-01");
		Intent intent = new Intent(SalesTestSupport.context(), VisitStoreActivity.class).putExtra("visitWay", way);
		VisitStoreActivity screen = Robolectric.buildActivity(VisitStoreActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms later at (5, 5) make a tap on the row, delivered as touch events
		// rather than through performClick.
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		return submitVisitForm(shadowOf(screen).getNextStartedActivity());
	}

	private static VisitFuncActivity submitVisitForm(Intent opened) {
		VisitFuncActivity form = Robolectric.buildActivity(VisitFuncActivity.class, opened).setup().get();
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		((EditText) fields.getChildAt(0).findViewById(R.id.et_func_value)).setText("36");
		form.findViewById(R.id.submit_data_layout).performClick();
		return form;
	}

	private static View checkOutDialog() throws InterruptedException {
		// Waits until the newest dialog is the one holding the confirm view, not just any dialog.
		SalesTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ll_needcheckin_dialog_confirm) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.findViewById(R.id.ll_needcheckin_dialog_confirm);
	}

	@Test
	public void checkOutAtTheStoreGoesWithTheVisit() throws Exception {
		// 0.0001° north and east of the store is about 11 m in latitude and 8.5 m in longitude
		// here, some 14 m in all.
		at(39.9101, 116.4001);
		VisitFuncActivity form = submitVisitForm();
		View confirm = checkOutDialog();
		assertTrue(confirm.isEnabled());
		confirm.performClick();

		// Confirming opens FuncDetailActivity for a result; clicking its show-detail view confirms
		// the visit that the service then sends.
		Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
		Robolectric.buildActivity(FuncDetailActivity.class, preview).setup().get()
				.findViewById(R.id.ll_func_show_detail_data).performClick();
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		String gis = submitted().fields.get("checkoutgis");
		// checkoutgis starts with the fix's longitude and then its latitude, each followed by $;
		// what comes after is not checked.
		assertTrue(gis, gis.startsWith("116.4001$39.9101$"));
		assertEquals("36", submitted().fields.get("2102"));
	}

	@Test
	public void checkOutAwayFromTheStoreCannotBeConfirmed() throws Exception {
		// Over 900 km south of the store in latitude alone, far beyond a store_distance of 500.
		at(31.23, 121.47);
		VisitFuncActivity form = submitVisitForm();
		assertFalse(checkOutDialog().isEnabled());
		android.widget.TextView why = (android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_location_acc);
		assertEquals(form.getString(R.string.location_no_in_distance), why.getText().toString());
	}

	@Test
	public void aStoreFoundByNameAlsoChecksOut() throws Exception {
		at(39.9101, 116.4001);
		Intent intent = new Intent(SalesTestSupport.context(), VisitFuzzQueryActivity.class).putExtra("wayId", 31)
				.putExtra("wayName", "周一线路");
		// The name query over way 31 lists the same store, and item 0 opens the same form.
		VisitFuzzQueryActivity query = Robolectric.buildActivity(VisitFuzzQueryActivity.class, intent).setup().get();
		((ListView) query.findViewById(R.id.lv_visit_query)).performItemClick(null, 0, 0);
		submitVisitForm(shadowOf(query).getNextStartedActivity());
		assertTrue(checkOutDialog().isEnabled());
	}

	private SalesServer.Posted submitted() {
		for (SalesServer.Posted p : server.posted()) {
			// Only a submit.do post counts; the first one is returned, and null lets waitFor keep
			// polling.
			if (p.path.equals("submit.do")) {
				return p;
			}
		}
		return null;
	}
}
