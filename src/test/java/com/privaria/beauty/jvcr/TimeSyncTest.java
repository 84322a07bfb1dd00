/*
 * Opens a session, picks a date and time on TimeSyncActivity and presses the set button. It then
 * checks that the screen finishes, that the camera clock starts with the picked date, hour and
 * minute, and that the success toast shows.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.TimePicker;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.TimeSyncActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeSyncTest {
	@Rule
	public CameraRule rule = new CameraRule();

	@Test
	public void setsThePickedTimeOnTheCamera() throws Exception {
		rule.openSession();
		TimeSyncActivity a = Robolectric.setupActivity(TimeSyncActivity.class);
		((DatePicker) a.findViewById(R.id.date_picker)).updateDate(2015, 5, 20);
		TimePicker time = (TimePicker) a.findViewById(R.id.time_picker);
		time.setHour(8);
		time.setMinute(30);
		a.findViewById(R.id.set_time_sync).performClick();
		CameraRule.waitFor(() -> a.isFinishing());
		// DatePicker months count from zero, so the month passed as 5 appears as 06 in the clock.
		// Seconds are left out because the picker does not set them.
		assertTrue(rule.camera.clock(), rule.camera.clock().startsWith("2015-06-20 08:30:"));
		assertTrue(a.getString(R.string.time_sync_ok).equals(ShadowToast.getTextOfLatestToast()));
	}
}
