/*
 * Each picker finishes on a single tap with RESULT_OK and an intent that holds the chosen label in
 * select_type and its code in select_type_int.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.content.Intent;

import com.solvovan.yhshxc.MeetingAgenda.NoticeMeetingTime;
import com.solvovan.yhshxc.MeetingAgenda.RecycleTimesActivity;
import com.solvovan.yhshxc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings: the reminder and repeat pickers of a new agenda hand the chosen label and code back. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPickerTest {

	@Test
	public void pickersReturnTheChoice() {
		Activity notice = Robolectric.setupActivity(NoticeMeetingTime.class);
		// In both pickers the tapped view's number is one more than the code returned: noticetime4
		// gives 3 and noticetime3 gives 2.
		notice.findViewById(R.id.noticetime4).performClick();
		assertTrue(notice.isFinishing());
		ShadowActivity s = shadowOf(notice);
		assertEquals(Activity.RESULT_OK, s.getResultCode());
		Intent data = s.getResultIntent();
		assertEquals("提前15分钟", data.getStringExtra("select_type"));
		// The default of -1 makes a missing extra fail instead of passing as 0.
		assertEquals(3, data.getIntExtra("select_type_int", -1));

		Activity repeat = Robolectric.setupActivity(RecycleTimesActivity.class);
		repeat.findViewById(R.id.noticetime3).performClick();
		data = shadowOf(repeat).getResultIntent();
		assertEquals("每周", data.getStringExtra("select_type"));
		assertEquals(2, data.getIntExtra("select_type_int", -1));
	}
}
