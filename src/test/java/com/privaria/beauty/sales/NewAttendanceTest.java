/*
 * Exercises the attendance screen in Robolectric. Each activity is opened through intent(), which
 * starts a fresh SalesServer and gives it an overconf setting. That setting holds the work start,
 * the work length in hours, the office position and a 300 m range. intent() then plants a GPS fix
 * at the office's longitude and a chosen latitude. The tests check acceptance inside the range,
 * refusal outside it, the shown shift end for several starts and lengths, and the page count after
 * the screen is recreated.
 */
package com.privaria.beauty.sales;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.DateUtil;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.attendance.NewAtendanceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Punch in and records: checking in inside the company's fence is kept, and the day's record shows it. */
@RunWith(RobolectricTestRunner.class)
public class NewAttendanceTest {

	@Test
	public void checkInIsRecorded() throws Exception {
		// the device is 50 m from the office
		NewAtendanceActivity activity = open(39.9091);
		// The check-in and check-out buttons are read before any click; their enabled states show
		// which punch is due.
		View checkIn = activity.findViewById(R.id.shangban_new_test);
		View checkOut = activity.findViewById(R.id.xiaban_new_test);
		SalesTestSupport.waitFor(() -> checkIn.isEnabled());
		// The start tip echoes 23:59. The end tip is 23:59 + 8 h, which wraps past midnight to
		// 7:59.
		assertEquals("23:59", ((TextView) activity.findViewById(R.id.shangban_daka_tip)).getText().toString());
		assertEquals("7:59", ((TextView) activity.findViewById(R.id.xiaban_daka_tip)).getText().toString());

		checkIn.performClick();
		// accepted, the check-out comes next
		SalesTestSupport.waitFor(() -> !checkIn.isEnabled() && checkOut.isEnabled());
		// The check-in time stored in preferences; its first ten characters serve as the server's
		// day key.
		String time = com.privaria.beauty.utility.SharedPreferencesUtil.getInstance(activity).getNewAttendanceStart();
		assertEquals(time, server.newAttendance(SalesTestSupport.PHONE, time.substring(0, 10)).getString("intime"));

		activity.findViewById(R.id.tv_tab_record).performClick();
		LinearLayout detail = (LinearLayout) activity.findViewById(R.id.ll_all_record);
		SalesTestSupport.waitFor(() -> detail.getVisibility() == View.VISIBLE && detail.getChildCount() > 0);
		View line = detail.getChildAt(0);
		assertEquals("上班", ((TextView) line.findViewById(R.id.tv_attend_info_type)).getText().toString());
		assertEquals(time, ((TextView) line.findViewById(R.id.tv_attend_info_time)).getText().toString());
		// The card title is expected to be exactly seven characters long.
		assertTrue(((TextView) activity.findViewById(R.id.cardTitle)).getText().toString().length() == 7);
	}

	@Test
	public void checkInOutsideTheFenceIsRefused() throws Exception {
		// 1 km from the office
		NewAtendanceActivity activity = open(39.9177);
		View checkIn = activity.findViewById(R.id.shangban_new_test);
		SalesTestSupport.waitFor(() -> checkIn.isEnabled());
		checkIn.performClick();
		// At latitude 39.9177 the device is 0.009° north of the office's 39.9087, about 1 km and
		// well past the 300 m range, so the refusal toast is shown.
		assertEquals("不在范围内", ShadowToast.getTextOfLatestToast());
		// No record may exist at the server for today's date.
		assertEquals(null, server.newAttendance(SalesTestSupport.PHONE, DateUtil.getCurDate()));
	}

	/**
	 * 8.25 hours is 8 h 15 min, so the fractional hours must turn into minutes: 09:00 becomes
	 * 17:15.
	 */
	@Test
	public void quarterHourDayEndsOnTheQuarter() throws Exception {
		// 09:00 plus 8.25 hours
		assertEquals("17:15", shiftEnd(open(39.9091, "09:00", "8.25")));
	}

	/**
	 * 09:05 + 8 h must show "17:05", with the minutes still two digits.
	 */
	@Test
	public void shiftEndKeepsMinutesUnderTen() throws Exception {
		// 09:05 plus 8 hours
		assertEquals("17:05", shiftEnd(open(39.9091, "09:05", "8")));
	}

	/**
	 * setup followed by recreate; after recreation the fragment manager must hold exactly two
	 * fragments, so restored pages are not added a second time.
	 */
	@Test
	public void recreatedScreenKeepsOneOfEachPage() throws Exception {
		NewAtendanceActivity activity = Robolectric.buildActivity(NewAtendanceActivity.class, intent(39.9091, "23:59", "8"))
				.setup().recreate().get();
		assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
	}

	/**
	 * Waits until check-in is enabled before reading the end tip.
	 */
	private static String shiftEnd(NewAtendanceActivity activity) throws Exception {
		View checkIn = activity.findViewById(R.id.shangban_new_test);
		SalesTestSupport.waitFor(() -> checkIn.isEnabled());
		return ((TextView) activity.findViewById(R.id.xiaban_daka_tip)).getText().toString();
	}

	/**
	 * Replaced on every intent() call, so each activity talks to the server set up for it.
	 */
	private SalesServer server;

	/**
	 * Logged in with the company's work day from 23:59 (a check-in at any other time of the day is before it), 8 hours,
	 * inside 300 m of its office; the device at latitude lat.
	 */
	private NewAtendanceActivity open(double lat) throws Exception {
		return open(lat, "23:59", "8");
	}

	/**
	 * Builds and sets up the activity with the intent that intent() prepares.
	 */
	private NewAtendanceActivity open(double lat, String start, String hours) throws Exception {
		return Robolectric.buildActivity(NewAtendanceActivity.class, intent(lat, start, hours)).setup().get();
	}

	/**
	 * The server and its overconf must exist before init, and the fix must be in place before the
	 * activity is built. The longitude equals the office's 116.3975, so the distance depends only
	 * on latitude. Worked: 39.9091 − 39.9087 = 0.0004°, about 44 m, inside 300 m.
	 */
	private Intent intent(double lat, String start, String hours) throws Exception {
		server = SalesTestSupport.server();
		server.user(SalesTestSupport.PHONE).company.config.put("overconf", new JSONObject().put("starttime", start)
				.put("worktime", hours).put("wclat", "39.9087").put("wclon", "116.3975").put("wrange", "300").toString());
		SalesTestSupport.init();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(116.3975);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) SalesTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		return new Intent(SalesTestSupport.context(), NewAtendanceActivity.class).putExtra("menuName", "考勤");
	}
}
