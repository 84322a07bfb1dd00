/*
 * Drives the event-joining flow across three local servers: GameServer for games and events,
 * CommunityServer for accounts and SinaWeiboServer for OAuth. setUp starts the servers and points
 * the app's static URLs at them, and tearDown stops them. The main test goes from the events tab
 * to the event page, the sign-in page and the user edit page, then back to the event page, and
 * finally checks the game server's attendee record. The other tests cover sign-in with no game
 * server, a Tencent verifier that yields no account, and an event with no pictures.
 */
package com.privaria.beauty.downloadcenter;

import static com.privaria.beauty.downloadcenter.TabGamesActivityTest.texts;
import static com.privaria.beauty.downloadcenter.TabGamesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.weibo.server.SinaWeiboServer;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.zuimei.api.Api;
import com.privaria.beauty.zuimei.server.CommunityServer;
import com.privaria.easyplay.server.GameServer;
import com.privaria.easyplay.service.EasyPlayService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinCampaignTest {

	GameServer games;
	CommunityServer community;
	SinaWeiboServer sina;

	@Before
	public void setUp() throws Exception {
		games = new GameServer();
		EasyPlayService.SERVER_URL = games.url();
		// Pictures are served by the same game server, so icon and prize image loads stay local.
		GameHelper.PIC_URL = games.fileUrl();
		community = new CommunityServer().start();
		Api.baseUrl = community.baseUrl();
		sina = new SinaWeiboServer();
		String url = sina.start();
		// Both the API base and the authorize page go to the local Weibo server, so the OAuth
		// redirect comes from it.
		Weibo.SERVER = url + "/2/";
		Weibo.URL_OAUTH2_ACCESS_AUTHORIZE = url + "/oauth2/authorize";
		// mSessionid is static and would carry a sign-in over from an earlier test; clearing it
		// makes attend_button open the sign-in page.
		GameLogin.mSessionid = null;
	}

	@After
	public void tearDown() {
		// Only SERVER_URL is cleared here; the other static URLs are overwritten by the next
		// setUp.
		EasyPlayService.SERVER_URL = null;
		games.stop();
		community.stop();
		sina.stop();
	}

	/**
	 * Depth-first search for the first WebView at or under v, or null if there is none. The loop
	 * condition repeats the instanceof check, so a plain View skips the loop.
	 */
	static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}

	/**
	 * An event that needs a phone number: from the events tab to its page, sign-in with a Sina
	 * account (the community server makes the game account), the phone on the user page, and the
	 * game server records the entry.
	 */
	@Test
	public void joinAnEventWithASinaAccount() throws Exception {
		// The event runs from one day before now to one day after (86400000 ms is a day), so it
		// counts as current.
		long now = System.currentTimeMillis();
		// The app is type 53, the same type GameHelperTest pages as the latest list.
		int app = games.addApp(53, "Star Run", "com.example.starrun", "12", "Run.", "star.png", new byte[10]);
		int event = games.addActivity(3, "Summer race", "Run and win.", app, now - 86400000L, now + 86400000L,
				new String[] { "race.png" }, new String[][] { { "First", "A phone", "prize.png" } });
		// The account that the Weibo server will sign in when the authorize page is fetched.
		sina.signIn("lily");

		TabGamesActivity tabs = Robolectric.buildActivity(TabGamesActivity.class).setup().get();
		((ViewPager) tabs.findViewById(R.id.vPager)).setCurrentItem(1);
		// Item 1 of the pager is the events tab; lists fill on background threads, so waitFor
		// idles the looper until the event's name shows.
		View pager = tabs.findViewById(R.id.vPager);
		waitFor(() -> texts(pager, R.id.ItemText, new ArrayList<String>()).contains("Summer race"));
		// No one has joined yet, so the attendee count reads 0.
		assertTrue(texts(pager, R.id.AttendNum, new ArrayList<String>()).contains("0"));
		for (View b : TabGamesActivityTest.views(pager, R.id.ItemButton)) {
			if (b.getTag() != null) {
				b.performClick(); // the event's button (the latest tab's buttons carry indexes too)
			}
		}
		// Several activities may have been started by the clicks, so intents are skipped until one
		// targets ActivityDetail.
		Intent open = shadowOf(tabs).getNextStartedActivity();
		while (open != null && !ActivityDetail.class.getName().equals(open.getComponent().getClassName())) {
			open = shadowOf(tabs).getNextStartedActivity();
		}
		// The detail page gets the event's id under the extra "activityId".
		assertEquals(event, open.getIntExtra("activityId", -1));

		ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class, open).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.title);
		waitFor(() -> "Summer race".equals(title.getText().toString()));
		assertEquals("Summer race", title.getText().toString());
		assertTrue(texts(detail.findViewById(R.id.prizes_layout), R.id.easygame_prize_name, new ArrayList<String>())
				.contains("A phone"));

		// not signed in: the sign-in page
		detail.findViewById(R.id.attend_button).performClick();
		Intent loginIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(GameLogin.class.getName(), loginIntent.getComponent().getClassName());
		GameLogin login = Robolectric.buildActivity(GameLogin.class, loginIntent).setup().get();
		login.findViewById(R.id.bt_xinlang).performClick();
		// bt_xinlang shows the OAuth page as a WebView inside a dialog, so the search starts from
		// the dialog's decor view.
		WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The authorize URL is fetched directly with redirects off, so the 302 and its Location
		// header come back as they are.
		HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		// Handing the redirect target to the page's WebViewClient stands for the WebView starting
		// to load the callback URL, which is how the login page learns the result.
		shadowOf(page).getWebViewClient().onPageStarted(page, conn.getHeaderField("Location"), null);
		waitFor(() -> login.isFinishing());
		// A successful sign-in ends the login page with result code 1 and stores the account under
		// "account" in "user_login_info".
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("lily", login.getSharedPreferences("user_login_info", 0).getString("account", ""));

		// signed in: the event needs a phone number, asked on the user page
		shadowOf(detail).receiveResult(loginIntent, 1, null);
		// The event needs a phone number, so the detail page opens GameUserEdit, which happens
		// after a background request.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent editIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals(GameUserEdit.class.getName(), editIntent.getComponent().getClassName());
		GameUserEdit edit = Robolectric.buildActivity(GameUserEdit.class, editIntent).setup().get();
		EditText nickname = (EditText) edit.findViewById(R.id.ed_nickname);
		// The nickname fills in from a background load of the new account.
		waitFor(() -> nickname.getText().length() > 0);
		assertEquals("lily", nickname.getText().toString());
		((EditText) edit.findViewById(R.id.ed_phone)).setText("13800138000");
		edit.findViewById(R.id.bt_ok).performClick();
		waitFor(() -> edit.getString(R.string.bestgirl_modify_successed).equals(ShadowToast.getTextOfLatestToast()));
		// Saving sets result code 1 on the edit page.
		assertEquals(1, shadowOf(edit).getResultCode());
		edit.findViewById(R.id.back_button).performClick();
		assertTrue(edit.isFinishing());

		// Returning to the detail page with code 1 sends the attend request, and the success toast
		// follows.
		shadowOf(detail).receiveResult(editIntent, 1, null);
		waitFor(() -> detail.getString(R.string.download_attend_activity_successed)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(games.attendees(event).contains("xlwb_lily"));
		assertEquals("13800138000", games.tel("xlwb_lily"));
	}

	/** The community server takes the sign-in but the game server cannot be reached: no success. */
	@Test
	public void signInFailsWhenTheGameServerCannotBeReached() throws Exception {
		// With no game server URL, the second half of the two-server sign-in fails, so
		// loginTwoServices returns null.
		EasyPlayService.SERVER_URL = null;
		assertNull(GameLogin.loginTwoServices("xlwb", "lily"));
	}

	/** Tencent Weibo cannot be reached for the account: the sign-in page stays, nobody signed in. */
	@Test
	public void tencentSignInThatGetsNoAccountKeepsThePage() throws Exception {
		// Both Tencent URLs go to a loopback port that gives no answer, so the account request
		// fails.
		MyWeiboSync.OAUTH_URL = MyWeiboSync.API_URL = "http://127.0.0.1:9/";
		// AsyncTasks run inline on the calling thread, so the verifier's work is done before the
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		GameLogin login = Robolectric.buildActivity(GameLogin.class).setup().get();
		// The action and the extra key "veryfier" are spelled as the login page's receiver expects
		// them.
		login.sendBroadcast(new Intent("com.weibo.techface.getTencent_verifier").putExtra("veryfier", "v1"));
		ShadowLooper.idleMainLooper();
		assertFalse(login.isFinishing());
	}

	/** An event without pictures still shows its page. */
	@Test
	public void eventWithoutPicturesShowsItsDetails() throws Exception {
		long now = System.currentTimeMillis();
		int app = games.addApp(53, "Star Run", "com.example.starrun", "12", "Run.", "star.png", new byte[10]);
		int event = games.addActivity(3, "Night walk", "Walk.", app, now - 86400000L, now + 86400000L,
				new String[0], new String[][] { { "First", "A lamp", "prize.png" } });

		ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class,
				new Intent().putExtra("activityId", event)).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.title);
		waitFor(() -> "Night walk".equals(title.getText().toString()));
		assertEquals("Night walk", title.getText().toString());
		assertTrue(texts(detail.findViewById(R.id.prizes_layout), R.id.easygame_prize_name, new ArrayList<String>())
				.contains("A lamp"));
	}
}
