/*
 * Covers the attendance reminders. The settings screen opens the punch-card editor, the editor
 * stores a time and a repeat, and reopening the settings arms or cancels an AlarmManager alarm
 * from the stored switches and times. The alarm's broadcast starts the ring screen, which plays a
 * sound until it is stopped or left. Several tests skip the editor and write the "click"
 * preferences that the settings read. They then count the scheduled alarms after the screen is set
 * up.
 */
package com.privaria.beauty.sales;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.attendancestting.AttendanceSttingActivity;
import com.solvovan.yhshxc.activity.attendancestting.PunchCardActivity;
import com.solvovan.yhshxc.activity.attendancestting.RingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Attendance reminders: a daily 上班 reminder set now arms the alarm, whose broadcast opens the ring screen. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceRemindTest {

	@Test
	public void reminderRings() throws Exception {
		// the receiver rings only in the minute set: start early in a minute, so it is still that minute then
		while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
			Thread.sleep(200);
		}
		// The 上班 entry opens the editor, passing its title in the title extra.
		AttendanceSttingActivity settings = Robolectric.setupActivity(AttendanceSttingActivity.class);
		settings.findViewById(R.id.set_clock_s).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals("上班打卡提醒", open.getStringExtra("title"));
		PunchCardActivity punch = Robolectric.buildActivity(PunchCardActivity.class, open).setup().get();

		Calendar now = Calendar.getInstance();
		punch.findViewById(R.id.tx_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the reminder to the current hour and minute, so the broadcast fired below falls
		// within that minute.
		time.updateTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(); // butterknife takes one click a frame
		punch.findViewById(R.id.open_setting).performClick();
		PopupWindow repeat = shadowOf(punch.getApplication()).getLatestPopupWindow();
		repeat.getContentView().findViewById(R.id.on_day).performClick();
		idle();
		// Confirming starts the settings screen again; the next step builds that screen from the
		// intent.
		punch.findViewById(R.id.ensure).performClick();

		// back on the settings, the reminder is switched on; it is armed when the screen opens again
		settings = Robolectric.buildActivity(AttendanceSttingActivity.class, shadowOf(punch).getNextStartedActivity())
				.setup().get();
		// Turns the 上班 switch on.
		settings.findViewById(R.id.updata_sb).performClick();
		Robolectric.setupActivity(AttendanceSttingActivity.class);
		AlarmManager am = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull(alarm);

		// Sends the alarm's pending broadcast by hand rather than waiting for its time; idling
		// then lets the receiver run and start the ring screen.
		alarm.operation.send();
		idle();
		Intent ring = shadowOf(settings.getApplication()).getNextStartedActivity();
		assertEquals(RingActivity.class.getName(), ring.getComponent().getClassName());
		// the device plays the alarm sound (half a second)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		final android.media.MediaPlayer[] sound = new android.media.MediaPlayer[1];
		// Both hooks must be in place before the ring screen is built, because the screen already
		// plays once setup returns; the listener keeps the player so it can be checked.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
		RingActivity screen = Robolectric.buildActivity(RingActivity.class, ring).setup().get();
		View stop = screen.findViewById(R.id.btn_ring_stop);
		assertEquals(true, sound[0].isPlaying());
		stop.performClick();
		// Stop finishes the screen.
		assertEquals(true, screen.isFinishing());
	}

	@Test
	public void bothRemindersAreArmed() {
		// 上班 09:00 and 下班 18:00 every day, both switched on: each has its own alarm
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// Both switches are on, with daily repeats at hours 9 and 18, written straight into the
		// preferences the settings screen reads.
		context.getSharedPreferences("click", Context.MODE_PRIVATE).edit().putBoolean("updataSb", true)
				.putBoolean("updataXb", true).putString("go_off", "每天").putString("up_off", "每天")
				.putInt("go_hourOfDay", 9).putInt("up_hourOfDay", 18).commit();
		Robolectric.setupActivity(AttendanceSttingActivity.class);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// One alarm for each switched-on reminder.
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
	}

	@Test
	public void switchedOffReminderIsCancelled() {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		context.getSharedPreferences("click", Context.MODE_PRIVATE).edit().putBoolean("updataSb", true)
				.putString("go_off", "每天").putInt("go_hourOfDay", 9).commit();
		Robolectric.setupActivity(AttendanceSttingActivity.class);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		// switched off: opening the screen again takes the alarm away
		context.getSharedPreferences("click", Context.MODE_PRIVATE).edit().putBoolean("updataSb", false).commit();
		Robolectric.setupActivity(AttendanceSttingActivity.class);
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
	}

	@Test
	public void ringStopsWhenLeftByBack() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		final android.media.MediaPlayer[] sound = new android.media.MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
		// Built directly, without any alarm, with the action set to the ring screen's class name.
		Intent ring = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RingActivity.class)
				.setAction("com.solvovan.yhshxc.activity.attendancestting.RingActivity");
		// Leaving through pause, stop and destroy must release the player, which leaves it in the
		// END state.
		Robolectric.buildActivity(RingActivity.class, ring).setup().pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound[0]).getState());
	}

	private static void idle() {
		// Runs the main-looper tasks that are already due, such as clicks posted for the next
		// frame.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
