package com.privaria.beauty.zuimei.coolcamera;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.https.StatCounts;
import com.privaria.beauty.server.HomeServer;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.stub.coolcamera.CoolCameraServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The coolcamera server stand-in for a test, with ApiClient pointed at it. */
class CoolCamera {
	final CoolCameraServer server = new CoolCameraServer();
	/** The version check of the tab screen goes to the home server. */
	final HomeServer home = new HomeServer();
	private final String apiUrl = ApiClient.baseUrl;
	private final String statUrl = StatCounts.serverUrl;

	CoolCamera() throws Exception {
		ApiClient.baseUrl = server.start();
		StatCounts.serverUrl = home.url();
		BestGirlApp.isDownloading = false;
	}

	/** Signs the account in as CameraMain does: the app holds its token and account. */
	void signIn(String account, String pwd) throws Exception {
		BestGirlApp app = BestGirlApp.getInstance();
		app.setLoginToken(ApiClient.login(account, pwd).getToken());
		app.setLoggedIn(true);
		app.setUserInfo(ApiClient.getPointsInfo(app.getLoginToken()));
	}

	/** Runs the main looper until the condition holds (background work posts to it), 20 s at most. */
	static void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000; // loaded machines are slow
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** The texts of a view and the views inside it. */
	static String texts(View view) {
		StringBuilder b = new StringBuilder();
		if (view instanceof TextView) {
			b.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				b.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The texts of all the list's rows (header rows too), as its adapter makes them. */
	static String listTexts(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			b.append(texts(list.getAdapter().getView(i, null, list)));
		}
		return b.toString();
	}

	/** Stops the servers and gives the settings back their values. */
	void stop() {
		server.stop();
		home.stop();
		ApiClient.baseUrl = apiUrl;
		StatCounts.serverUrl = statUrl;
	}
}
