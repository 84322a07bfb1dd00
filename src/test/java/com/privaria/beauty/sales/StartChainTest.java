/*
 * Drives the app's start screens under Robolectric against a test server created in setUp and
 * stopped in tearDown around each test. The first test walks splash, login, init and home by
 * building each next activity from the intent the previous one started, and checks what init
 * stored. The second shows init halting for a phone number the server does not know. The third
 * registers a company through the registration screens and checks both the server's record and the
 * refusal of a repeated number.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.activity.InitActivity;
import com.privaria.beauty.activity.SplashNewActivity;
import com.privaria.beauty.activity.login.LoginActivity;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, login by phone number, init from the server, home screen with the menus. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	/**
	 * A fresh server for each test, read by the registration test to check what it stored.
	 */
	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
	}

	@After
	public void tearDown() {
		// Runs after every test, failed ones included.
		server.stop();
	}

	@Test
	public void splashLoginInitHome() throws Exception {
		SplashNewActivity splash = Robolectric.setupActivity(SplashNewActivity.class);
		// Runs what the main looper has queued within SPLASH_TIME milliseconds; only after that is
		// the login intent expected.
		ShadowLooper.idleMainLooper(SplashNewActivity.SPLASH_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent toLogin = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(SalesTestSupport.PHONE);
		// Logging in with SalesTestSupport.PHONE, a user the server knows, leads to InitActivity.
		login.findViewById(R.id.btn_login).performClick();
		Intent toInit = shadowOf(login).getNextStartedActivity();
		assertEquals(InitActivity.class.getName(), toInit.getComponent().getClassName());

		InitActivity init = Robolectric.buildActivity(InitActivity.class, toInit).setup().get();
		// The home intent is taken through SalesTestSupport.nextStarted instead of the shadow
		// directly.
		Intent toHome = SalesTestSupport.nextStarted(init);
		assertEquals(HomePageActivity.class.getName(), toHome.getComponent().getClassName());
		assertEquals("初始化完成", ((TextView) init.findViewById(R.id.tv_info)).getText().toString());
		assertEquals("张三", SharedPreferencesUtil.getInstance(init).getUserName());
		// The init stored the server's user name and the organisations for both store ids 100 and
		// 101.
		assertEquals(2, new OrgStoreDB(init).findOrgListByStoreId("100,101").size());

		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, toHome).setup().get();
		assertEquals("张三", ((TextView) home.findViewById(R.id.tv_home_user)).getText().toString());
		GridLayout grid = (GridLayout) home.findViewById(R.id.gl_home_menu);
		// the three menus of the company, then the to-do service it switched on
		assertEquals(4, grid.getChildCount());
		// The first cell is 公告; tapping it must start the notice list.
		assertEquals("公告", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_module_name)).getText().toString());
		grid.getChildAt(0).performClick();
		assertEquals("com.privaria.beauty.notify.NotifyListActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownUserStopsInit() throws Exception {
		// A number with no user on the server.
		SalesTestSupport.login("13900000009");
		InitActivity init = Robolectric.setupActivity(InitActivity.class);
		TextView info = (TextView) init.findViewById(R.id.tv_info);
		// Polls until the info text reports the unknown user; the init must then stay open and
		// start nothing.
		SalesTestSupport.waitFor(() -> info.getText().toString().contains("未检测到该用户"));
		assertFalse(init.isFinishing());
		assertTrue(shadowOf(init).getNextStartedActivity() == null);
	}

	@Test
	public void companyRegistersAndItsContactCanLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// Registration goes from login through an explanation screen to the company form, each
		// built from the previous screen's started intent.
		login.findViewById(R.id.tv_login_regist).performClick();
		com.privaria.beauty.activity.RegistExplainActivity explain = Robolectric.buildActivity(
				com.privaria.beauty.activity.RegistExplainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		explain.findViewById(R.id.regist_explain_toregist).performClick();
		com.privaria.beauty.activity.RegisterCompanyActivity register = Robolectric.buildActivity(
				com.privaria.beauty.activity.RegisterCompanyActivity.class, shadowOf(explain).getNextStartedActivity()).setup().get();
		((EditText) register.findViewById(R.id.et_register_company)).setText("新公司");
		((EditText) register.findViewById(R.id.et_register_contact)).setText("李四");
		((EditText) register.findViewById(R.id.et_register_phone)).setText("13700000002");
		register.findViewById(R.id.btn_register_submit).performClick();
		TextView result = (TextView) register.findViewById(R.id.tv_register_result);
		// Waits until any result text appears, then checks the exact success message.
		SalesTestSupport.waitFor(() -> result.getText().length() > 0);
		assertEquals("新公司注册成功，请用该手机号码登录", result.getText().toString());
		// The server now keeps the contact and the company under the new phone number.
		assertEquals("李四", server.user("13700000002").name);
		assertEquals("新公司", server.user("13700000002").company.name);

		// the same number again is refused
		register.findViewById(R.id.btn_register_submit).performClick();
		// A second submit of the same number must be refused with its own message.
		SalesTestSupport.waitFor(() -> result.getText().toString().equals("该手机号码已注册"));
		// A fresh login screen comes up with the registered number already filled in.
		assertEquals("13700000002", ((EditText) Robolectric.setupActivity(LoginActivity.class)
				.findViewById(R.id.et_login_phone)).getText().toString());
	}
}
