/*
 * Robolectric tests for binding share accounts in Settings through each service's sign-in page,
 * then checking the preference summary and the stored account. Every test gets a fresh local
 * SinaWeiboServer from setUp, with the Sina API and authorize URLs pointed at it. Other services
 * start their own fake server inside the test and reset the static endpoint in a finally block.
 * Each flow taps a preference, builds whatever page that tap opens, and calls signInOnPage to play
 * the browser. Because binding completes off the main thread, the tests then poll the summary
 * while draining the main looper.
 */
package com.privaria.beauty.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.content.Intent;
import android.preference.Preference;

import com.huaban.api.APIBase;
import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.QQOAuthActivity;
import com.privaria.beauty.R;
import com.privaria.beauty.weibo.server.QQServer;
import com.privaria.beauty.TencentAuthorizeActivity;
import com.privaria.beauty.weibo.server.ImageBoardServer;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.HuabanAuthResult;
import com.privaria.beauty.weibo.server.SinaWeiboServer;
import com.privaria.beauty.weibo.server.TencentWeiboServer;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.weibo.sina.AccessInfo;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.zuimei.Settings;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings binds share accounts through their sign-in pages, shows them, and unbinds them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBindTest {
	/**
	 * The fake Sina server, started before and stopped after every test, so no test sees another's
	 * state.
	 */
	private SinaWeiboServer sina;

	@Before
	public void setUp() throws Exception {
		sina = new SinaWeiboServer();
		String url = sina.start();
		Weibo.SERVER = url + "/2/";
		// Both the API base and the authorize page URL must be set, since the Sina sign-in page
		// loads the authorize URL.
		Weibo.URL_OAUTH2_ACCESS_AUTHORIZE = url + "/oauth2/authorize";
	}

	@After
	public void tearDown() {
		sina.stop();
	}

	/**
	 * Depth-first search of a view tree that returns the first WebView it reaches, or null when
	 * there is none; the instanceof check in the loop condition keeps leaf views out of the child
	 * loop.
	 */
	static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = findWebView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/** Plays the browser on the sign-in page of the dialog shown last: the page redirects. */
	static void signInOnPage(WebView page) throws Exception {
		// The page must already have loaded its sign-in URL. Fetching that URL without following
		// redirects gives the server's 302, whose Location is the callback URL carrying the token
		// or verifier.
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		// Passing the callback to onPageStarted is how a real WebView would report it, so the
		// page's own client parses it as if the user had signed in.
		shadowOf(page).getWebViewClient().onPageStarted(page, conn.getHeaderField("Location"), null);
	}

	@Test
	public void bindsTencentThroughItsAuthorizePage() throws Exception {
		TencentWeiboServer tencent = new TencentWeiboServer();
		String url = tencent.start();
		// Both the OAuth and the API endpoints are static fields, so they are set before Settings
		// is created.
		MyWeiboSync.OAUTH_URL = url + "/cgi-bin/";
		MyWeiboSync.API_URL = url + "/api/";
		try {
			tencent.signIn("lily_t", "Lily");
			Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
			settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("tengxun_weio"));
			Intent next = null;
			// The tap does not start the authorize activity at once, so the loop polls for the
			// started intent for up to 10 s while draining the main looper.
			for (int i = 0; i < 1000 && next == null; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
				next = shadowOf(settings).getNextStartedActivity();
			}
			TencentAuthorizeActivity page = Robolectric.buildActivity(TencentAuthorizeActivity.class, next).setup().get();
			signInOnPage(findWebView(page.getWindow().getDecorView()));
			// The authorize page finishes once its client has handled the callback.
			assertTrue(page.isFinishing());

			Preference pref = settings.findPreference("tengxun_weio");
			for (int i = 0; i < 1000 && !pref.getSummary().toString().contains("Lily"); i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			// The summary shows the nickname "Lily", while the stored user name checked below is
			// the account name "lily_t".
			assertEquals("Bound: Lily; tap to change or unbind", pref.getSummary().toString());
			TencentDataHelper store = new TencentDataHelper(settings);
			assertEquals("lily_t", store.GetUserList(false).get(0).getUserName());
			assertTrue(store.getToken().startsWith("a"));
			// Close releases the store opened for these checks.
			store.Close();
		} finally {
			tencent.stop();
		}
	}

	@Test
	public void bindsTheImageBoardThroughItsSignInPage() throws Exception {
		ImageBoardServer board = new ImageBoardServer();
		// APIBase.sServer is static, so it is reset to null in the finally block to keep later
		// tests off this server.
		APIBase.sServer = board.start();
		try {
			board.signIn("lily_b");
			Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
			settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("huaban_share"));
			Intent next = shadowOf(settings).getNextStartedActivity();
			HuabanAuthResult page = Robolectric.buildActivity(HuabanAuthResult.class, next).setup().get();
			WebView web = (WebView) page.findViewById(R.id.web);
			HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
			conn.setInstanceFollowRedirects(false);
			// Here the client gets the callback through shouldOverrideUrlLoading, and returning
			// true means it handled the URL itself rather than loading it.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, conn.getHeaderField("Location")));

			Preference pref = settings.findPreference("huaban_share");
			for (int i = 0; i < 1000 && !pref.getSummary().toString().contains("lily_b"); i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("Bound: lily_b; tap to change or unbind", pref.getSummary().toString());
			assertTrue(page.isFinishing());
			// The bound user is also held by the application object, which is where the user name
			// is read.
			assertEquals("lily_b", BestGirlApp.getInstance().getHuabanUser().username);
		} finally {
			APIBase.sServer = null;
			board.stop();
		}
	}

	@Test
	public void bindsQQZoneWithItsOpenIdAndNickname() throws Exception {
		QQServer qq = new QQServer();
		AllWeiboInfo.QQ_SERVER = qq.start();
		try {
			String openId = qq.signIn("QQ Lily");
			Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
			settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("qq_zone"));
			// QQ sign-in is started for a result, so the request is kept to hand the page's result
			// back to Settings later.
			ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
			QQOAuthActivity page = Robolectric.buildActivity(QQOAuthActivity.class, request.intent).setup().get();
			signInOnPage(findWebView(page.getWindow().getDecorView()));
			assertTrue(page.isFinishing());
			assertEquals(QQOAuthActivity.QQ_OAUTH_FINISH, shadowOf(page).getResultCode());

			// Robolectric does not pass a result between separately built activities, so the test
			// delivers it to Settings' onActivityResult itself.
			shadowOf(settings).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
			Preference pref = settings.findPreference("qq_zone");
			for (int i = 0; i < 1000 && !pref.getSummary().toString().contains("QQ Lily"); i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("Bound: QQ Lily; tap to change or unbind", pref.getSummary().toString());
			// The open id from the fake server is saved in the QQ zone token preferences under
			// TENCENT_QQZONE_OPEN_ID_KEY.
			assertEquals(openId, settings.getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, 0)
					.getString(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY, null));
		} finally {
			AllWeiboInfo.QQ_SERVER = null;
			qq.stop();
		}
	}

	@Test
	public void changesTheQQZoneBindingOnTheSameScreen() throws Exception {
		QQServer qq = new QQServer();
		AllWeiboInfo.QQ_SERVER = qq.start();
		try {
			Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
			Preference pref = settings.findPreference("qq_zone");
			// On the first pass QQ zone is unbound, so the tap goes straight to sign-in; on the
			// second the summary starts with "Bound", and the tap opens a menu first.
			for (String nick : new String[] { "QQ Lily", "QQ Mei" }) {
				// Each pass signs in a new nickname, so the summary can only match when the second
				// binding has replaced the first on this screen.
				qq.signIn(nick);
				boolean bound = pref.getSummary().toString().startsWith("Bound");
				settings.onPreferenceTreeClick(settings.getPreferenceScreen(), pref);
				if (bound) {
					// change the binding
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
				}
				ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
				QQOAuthActivity page = Robolectric.buildActivity(QQOAuthActivity.class, request.intent).setup().get();
				signInOnPage(findWebView(page.getWindow().getDecorView()));
				shadowOf(settings).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
				for (int i = 0; i < 1000 && !pref.getSummary().toString().contains(nick); i++) {
					Thread.sleep(10);
					ShadowLooper.idleMainLooper();
				}
				assertEquals("Bound: " + nick + "; tap to change or unbind", pref.getSummary().toString());
			}
		} finally {
			AllWeiboInfo.QQ_SERVER = null;
			qq.stop();
		}
	}

	@Test
	public void bindsShowsAndUnbindsSina() throws Exception {
		String uid = sina.signIn("lily");
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals("Tap to bind Sina Weibo", settings.findPreference("xinlang_weibo").getSummary().toString());

		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("xinlang_weibo"));
		// The Sina sign-in page is shown in a dialog, not an activity, so its WebView is found in
		// the latest dialog's window.
		Dialog page = ShadowDialog.getLatestDialog();
		signInOnPage(findWebView(page.getWindow().getDecorView()));
		// The dialog closes once its client has handled the callback.
		assertTrue(!page.isShowing());

		for (int i = 0; i < 1000 && !settings.findPreference("xinlang_weibo").getSummary().toString().contains("lily"); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Bound: lily; tap to change or unbind",
				settings.findPreference("xinlang_weibo").getSummary().toString());
		// The stored account holds the uid from the fake server and the nickname shown in the
		// summary.
		AccessInfo bound = InfoHelper.getAccessInfo(settings);
		assertEquals(uid, bound.getUserID());
		assertEquals("lily", bound.getNickName());

		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("xinlang_weibo"));
		// Tapping a bound preference opens the same menu; item 1 unbinds, which resets the summary
		// and removes the stored account.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Tap to bind Sina Weibo", settings.findPreference("xinlang_weibo").getSummary().toString());
		assertNull(InfoHelper.getAccessInfo(settings));
	}
}
