/*
 * Tests the way into the app and the me screen against the test's community server. These cover
 * login from the start screen, quick registration, the administrator's extra menu entry, the
 * forgotten-password mail and the me screen's rank refresh and resume. Each flow types into
 * EditTexts, clicks, and waits with Community.await until the screen finishes or a toast appears.
 * It then builds the next activity from the intent Robolectric recorded and asserts on the
 * BestGirlApp singleton, the "user_login_info" preferences or the server's records. Static app
 * state the flows set, BestGirlApp.mIsAdmin and LoginActivity.mIsRegister, is reset by the tests
 * that depend on it.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.login.BestGirlSimpleRegist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	@Test
	public void startThenLogInOpensTheTabsWithTheUserLoaded() throws Exception {
		// The account is made through the API directly, so only the login screen's own path is
		// under test.
		ApiJsonParser.register("lili", "pw1", "lili@mail.example", "woman");
		// The label is added before login so that it arrives with the login and the check on
		// getItemCates below finds it.
		community.server.addLabel("清纯", "/labels/1.png");
		BestGirlMain main = Robolectric.setupActivity(BestGirlMain.class);
		main.findViewById(R.id.main_start).performClick();
		// Robolectric records the intent instead of starting the activity; the login screen is
		// then built from that same intent.
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText("lili");
		((EditText) login.findViewById(R.id.login_pwd)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		// Any toast ends the wait; the next line then checks it is the failure text, and the login
		// flag must stay false.
		Community.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.bestgirl_login_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(BestGirlApp.getInstance().isLogin());

		((EditText) login.findViewById(R.id.login_pwd)).setText("pw1");
		login.findViewById(R.id.login_btn).performClick();
		// Finishing is how the screen signals a successful login, after which the tabs activity
		// has been started.
		Community.await(() -> login.isFinishing());
		Intent tabs = shadowOf(login).getNextStartedActivity();
		assertEquals(BestGirlTabActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("lili", BestGirlApp.getInstance().getBestgirlUser().getUname());
		assertEquals("lili", BestGirlMain.user_name);
		// the photo labels the plazza and the upload page show come with the login
		assertEquals("清纯", BestGirlApp.getInstance().getItemCates().get(0).getName());
		assertTrue(LoginActivity.mIsRegister);
		// The account is kept in the "user_login_info" preferences, mode 0, for the next start.
		assertEquals("lili", login.getSharedPreferences("user_login_info", 0).getString("account", ""));
	}

	@Test
	public void quickRegistrationSignsInWithAPasswordOfItsOwn() throws Exception {
		final BestGirlSimpleRegist regist = Robolectric.setupActivity(BestGirlSimpleRegist.class);
		((CheckBox) regist.findViewById(R.id.user_agreement_check)).setChecked(true);
		// The agreement box is ticked before OK is pressed.
		regist.findViewById(R.id.ok_btn).performClick();
		Community.await(() -> regist.isFinishing());
		assertEquals(BestGirlTabActivity.class.getName(),
				shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		String account = regist.getSharedPreferences("user_login_info", 0).getString("account", "");
		String pwd = regist.getSharedPreferences("user_login_info", 0).getString("pwd", "");
		// The generated account name starts with "bestgirl" and becomes the signed-in user.
		assertTrue(account.startsWith("bestgirl"));
		assertEquals(account, BestGirlApp.getInstance().getBestgirlUser().getUname());
		// not the one password every quick account used to share
		assertNotEquals("12345", pwd);
		// Flag 0 from the server means the stored password really opens the generated account.
		assertTrue(ApiJsonParser.login(account, pwd).getFlag() == 0);
	}

	@Test
	public void anAdministratorsMeMenuListsTheVerifyScreen() throws Exception {
		// The account is created on the server with that number as its uid before the login screen
		// uses it.
		community.server.addUser(13016, "admin", "secret");
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_account)).setText("admin");
		((EditText) login.findViewById(R.id.login_pwd)).setText("secret");
		login.findViewById(R.id.login_btn).performClick();
		Community.await(() -> login.isFinishing());
		try {
			// The tabs screen is built from the login's recorded intent before the me screen is
			// opened.
			Robolectric.buildActivity(BestGirlTabActivity.class, shadowOf(login).getNextStartedActivity()).setup();
			MoreOrMeAcitivity me = Robolectric.setupActivity(MoreOrMeAcitivity.class);
			android.widget.ListView options = (android.widget.ListView) me.findViewById(R.id.list_options);
			// Row 0 is the photo-verify entry, which the me menu shows to an administrator.
			assertEquals(me.getString(R.string.bestgirl_pic_verify), ((Item) options.getAdapter().getItem(0)).getName());
			options.performItemClick(null, 0, options.getAdapter().getItemId(0));
			assertEquals(BestgirlVerifyActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// mIsAdmin is static and the admin login sets it; it is cleared in finally so later
			// tests in the same process don't see an admin menu, even when an assertion above
			// fails.
			BestGirlApp.mIsAdmin = false;
		}
	}

	@Test
	public void forgottenPasswordMailIsSentOnlyForAKnownAddress() throws Exception {
		ApiJsonParser.register("mimi", "pw", "mimi@mail.example", "woman");
		final ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
		((EditText) forget.findViewById(R.id.regist_mail)).setText("nobody@mail.example");
		forget.findViewById(R.id.bt_submit).performClick();
		// The unknown address must produce the "email does not exist" toast, and the screen must
		// stay open.
		Community.await(() -> forget.getString(R.string.bestgirl_toast_emailnotexist).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(forget.isFinishing());
		((EditText) forget.findViewById(R.id.regist_mail)).setText("mimi@mail.example");
		forget.findViewById(R.id.bt_submit).performClick();
		Community.await(() -> forget.isFinishing());
		// Only the known address was recorded, once, so the list prints with a single entry.
		assertEquals("[mimi@mail.example]", community.server.passwordResets.toString());
	}

	@Test
	public void meRefreshShowsTheRankTheServerAnswers() throws Exception {
		String sid = community.signIn("ann", "pw", "woman");
		// The server's current rank; the local copy is then set 5 places off, so only a real
		// refresh brings it back.
		final int place = ApiJsonParser.refreshRank(sid).getCharmsrank();
		// the rank stored at login, before others moved past her
		BestGirlApp.getInstance().getBestgirlUser().setCharmsrank(place + 5);
		// The static flag may still be true from an earlier login test, so it is cleared before
		// the me screen starts.
		LoginActivity.mIsRegister = false;
		MoreOrMeAcitivity me = Robolectric.setupActivity(MoreOrMeAcitivity.class);
		me.findViewById(R.id.refresh).performClick();
		Community.await(() -> BestGirlApp.getInstance().getBestgirlUser().getCharmsrank() == place);
		// The shown text is the rank label, ":", the number, then the rank suffix.
		assertEquals(me.getString(R.string.bestgirl_charm_rank) + ":" + place + me.getString(R.string.bestgirl_me_rank),
				((android.widget.TextView) me.findViewById(R.id.tx_like_times)).getText().toString());
	}

	@Test
	public void meResumesAfterTheMessageBoxSentNoUser() throws Exception {
		community.signIn("ann", "pw", "woman");
		LoginActivity.mIsRegister = false;
		org.robolectric.android.controller.ActivityController<MoreOrMeAcitivity> me = Robolectric
				.buildActivity(MoreOrMeAcitivity.class).setup();
		// The message box's broadcast leaves the app without a user, as the next assertion
		// confirms.
		android.support.v4.content.LocalBroadcastManager.getInstance(me.get())
				.sendBroadcast(new Intent("com.privaria.beauty.zuimei.getMessageBox"));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(BestGirlApp.getInstance().getBestgirlUser());
		// Pausing and resuming with no user must still rebuild the screen and show the me title.
		me.pause().resume().visible();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(me.get().getString(R.string.bestgirl_tab_sk_me),
				((android.widget.TextView) me.get().findViewById(R.id.tx_title)).getText().toString());
	}
}
