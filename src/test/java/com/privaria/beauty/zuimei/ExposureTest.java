/*
 * Drives the promotion screens against the test's community server. Each test registers two users
 * through ApiJsonParser, sets one user's gold balance directly on the server's user record, signs
 * that user in, opens ExposureActivity and clicks its list rows and dialogs. Community.await pumps
 * the main looper until the background request's result shows. The first test checks that a
 * 100-gold spend lands both on the server record and in the balance row, and that the other user
 * then sees the promoted user. The second checks that a balance too small for the 50-user option
 * moves no golds and ends in a prompt to get more.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.server.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExposureTest {
	/**
	 * Rebuilt before every test, so each test gets its own server and the app's base URL points at
	 * it.
	 */
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		// As an @After method it runs even when the test fails, so one test's server never answers
		// the next test's requests.
		community.stop();
	}

	/** Promoting oneself to 20 users costs 100 golds on the server and the balance shown drops. */
	@Test
	public void exposureToTwentyUsersSpendsAHundredGolds() throws Exception {
		ApiJsonParser.register("fan", "pw", "", "man");
		ApiJsonParser.register("star", "pw", "", "woman");
		// Relies on the server's users map iterating in registration order, so index 1 is "star",
		// registered second after "fan".
		CommunityServer.User star = (CommunityServer.User) community.server.users.values().toArray()[1];
		// Set on the server before signIn, so the user detail fetched at sign-in carries 250 and
		// the header row below shows it.
		star.golds = 250;
		community.signIn("star", "pw", "woman");
		final ExposureActivity exposure = Robolectric.buildActivity(ExposureActivity.class,
				new Intent().putExtra("name", "star")).setup().get();
		final ListView list = (ListView) exposure.findViewById(R.id.listView1);
		// Child 2 of the list is the row whose text carries the current balance.
		assertEquals("向最美女孩用户曝光（我的金币余额：250）",
				((TextView) list.getChildAt(2).findViewById(R.id.textView1)).getText().toString());

		// Row 3 is the 20-user option; the click opens the confirmation dialog that the next line
		// takes as the latest one.
		list.performItemClick(list.getChildAt(3), 3, 3);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.bt_ok).performClick();
		// The purchase runs off the main thread, so the test waits for its success toast rather
		// than asserting right after the click.
		Community.await(() -> "曝光成功".equals(ShadowToast.getTextOfLatestToast()));
		// 250 − 100 = 150 on the server record, and the same figure must reach the balance row
		// without reopening the screen.
		assertEquals(150, star.golds);
		assertEquals("向最美女孩用户曝光（我的金币余额：150）",
				((TextView) list.getChildAt(2).findViewById(R.id.textView1)).getText().toString());

		// The other user now finds "star" among those shown to her.
		community.signIn("fan", "pw", "man");
		// signIn replaced the app's session with fan's, so this screen loads the users shown to
		// fan.
		ExposureMyActivity shownToMe = Robolectric.setupActivity(ExposureMyActivity.class);
		final ListView shown = (ListView) shownToMe.findViewById(android.R.id.list);
		Community.await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
		boolean found = false;
		for (int i = 0; i < shown.getAdapter().getCount(); i++) {
			Object item = shown.getAdapter().getItem(i);
			// With |= one match is enough; the item's type is checked first so the cast is only
			// made on UserBlackList rows.
			found |= item instanceof com.privaria.beauty.zuimei.api.entity.UserBlackList
					&& "star".equals(((com.privaria.beauty.zuimei.api.entity.UserBlackList) item).getName());
		}
		assertTrue(found);
	}

	/** Promoting oneself to 50 users costs 200 golds: with 150 the app offers to get golds. */
	@Test
	public void exposureToFiftyUsersWithTooFewGoldsOffersGolds() throws Exception {
		ApiJsonParser.register("fan", "pw", "", "man");
		ApiJsonParser.register("star", "pw", "", "woman");
		CommunityServer.User star = (CommunityServer.User) community.server.users.values().toArray()[1];
		// 150 covers the 100-gold option but not the 200-gold one picked below, so the server must
		// refuse.
		star.golds = 150;
		community.signIn("star", "pw", "woman");
		ExposureActivity exposure = Robolectric.buildActivity(ExposureActivity.class,
				new Intent().putExtra("name", "star")).setup().get();
		ListView list = (ListView) exposure.findViewById(R.id.listView1);

		// Row 4 is the 50-user option.
		list.performItemClick(list.getChildAt(4), 4, 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// After the confirm click the latest dialog is the progress one; its closing marks the
		// server's answer as handled.
		final Dialog progress = ShadowDialog.getLatestDialog();
		Community.await(() -> !progress.isShowing());
		assertEquals("您的金币余额不足，现在去获取金币？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// An unchanged server balance shows the refusal took nothing.
		assertEquals(150, star.golds);
	}
}
