package com.privaria.beauty.sales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The field-sales stand-in server with one company and user, and waiting for the app's threads. */
final class SalesTestSupport {

	static final String PHONE = "13800000001";

	private SalesTestSupport() {
	}

	/** A server holding company "示例公司" with user PHONE; the app's base URL points at it. */
	static SalesServer server() throws Exception {
		// the app's tables outlive a test (DatabaseHelper is a singleton): start from empty ones
		com.privaria.beauty.database.DatabaseHelper.getInstance(context()).deteleAllTable();
		// the device is on Wi-Fi
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
				context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
				true, android.net.NetworkInfo.State.CONNECTED));
		SalesServer server = new SalesServer();
		SalesServer.Company c = server.addCompany("示例公司");
		c.menu(11, 1, "公告").menu(12, 3, "门店拜访").menu(13, 16, "审批");
		c.config.put("is_todo", "1").put("phone", "01012345678").put("service", "客服");
		c.org(1, "总部", 0).org(2, "华北区", 1).store(100, "朝阳店", 2).store(101, "海淀店", 2);
		c.notice(501, "五月促销", "全场八折", "2026-05-01 09:00:00");
		c.todo(12, "门店拜访", "待审批", 3);
		server.addUser(c, PHONE, "张三").orgId = 2;
		UrlInfo.setBaseUrl(context(), server.url());
		return server;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void login(String phone) {
		PublicUtils.savePhoneNO(context(), phone);
	}

	/** Logs in as PHONE and runs init to its end; the intent that opens the home screen. */
	static Intent init() throws InterruptedException {
		login(PHONE);
		com.privaria.beauty.activity.InitActivity init =
				org.robolectric.Robolectric.setupActivity(com.privaria.beauty.activity.InitActivity.class);
		return nextStarted(init);
	}

	/** Runs the main looper (and lets worker threads run) until done holds, at most 10 s. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** The next activity that activity started, waiting for it. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
