/*
 * Robolectric tests of the sport photo flow. PedometerActivity shows another user's day photos,
 * and a tap there starts SlimDetails. SlimDetails pages through photos and shows a follow button
 * only for a photo by someone other than the signed-in user. The tests also check that it keeps
 * its current page across a re-creation. pageOfPhotosBy builds photos that carry only an owner uid
 * and calls SlimDetails.startSelf. It takes the started intent from the shadow application, so
 * each test can launch the activity under its own controller.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.sport.activity.SlimDetails;
import com.privaria.beauty.zuimei.sport.pedometer.PedometerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportPhotoPageTest {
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

	/** Another user's sport page lists the day's photo; tapping it opens the photo's page. */
	@Test
	public void aRunnersPhotoIsOpenedFromHerSportPage() throws Exception {
		String runnerSid = community.signIn("runner", "pw", "woman");
		int runner = BestGirlApp.getInstance().getBestgirlUser().getUid();
		File pic = File.createTempFile("run", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] {1, 2, 3});
		out.close();
		// The photo belongs to the first user and is uploaded with her session.
		ApiJsonParser.uploadSportsHistoryWithImg("湖边", pic.getPath(), runnerSid, "", 0, "121.47", "31.23", 0, 35,
				0, 0, 0);
		// A second sign-in makes the viewer someone other than the page's owner.
		community.signIn("fan", "pw", "man");

		final PedometerActivity page = Robolectric.buildActivity(PedometerActivity.class,
				new Intent().putExtra("ID", runner)).setup().get();
		final LinearLayout strip = (LinearLayout) page.findViewById(R.id.sport_horizontal_layout);
		Community.await(() -> strip.getChildCount() == 1);
		strip.findViewById(R.id.sportcondition_item_image).performClick();
		// getNextStartedActivity takes the intent the click started, and the test checks its
		// target class.
		Intent toDetails = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SlimDetails.class.getName(), toDetails.getComponent().getClassName());
		// the photo's page opens on it
		SlimDetails details = Robolectric.buildActivity(SlimDetails.class, toDetails).setup().visible().get();
		// A page that is not finishing right after setup and visible shows that the intent carried
		// what SlimDetails needs.
		assertEquals(false, details.isFinishing());
	}

	/** Swiping from one's own photo to another runner's shows her follow button. */
	@Test
	public void theFollowButtonFollowsThePageShown() throws Exception {
		community.signIn("runner", "pw", "woman");
		int me = BestGirlApp.getInstance().getBestgirlUser().getUid();
		// The first photo belongs to the signed-in user and the second to the next uid.
		Intent open = pageOfPhotosBy(me, me + 1);
		SlimDetails details = Robolectric.buildActivity(SlimDetails.class, open).setup().visible().get();
		View follow = details.findViewById(R.id.bestgirl_detail_focus);
		// The follow button is hidden on page 0, the user's own photo. Page 1 belongs to another
		// uid.
		assertEquals(View.INVISIBLE, follow.getVisibility());
		((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(1);
		// Checking right after setCurrentItem means the page change must update the button
		// synchronously.
		assertEquals(View.VISIBLE, follow.getVisibility());
	}

	/** A turn of the phone re-creates the page: it comes back on the photo she was at. */
	@Test
	public void thePageComesBackAfterATurnOfThePhone() throws Exception {
		community.signIn("runner", "pw", "woman");
		// The uids are arbitrary; this test is only about the pager's position.
		Intent open = pageOfPhotosBy(1, 2);
		ActivityController<SlimDetails> page = Robolectric.buildActivity(SlimDetails.class, open).setup().visible();
		((ViewPager) page.get().findViewById(R.id.pager)).setCurrentItem(1);
		// recreate destroys the activity and builds a new one from its saved state.
		page.recreate();
		// The new activity's pager is looked up again, since the old view tree is gone.
		assertEquals(1, ((ViewPager) page.get().findViewById(R.id.pager)).getCurrentItem());
	}

	/** Hands the photo page one photo by each runner and gives back the intent that opens it. */
	private static Intent pageOfPhotosBy(int... uids) {
		List<PicsAndIds> photos = new ArrayList<PicsAndIds>();
		// Each uid becomes one photo, in the given order, so the first argument is page 0.
		for (int uid : uids) {
			ImageDetail detail = new ImageDetail();
			detail.setUid(uid);
			PicsAndIds photo = new PicsAndIds();
			photo.setImgDetail(detail);
			photos.add(photo);
		}
		// startSelf is called with the application context, and the shadow records the intent
		// instead of starting the activity.
		SlimDetails.startSelf(RuntimeEnvironment.getApplication(), photos, 0, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
