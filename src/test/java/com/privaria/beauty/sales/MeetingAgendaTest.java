/*
 * Drives the meeting screens by hand. start() builds whatever activity an intent names. pick()
 * builds the screen that was started for a result, and back() feeds that screen's result to the
 * one that asked for it. The first test makes an agenda entry with one participant and checks that
 * the server stores one schedule and that the agenda list shows the entry on the next day. The
 * second test renders the booking ruler into a bitmap under native graphics and counts pixels of
 * the band colour along its bottom row.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privaria.beauty.sales.server.SalesServer;
import com.solvovan.yhshxc.MeetingAgenda.BuildingNewAgenda;
import com.solvovan.yhshxc.MeetingAgenda.HomeMeetingActivity;
import com.solvovan.yhshxc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Meetings: a schedule entry made from the meeting menu's 日程 is posted and then listed on its day. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAgendaTest {

	@Test
	public void newAgendaIsListed() throws Exception {
		SalesServer server = SalesTestSupport.server();
		SalesTestSupport.init();
		HomeMeetingActivity home = Robolectric.setupActivity(HomeMeetingActivity.class);
		home.findViewById(R.id.btn_meeting_ric).performClick();
		Activity agenda = start(shadowOf(home).getNextStartedActivity());
		agenda.findViewById(R.id.tv_agenda_add).performClick();
		Activity form = start(shadowOf(agenda).getNextStartedActivity());
		((EditText) form.findViewById(R.id.tv_topic)).setText("周会");
		((EditText) form.findViewById(R.id.tv_address)).setText("三楼会议室");

		// tomorrow 09:30-10:30 on the time picker
		form.findViewById(R.id.tv_time_newagenda).performClick();
		Activity picker = pick(form);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.dp_meeting_day)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		((TimePicker) picker.findViewById(R.id.tp_meeting_start)).setHour(9);
		((TimePicker) picker.findViewById(R.id.tp_meeting_start)).setMinute(30);
		((TimePicker) picker.findViewById(R.id.tp_meeting_end)).setHour(10);
		((TimePicker) picker.findViewById(R.id.tp_meeting_end)).setMinute(30);
		picker.findViewById(R.id.tv_meetingdate_ok).performClick();
		back(form, picker);
		// The field reads as "yyyy-MM-dd HH:mm...", so characters 11 to 15 are the hour and minute
		// of the start time.
		assertEquals("09:30", ((TextView) form.findViewById(R.id.tv_time_newagenda)).getText().toString().substring(11, 16));

		// the first of the company's users takes part
		form.findViewById(R.id.iv_askpeople).performClick();
		Activity users = pick(form);
		ListView lv = (ListView) users.findViewById(R.id.lv_meeting_user);
		// Checking row 0 picks the first user in the list; the OK click then returns the checked
		// users.
		lv.setItemChecked(0, true);
		users.findViewById(R.id.tv_meetinguser_ok).performClick();
		back(form, users);

		form.findViewById(R.id.rl_newagenda_submit).performClick();
		// The form finishes once its post has been handled, so this is the point at which the
		// server has the schedule.
		SalesTestSupport.waitFor(() -> form.isFinishing());
		List<JSONObject> kept = server.schedules();
		assertEquals(1, kept.size());
		// "addres" is the key the server stores the place under.
		assertEquals("三楼会议室", kept.get(0).getString("addres"));

		// The agenda list shows one day at a time, and the entry was made for the next day, so the
		// screen moves forward before the list is checked.
		agenda.findViewById(R.id.tv_agenda_next).performClick();
		ListView list = (ListView) agenda.findViewById(R.id.lv_agenda);
		SalesTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// getView builds the row straight from the adapter, without depending on the ListView
		// having laid out any children.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("09:30~10:30", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
		assertEquals("日程：周会", ((TextView) row.findViewById(R.id.tv2)).getText().toString());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void bookedTimeIsBandedUnderTheTicks() {
		Intent intent = new Intent(SalesTestSupport.context(), com.solvovan.yhshxc.MeetingAgenda.BookingMeetingRoom.class)
				.putExtra("time", "2026-05-04 09:30:00 2026-05-04 11:15:00");
		Activity room = start(intent);
		android.view.View ruler = room.findViewById(R.id.tmv_booking);
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		ruler.draw(new android.graphics.Canvas(bitmap));
		// the ticks rise from the bottom edge: the band sits there too
		int banded = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			// Only the bottom pixel row is scanned, and a pixel counts only if it equals the band
			// colour exactly.
			if (bitmap.getPixel(x, bitmap.getHeight() - 1) == 0xFFFB8C00) {
				banded++;
			}
		}
		assertEquals(true, banded > 0);
	}

	/**
	 * Loads the activity class named by the intent's component and builds and sets it up; a class
	 * that cannot be found fails the test.
	 */
	private static Activity start(Intent intent) {
		try {
			return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen activity started for a result. */
	private static Activity pick(Activity activity) {
		return start(shadowOf(activity).getNextStartedActivityForResult().intent);
	}

	/** Hands picker's result back to activity. */
	private static void back(Activity activity, Activity picker) {
		// Passes the picker's result code and data to the asking activity, with the picker's
		// starting intent as the request.
		ShadowActivity p = shadowOf(picker);
		shadowOf(activity).receiveResult(picker.getIntent(), p.getResultCode(), p.getResultIntent());
	}
}
