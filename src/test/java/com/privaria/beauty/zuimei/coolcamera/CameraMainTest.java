/*
 * Drives the start screen through its stored-login paths against the local coolcamera server,
 * which CoolCamera starts before each test and stops after it. Each case writes credentials into
 * the user_login_info preferences and starts CameraMain. It then runs the main looper until the
 * screen finishes or shows a result. Finally it checks which screen was opened, which toast and
 * title appeared, or what the birthday picker offers.
 */
package com.privaria.beauty.zuimei.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.CameraMain;
import com.privaria.beauty.zuimei.PersonalSettingsActivity;
import com.privaria.beauty.zuimei.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraMainTest {
	CoolCamera coolCamera;

	@Before
	public void start() throws Exception {
		coolCamera = new CoolCamera();
	}

	@After
	public void stop() {
		coolCamera.stop();
	}

	/**
	 * Returns the one intent CameraMain started after finishing. The second getNextStartedActivity
	 * call must return null, so a start that opens two screens fails here.
	 */
	private Intent loginAs(String account, String pwd) throws Exception {
		BestGirlApp app = BestGirlApp.getInstance();
		app.getSharedPreferences("user_login_info", 0).edit().putString("account", account).putString("pwd", pwd)
				.commit();
		final CameraMain main = Robolectric.setupActivity(CameraMain.class);
		CoolCamera.await(() -> main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNull("one screen follows the loading screen", shadowOf(main).getNextStartedActivity());
		return next;
	}

	@Test
	public void storedAccountLogsInToTheTabsOrFirstToTheProfile() throws Exception {
		// This first account has an empty nickname, so the start opens the profile screen instead
		// of the tabs. The second account has a nickname and goes straight to the tabs.
		coolCamera.server.addUser("ann", "pw", "", "woman");
		Intent next = loginAs("ann", "pw");
		assertEquals(PersonalSettingsActivity.class.getName(), next.getComponent().getClassName());

		// Reset to the value the CoolCamera constructor sets, so the second start begins from the
		// same state as the first.
		BestGirlApp.isDownloading = false;
		coolCamera.server.addUser("bob", "pw2", "Bob", "man");
		next = loginAs("bob", "pw2");
		assertEquals(MainTabHostActivity.class.getName(), next.getComponent().getClassName());
		BestGirlApp app = BestGirlApp.getInstance();
		assertTrue(app.isLoggedIn());
		assertEquals("Bob", app.getUserInfo().getNickname());
	}

	@Test
	public void aRefusedWeiboLoginShowsTheServersMessageAndTheFailure() throws Exception {
		com.privaria.beauty.weibo.server.LoopbackServer refusing = new com.privaria.beauty.weibo.server.LoopbackServer() {
			@Override
			protected Res handle(Req req) {
				return Res.of(200, "{\"status\":-1,\"msg\":\"weibo account closed\"}");
			}
		};
		// Points the client at a server that answers every request with status -1. The @After step
		// restores the address CoolCamera saved, and the finally block stops this server.
		ApiClient.baseUrl = refusing.start();
		try {
			// The weibotype and open_id entries send the start down the third-party login path
			// rather than the account and password one.
			BestGirlApp.getInstance().getSharedPreferences("user_login_info", 0).edit().putString("weibotype", "sina")
					.putString("account", "ann").putString("open_id", "u1").commit();
			final CameraMain main = Robolectric.setupActivity(CameraMain.class);
			final android.widget.TextView title = (android.widget.TextView) main.findViewById(com.privaria.beauty.R.id.loading_title_textview);
			CoolCamera.await(() -> main.getString(com.privaria.beauty.R.string.acess_server_error).equals(title.getText().toString()));
			assertTrue(org.robolectric.shadows.ShadowToast.showedToast("weibo account closed"));
		} finally {
			refusing.stop();
		}
	}

	@Test
	public void aBirthdayEarlierThisYearOffersTheMonthsUpToNow() throws Exception {
		java.util.Calendar now = java.util.Calendar.getInstance();
		coolCamera.server.addUser("ann", "pw", "", "woman");
		PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, loginAs("ann", "pw"))
				.setup().get();
		android.widget.TextView birthday = (android.widget.TextView) settings.findViewById(com.privaria.beauty.R.id.tx_birthday);
		birthday.setText(now.get(java.util.Calendar.YEAR) + "-01-15");
		birthday.performClick();
		// Calendar.MONTH is zero-based, so in May it is 4 and the month wheel runs 0 to 4, January
		// to May. The January 15 birthday then selects item 0.
		com.privaria.beauty.zuimei.datewidget.WheelView months = (com.privaria.beauty.zuimei.datewidget.WheelView) shadowOf(
				org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(com.privaria.beauty.R.id.month_wheel);
		// 01 up to this month, January chosen
		assertEquals(now.get(java.util.Calendar.MONTH), months.getMaxValue());
		assertEquals(0, months.getCurrentItem());
	}
}
