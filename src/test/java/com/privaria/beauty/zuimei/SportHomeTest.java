/*
 * Robolectric tests of the sport home screen, MainFragmentActivity, run against a Community server
 * and a CoolCameraServer stub that ApiClient is pointed at. Each test resets the sport singletons
 * and signs a user in. It stores that user's goals or weight in the preference file named "sports"
 * plus the uid, and registers a created StepService for binding. Only then does it build the
 * activity, because setup runs the lifecycle that binds the service and reads the preferences.
 * Asynchronous results are either polled with Community.await or flushed by idling the main
 * looper.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.sport.activity.MainFragmentActivity;
import com.privaria.beauty.zuimei.sport.activity.StateSportsFragment;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;
import com.privaria.stub.coolcamera.CoolCameraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SportHomeTest {
	Community community;
	/**
	 * The stub is started in start and its address becomes ApiClient.baseUrl, so every ApiClient
	 * call in these tests reaches it.
	 */
	CoolCameraServer runners = new CoolCameraServer();

	@Before
	public void start() throws Exception {
		// Reset comes first so singletons and the step count left by an earlier test are not
		// reused.
		Sport.reset();
		community = new Community();
		ApiClient.baseUrl = runners.start();
	}

	@After
	public void stop() throws Exception {
		// Both servers are stopped, so the next test's start begins from closed servers.
		community.stop();
		runners.stop();
	}

	/** Signs in a walker of 60 kg and gives the step service, bound as the home binds it. */
	private StepService walkerWithTheStepService() throws Exception {
		community.signIn("walker", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		// commit writes synchronously, so the weight is stored before the service and the activity
		// read it.
		RuntimeEnvironment.getApplication().getSharedPreferences("sports" + uid, Context.MODE_PRIVATE).edit()
				.putInt("type", 0).putInt("weight", 60).commit();
		return boundStepService();
	}

	/** The step service, created and bound as the home binds it. */
	private static StepService boundStepService() {
		Application app = RuntimeEnvironment.getApplication();
		// create runs only onCreate, and the service is not started.
		StepService service = Robolectric.buildService(StepService.class).create().get();
		// From now on, any bindService call for this component gets this service's binder, which
		// is how the home reaches the same instance the test holds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				service.onBind(null));
		return service;
	}

	/**
	 * Collects the names of NearbyItem rows in adapter order and skips other items. An adapter
	 * that is not yet set gives an empty list, so callers can poll it safely.
	 */
	private static java.util.List<String> names(ListView list) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof com.privaria.beauty.zuimei.api.model.NearbyItem) {
				names.add(((com.privaria.beauty.zuimei.api.model.NearbyItem) item).getName());
			}
		}
		return names;
	}

	/** The sport home shows today's goal and photos; its second tab finds the runners nearby. */
	@Test
	public void todaysRecordAndTheRunnersNearby() throws Exception {
		String sid = community.signIn("runner", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		Application app = RuntimeEnvironment.getApplication();
		// Goals of 8000 steps and 300 calories; the step_goal view is later expected to show the
		// 8000.
		app.getSharedPreferences("sports" + uid, Context.MODE_PRIVATE).edit().putInt("editStep", 8000)
				.putInt("editCalories", 300).putInt("weight", 60).commit();
		// The file only has to exist with some content, so three bytes are enough.
		File pic = File.createTempFile("run", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] {1, 2, 3});
		out.close();
		ApiJsonParser.uploadSportsHistoryWithImg("晨跑", pic.getPath(), sid, "", 0, "121.47", "31.23", 900, 40,
				8000, 300, 0);

		// The signed-in user is also added to the stub, so the ApiClient login below succeeds
		// there.
		runners.addUser("runner", "pw", "跑友", "woman");
		int mate = runners.addUser("mate", "pw", "小美", "woman");
		// The second user is placed about 0.001 degree from the simulated fix, close enough to be
		// listed as nearby.
		ApiClient.updateLocation(mate, "31.231", "121.472");
		// Token and user info come from the stub, so the nearby search sends this token.
		BestGirlApp.getInstance().setLoginToken(ApiClient.login("runner", "pw").getToken());
		BestGirlApp.getInstance().setUserInfo(ApiClient.getPointsInfo(BestGirlApp.getInstance().getLoginToken()));
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The provider must be enabled, or the simulated fix is not delivered to listeners.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.simulateLocation(fix);
		// The binding is registered before the activity is built, because setup binds the service.
		boundStepService();

		final MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		final LinearLayout strip = (LinearLayout) home.findViewById(R.id.sport_horizontal_layout);
		// The strip fills asynchronously; one child is the single uploaded photo.
		Community.await(() -> strip.getChildCount() == 1);
		assertEquals("8000", ((TextView) home.findViewById(R.id.step_goal)).getText().toString());
		assertEquals("晨跑", ((TextView) strip.findViewById(R.id.sportcondition_image_title)).getText().toString());

		// The click switches the home to its second tab, which loads the nearby list.
		home.findViewById(R.id.news_layout).performClick();
		final ListView nearby = (ListView) home.findViewById(android.R.id.list);
		Community.await(() -> names(nearby).contains("小美"));
		// The signed-in user's own entry is expected at the top of the list.
		assertEquals("runner", names(nearby).get(0));
	}

	/** A walker's steps are counted in calories with the walking stride while the step service runs. */
	@Test
	public void aWalkersCaloriesUseTheWalkingStride() throws Exception {
		walkerWithTheStepService();
		MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The fragment is found by the container id it was added to.
		StateSportsFragment today = (StateSportsFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.rank_activity);
		// 0.517 × 60 kg × 2.2 × 60 inches / 63360 a step
		assertEquals(64, today.caloriesFromSteps(1000));
	}

	/** Today's calories are the stored record's plus those the step service counts after it. */
	@Test
	public void todaysCaloriesAreTheRecordsPlusTheStepServicesCount() throws Exception {
		StepService service = walkerWithTheStepService();
		// The static count is set before the activity is built, so the home sees 1000 steps when
		// it starts.
		StepService.mSteps = 1000;
		MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		final TextView calories = (TextView) home.findViewById(R.id.calories_finish);
		// 1000 steps of 0.517 × 60 kg × 2.2 × 20 inches / 63360 saved into today's record
		Community.await(() -> "21".equals(calories.getText().toString()));
		// passValue pushes the new count to the registered callbacks. Idling the main looper runs
		// the posted UI update before the assertion.
		StepService.mSteps = 500;
		service.passValue();
		ShadowLooper.idleMainLooper();
		// 31 is 21 plus 10, and 10 is what 500 steps give at the same 0.0215 per step, with the
		// fraction dropped.
		assertEquals("31", calories.getText().toString());
	}

	/** A user who never set goals sees the default goal of 6189 steps after an update. */
	@Test
	public void theDefaultGoalIsShownWithoutSavedGoals() throws Exception {
		// No preferences are written for this user, so the home has no saved goals to read.
		community.signIn("runner", "pw", "woman");
		boundStepService();
		MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The goal text is asserted right after the click with no wait, so the update must set it
		// synchronously.
		home.findViewById(R.id.sport_update).performClick();
		assertEquals("6189", ((TextView) home.findViewById(R.id.step_goal)).getText().toString());
	}
}
