package com.privaria.beauty.zuimei;

import static org.junit.Assert.fail;

import com.privaria.beauty.zuimei.api.Api;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.server.CommunityServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The community server stand-in for a test, with the app pointed at it. */
class Community {
	final CommunityServer server;

	Community() throws Exception {
		// the native graphics are set up here, on the test's thread, before the app's picture threads use them
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
				.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		server = new CommunityServer().start();
		Api.baseUrl = server.baseUrl();
	}

	/** Registers and signs in an account as the login screen does; returns its session id. */
	String signIn(String account, String pwd, String sex) throws Exception {
		ApiJsonParser.register(account, pwd, "", sex);
		String sid = ApiJsonParser.login(account, pwd).getMsg().substring(7);
		BestGirlApp app = BestGirlApp.getInstance();
		app.setSessionId(sid);
		app.setLogin(true);
		UserDetail user = ApiJsonParser.refreshRank(sid);
		app.setBestgirlUser(user);
		return sid;
	}

	/** Runs the main looper, its clock going on 50 ms a turn, until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 3000; i++) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Lets the page's loads still under way finish against the server, then stops it. */
	void stop() throws Exception {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		server.stop();
	}
}
