/*
 * Walks the slimming-plan setup screens in order: main, body data, sport type, goal and monitor
 * device, ending on the pedometer. Each screen is built from the intent its predecessor started,
 * through next(), so extras pass along as in the app. The plan must end up both in the per-user
 * sports preferences and on the server's user. Two more tests open the goal screen alone with
 * setting 1, checking that an edited step goal keeps the stored level and that an overlong step
 * count is refused.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.server.CommunityServer;
import com.privaria.beauty.zuimei.sport.activity.SlimGirlGoal;
import com.privaria.beauty.zuimei.sport.activity.SlimGirlMain;
import com.privaria.beauty.zuimei.sport.activity.SlimGirlMonitorDevice;
import com.privaria.beauty.zuimei.sport.activity.SlimGirlSetMy;
import com.privaria.beauty.zuimei.sport.activity.SlimGirlType;
import com.privaria.beauty.zuimei.sport.pedometer.PedometerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlimPlanTest {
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

	/**
	 * Fails unless the last started activity is of the expected class, then sets that activity up
	 * from the same intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The slimming plan: body data, sport type, goal and device are kept and sent, then the pedometer opens. */
	@Test
	public void thePlanIsSetUpStepByStep() throws Exception {
		community.signIn("slim", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		SlimGirlMain main = Robolectric.setupActivity(SlimGirlMain.class);
		main.findViewById(R.id.slim_start).performClick();

		SlimGirlSetMy my = next(main, SlimGirlSetMy.class);
		// One press on height add and one on weight subtract; the plan later stores height 171 and
		// weight 59.
		my.findViewById(R.id.height_add).performClick();
		my.findViewById(R.id.weight_subtract).performClick();
		my.findViewById(R.id.refresh).performClick();
		// After refresh text_weigh must read 62, a figure apart from the stored weight of 59.
		assertEquals("62", ((TextView) my.findViewById(R.id.text_weigh)).getText().toString());
		my.findViewById(R.id.next_step).performClick();

		SlimGirlType type = next(my, SlimGirlType.class);
		((RadioGroup) type.findViewById(R.id.radioGroup)).check(R.id.sports_run);
		// Checking sports_run must be stored as type 1.
		type.findViewById(R.id.next_step).performClick();

		SlimGirlGoal goal = next(type, SlimGirlGoal.class);
		((RadioGroup) goal.findViewById(R.id.radioGroup)).check(R.id.sports_strengthen);
		// Checking sports_strengthen must fill the calorie goal with 650 and be stored as
		// sportStyle 2.
		assertEquals("650", ((EditText) goal.findViewById(R.id.edit_calories)).getText().toString());
		goal.findViewById(R.id.next_step).performClick();

		final SlimGirlMonitorDevice device = next(goal, SlimGirlMonitorDevice.class);
		device.findViewById(R.id.finish).performClick();
		// The device screen finishing is the signal the plan was sent; it must also have started
		// the pedometer.
		Community.await(() -> device.isFinishing());
		assertEquals(PedometerActivity.class.getName(),
				shadowOf(device).getNextStartedActivity().getComponent().getClassName());

		// The plan file is named sports followed by the uid.
		SharedPreferences plan = device.getSharedPreferences("sports" + uid, Context.MODE_PRIVATE);
		assertEquals(171, plan.getInt("height", 0));
		assertEquals(59, plan.getInt("weight", 0));
		assertEquals(1, plan.getInt("type", 0));
		assertEquals(650, plan.getInt("editCalories", 0));
		assertEquals(2, plan.getInt("sportStyle", 0));
		assertTrue(plan.getBoolean("isStorage", false));
		CommunityServer.User user = community.server.users.get(uid);
		assertEquals(59, user.weight);
		assertEquals(171, user.height);
		assertEquals(1, user.sportType);
		// With no band paired in this run, the server's device field must equal Build.MODEL.
		assertEquals(android.os.Build.MODEL, user.device);
	}

	/** Editing the goal's steps, without checking a level again, keeps the saved level. */
	@Test
	public void anEditedGoalKeepsItsLevel() throws Exception {
		community.signIn("slim", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		SharedPreferences plan = BestGirlApp.getInstance().getSharedPreferences("sports" + uid, Context.MODE_PRIVATE);
		// A plan with level 2 and a 12000-step goal is stored before the goal screen opens alone
		// with setting 1.
		plan.edit().putInt("weight", 60).putInt("sportStyle", 2).putInt("editStep", 12000).putInt("editCalories", 650)
				.commit();
		SlimGirlGoal goal = Robolectric.buildActivity(SlimGirlGoal.class, new Intent().putExtra("setting", 1)).setup().get();
		((EditText) goal.findViewById(R.id.edit_step)).setText("13000");
		goal.findViewById(R.id.next_step).performClick();
		// With setting 1 the next button saves and finishes the screen.
		assertTrue(goal.isFinishing());
		assertEquals(13000, plan.getInt("editStep", 0));
		assertEquals(2, plan.getInt("sportStyle", 0));
	}

	/** A step count past the int range is not taken, and the goal screen stays open. */
	@Test
	public void anOverlongStepCountKeepsTheGoalScreenOpen() throws Exception {
		community.signIn("slim", "pw", "woman");
		SlimGirlGoal goal = Robolectric.buildActivity(SlimGirlGoal.class, new Intent().putExtra("setting", 1)).setup().get();
		((EditText) goal.findViewById(R.id.edit_step)).setText("99999999999");
		// 99999999999 has eleven digits and is above Integer.MAX_VALUE, 2147483647, so it cannot
		// be read as an int; the screen must stay open.
		goal.findViewById(R.id.next_step).performClick();
		assertFalse(goal.isFinishing());
	}
}
