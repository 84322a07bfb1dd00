/*
 * Exercises the pedometer page with a fake step sensor and a bound step service. The first test
 * seeds the user's sports preferences, registers a step-detector sensor, creates a StepService and
 * makes bindService return its binder, then opens the page, feeds sensor events, leaves through
 * the keep-counting question and checks the day the server records. The second test steps another
 * user's page back a day and forward again and checks the date label. Each test starts from
 * Sport.reset() and a new Community, which is stopped afterwards.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.server.CommunityServer;
import com.privaria.beauty.zuimei.sport.pedometer.PedometerActivity;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class PedometerTest {
	Community community;

	@Before
	public void start() throws Exception {
		Sport.reset();
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	/** The pedometer page counts the phone's steps live and, on leaving, keeps and reports them. */
	@Test
	public void stepsAreShownLiveThenSavedAndReported() throws Exception {
		community.signIn("walker", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		Application app = RuntimeEnvironment.getApplication();
		// The preferences file is per user, named sports plus the uid; editStep 8000 is the goal
		// the page must show and the server must later record as scoreStep.
		app.getSharedPreferences("sports" + uid, Context.MODE_PRIVATE).edit().putInt("type", 0)
				.putInt("weight", 60).putInt("editStep", 8000).putInt("editCalories", 300).commit();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
		sensors.addSensor(stepSensor);
		StepService service = Robolectric.buildService(StepService.class).create().get();
		// Registering the service's binder for its component makes the page's bindService connect
		// to this already created instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				service.onBind(null));

		final PedometerActivity pedometer = Robolectric.buildActivity(PedometerActivity.class).setup().get();
		// Idling lets the service connection and the first display run before the goal text is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("8000", ((TextView) pedometer.findViewById(R.id.step_goal)).getText().toString());
		for (int i = 0; i < 12; i++) {
			// Twelve step-detector events, each with value 1, at timestamps of i times 400,000,000
			// ns, so 0 s, 0.4 s and on up to 4.4 s; the page must then show a count of 12.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor)
					.setValues(new float[] {1f}).setTimestamp(i * 400_000_000L).build());
		}
		ShadowLooper.idleMainLooper();
		assertEquals("12", ((TextView) pedometer.findViewById(R.id.step_finish)).getText().toString());

		// Back asks whether to keep counting; Robolectric's showDialog only calls the one-argument
		// onCreateDialog, so the question the page builds is taken from its two-argument one.
		pedometer.onBackPressed();
		AlertDialog ask = ReflectionHelpers.callInstanceMethod(pedometer, "onCreateDialog",
				ClassParameter.from(int.class, 2), ClassParameter.from(android.os.Bundle.class, null));
		ask.show();
		// The negative button is asserted to finish the page and to send the day's steps to the
		// server.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(pedometer.isFinishing());
		// The check waits until the server holds a day, then reads entry 0: this user, 12 steps as
		// counted, and scoreStep 8000 from the seeded goal.
		Community.await(() -> !community.server.sportDays.isEmpty());
		CommunityServer.SportDay day = community.server.sportDays.get(0);
		assertEquals(uid, day.uid);
		assertEquals(12, day.steps);
		assertEquals(8000, day.scoreStep);
	}

	/** On another user's page, going back a day and forward again labels the page 今天 again. */
	@Test
	public void anotherUsersPageBackToTodayIsLabelledToday() throws Exception {
		community.signIn("runner", "pw", "woman");
		// The first sign-in only yields the other user's uid; after signing in as the second user,
		// the page opened with that ID extra belongs to someone else.
		int other = BestGirlApp.getInstance().getBestgirlUser().getUid();
		community.signIn("walker", "pw", "woman");
		PedometerActivity pedometer = Robolectric.buildActivity(PedometerActivity.class,
				new Intent().putExtra("ID", other)).setup().get();
		// priview steps back one day and next steps forward again, so the label must come back to
		// today's.
		pedometer.findViewById(R.id.priview).performClick();
		pedometer.findViewById(R.id.next).performClick();
		assertEquals("今天", ((TextView) pedometer.findViewById(R.id.time)).getText().toString());
	}
}
