/*
 * Robolectric tests of StepService. A shadowed step-detector sensor feeds events; the static
 * StepService.mSteps counts them and registered callbacks hear the new count. save(Context) writes
 * the count into today's SportDb row, keyed by getFormatTime(0), and sets mSteps back to 0. The
 * tests cover counting and saving, the calories stored for a 60 kg weight, and the alarm the
 * service schedules at creation.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.privaria.beauty.zuimei.sport.db.SportDb;
import com.privaria.beauty.zuimei.sport.pedometer.SportUtils;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {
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

	@Test
	public void stepsFromTheStepSensorAreCountedAndSavedIntoTodaysRecord() throws Exception {
		community.signIn("runner", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		Application app = RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is added before the service is created, so the service finds it when it
		// registers.
		Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
		sensors.addSensor(stepSensor);

		StepService service = Robolectric.buildService(StepService.class).create().get();
		final List<String> heard = new ArrayList<String>();
		// Only the step and save callbacks are recorded; the others are not checked here.
		service.registerCallback(new StepService.ICallback() {
			public void stepsChanged(int value) { heard.add("steps " + value); }
			public void paceChanged(int value) { }
			public void distanceChanged(float value) { }
			public void speedChanged(float value) { }
			public void caloriesChanged(float value) { }
			public void saveFinish(String content) { heard.add("saved " + content); }
		});
		for (int i = 0; i < 3; i++) {
			// The events are half a second apart (0, 0.5 s and 1 s in nanoseconds), and each
			// carries the value 1.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor)
					.setValues(new float[] {1f}).setTimestamp(i * 500_000_000L).build());
		}
		// Three events give a count of 3.
		assertEquals(3, StepService.mSteps);
		assertTrue(heard.contains("steps 3"));

		service.save(app);
		// Saving clears the static count, so later steps start a new tally.
		assertEquals(0, StepService.mSteps);
		assertTrue(heard.contains("saved 0;0"));
		Cursor c = SportDb.getInstance(app).query(SportUtils.getFormatTime(0));
		assertTrue(c.moveToFirst());
		// The row belongs to the signed-in user and holds the three steps.
		assertEquals(uid, c.getInt(c.getColumnIndex("uid")));
		assertEquals(3, c.getInt(c.getColumnIndex("completed_step")));
		// The cursor is closed so the database is not left with an open query.
		c.close();
	}

	/** Today's record takes the calories of the weight in kilograms, as the upload reckons them. */
	@Test
	public void todaysRecordTakesTheCaloriesOfTheWeightInKilograms() throws Exception {
		community.signIn("runner", "pw", "woman");
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("sports" + BestGirlApp.getInstance().getBestgirlUser().getUid(), Context.MODE_PRIVATE)
				.edit().putInt("weight", 60).commit();
		StepService service = Robolectric.buildService(StepService.class).create().get();
		// Setting the static count directly skips the sensor; only save's conversion is tested.
		StepService.mSteps = 10000;
		service.save(app);
		Cursor c = SportDb.getInstance(app).query(SportUtils.getFormatTime(0));
		assertTrue(c.moveToFirst());
		// At 0.517 × 60 × 2.2 × 20 / 63360 per step, 10000 steps give 215.4, stored as 215.
		assertEquals(215, c.getInt(c.getColumnIndex("complete_calories")));
		c.close();
	}

	/** The day's count is closed at 23:59:59 today, not as soon as the service starts. */
	@Test
	public void theDaysCountIsClosedAtTheEndOfTheDay() throws Exception {
		community.signIn("runner", "pw", "woman");
		Application app = RuntimeEnvironment.getApplication();
		// create alone is enough because the alarm is scheduled during onCreate.
		Robolectric.buildService(StepService.class).create();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm must fire at getTodayTimeMillis exactly, not at the moment the service
		// started.
		assertEquals(SportUtils.getTodayTimeMillis(), shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
	}
}
