/*
 * Robolectric tests for sharing a photo from BestGirlShareImage to each service, checking what the
 * matching fake server or client records. setUp starts a local SinaWeiboServer, points
 * WeiboSdk.baseUrl at it, and stores a Sina account holding a token from the server's authorize
 * redirect, so the Sina share needs no sign-in. chooser() writes a small JPEG and opens the share
 * screen with that file and a default message. Each test binds or signs in to one service, taps
 * its button, builds the next screen from the recorded intent, taps send, and waits with
 * waitFinishing.
 */
package com.privaria.beauty.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import android.widget.EditText;

import com.baidu.oauth.BaiduOAuth;
import com.baidu.pcs.BaiduPCSClient;
import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.R;
import com.privaria.beauty.ShareToRenren;
import com.privaria.beauty.weibo.renren.AccessData;
import com.privaria.beauty.weibo.server.QQServer;
import com.privaria.beauty.weibo.server.RenrenServer;
import com.privaria.beauty.weibo.server.TencentWeiboServer;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.weibo.tencent.UserInfo;
import com.privaria.beauty.zuimei.ShareToTencentWeibo;
import com.privaria.beauty.zuimei.RenrenWebViewActivity;
import com.privaria.beauty.share.sina.sdk.WeiboSdk;
import com.privaria.beauty.weibo.server.SinaWeiboServer;
import com.privaria.beauty.weibo.sina.AccessInfo;
import com.privaria.beauty.weibo.sina.AccessInfoHelper;
import com.privaria.beauty.zuimei.BaiduLoginActivity;
import com.privaria.beauty.zuimei.BestGirlShareImage;
import com.privaria.beauty.zuimei.ShareToBaidu;
import com.privaria.beauty.zuimei.ShareToQQzone;
import com.privaria.beauty.zuimei.ShareToXinlangWeibo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A photo shared from the share screen lands at the bound service with its text. */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {
	private SinaWeiboServer sina;

	@Before
	public void setUp() throws Exception {
		sina = new SinaWeiboServer();
		String url = sina.start();
		WeiboSdk.baseUrl = url + "/2/";
		// the account as Settings binds it: a token the service issued on its sign-in page
		String uid = sina.signIn("lily");
		// Without followed redirects the Location header holds the issued token, which the regex
		// takes from after "access_token=" up to the next '&'.
		HttpURLConnection conn = (HttpURLConnection) new URL(url
				+ "/oauth2/authorize?response_type=token&redirect_uri=http://cb/").openConnection();
		conn.setInstanceFollowRedirects(false);
		String location = conn.getHeaderField("Location");
		AccessInfo info = new AccessInfo();
		info.setUserID(uid);
		// The nickname is stored here because the Sina share test checks that the post is
		// attributed to "lily".
		info.setNickName("lily");
		info.setAccessToken(location.replaceAll(".*access_token=([^&]*).*", "$1"));
		AccessInfoHelper helper = new AccessInfoHelper(RuntimeEnvironment.getApplication()).open();
		helper.create(info);
		helper.close();
	}

	@After
	public void tearDown() {
		sina.stop();
	}

	/**
	 * The file chooser() wrote; it stays null until chooser() runs, and its length is what the
	 * servers must report as the uploaded size.
	 */
	private File photo;

	private BestGirlShareImage chooser() throws Exception {
		photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		// A 64 × 48 bitmap filled with one colour and saved as JPEG at quality 90; only the file's
		// bytes and length are compared, not the pixels.
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.MAGENTA);
		FileOutputStream out = new FileOutputStream(photo);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), BestGirlShareImage.class)
				.putExtra("filePath", photo.getPath()).putExtra("message", "my new look");
		// The "filePath" and "message" extras give the share screen the photo and the text "my new
		// look" that the Tencent and Sina posts are expected to carry.
		return Robolectric.buildActivity(BestGirlShareImage.class, start).setup().get();
	}

	private static void waitFinishing(Activity screen) throws Exception {
		// Sending runs off the main thread, so this polls for up to 1000 × 10 ms = 10 s and then
		// fails the test if the screen still is not finishing.
		for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(screen.isFinishing());
	}

	@Test
	public void signsInToRenrenThenSharesThePhoto() throws Exception {
		RenrenServer renren = new RenrenServer();
		String url = renren.start();
		AccessData.API_Server_URL = url + "/restserver.do";
		// Both the REST endpoint and the authorize page are redirected to the fake Renren server.
		RenrenWebViewActivity.AUTHORIZE_URL = url + "/oauth/authorize";
		try {
			renren.signIn("lily_r");
			BestGirlShareImage chooser = chooser();
			chooser.findViewById(R.id.shareto_renren_button).performClick();
			ShadowActivity.IntentForResult signIn = shadowOf(chooser).getNextStartedActivityForResult();
			RenrenWebViewActivity page = Robolectric.buildActivity(RenrenWebViewActivity.class, signIn.intent).setup().get();
			SettingsBindTest.signInOnPage(SettingsBindTest.findWebView(page.getWindow().getDecorView()));
			// Only the result code is handed back; the sign-in result needs no data for the
			// chooser to go on to ShareToRenren.
			shadowOf(chooser).receiveResult(signIn.intent, shadowOf(page).getResultCode(), null);

			Intent next = shadowOf(chooser).getNextStartedActivity();
			assertEquals(ShareToRenren.class.getName(), next.getComponent().getClassName());
			ShareToRenren screen = Robolectric.buildActivity(ShareToRenren.class, next).setup().get();
			((EditText) screen.findViewById(R.id.shareto_edittext)).setText("hello");
			screen.findViewById(R.id.button_sendto).performClick();
			waitFinishing(screen);
			assertEquals("Shared", ShadowToast.getTextOfLatestToast());
			JSONObject sent = renren.photos().get(0);
			// The server records the upload's size, which must equal the JPEG written by
			// chooser().
			assertEquals(photo.length(), sent.getLong("size"));
			assertEquals("lily_r", sent.getString("user"));
			// Only the start of the caption is checked against the typed text.
			assertTrue(sent.getString("caption").startsWith("hello"));
		} finally {
			renren.stop();
		}
	}

	@Test
	public void signsInToBaiduThenKeepsThePhotoInItsCloud() throws Exception {
		// The account "lily_bd" is set up before the Baidu button is tapped, so the login screen
		// has a user to sign in as.
		BaiduOAuth.signIn("lily_bd");
		BestGirlShareImage chooser = chooser();
		chooser.findViewById(R.id.shareto_baidu_button).performClick();
		BaiduLoginActivity signIn = Robolectric.buildActivity(BaiduLoginActivity.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();
		// The login screen finishes during setup and starts ShareToBaidu itself, so that screen is
		// built from the login screen's next intent.
		assertTrue(signIn.isFinishing());

		ShareToBaidu screen = Robolectric.buildActivity(ShareToBaidu.class,
				shadowOf(signIn).getNextStartedActivity()).setup().get();
		screen.findViewById(R.id.button_sendto).performClick();
		waitFinishing(screen);
		// The file stored under the app's folder in that user's cloud must hold exactly the bytes
		// of the photo.
		assertArrayEquals(Files.readAllBytes(photo.toPath()),
				BaiduPCSClient.files("lily_bd").get("/apps/美美相机/photo.jpg"));
	}

	@Test
	public void sharesThePhotoToTencentWeibo() throws Exception {
		TencentWeiboServer tencent = new TencentWeiboServer();
		String url = tencent.start();
		MyWeiboSync.OAUTH_URL = url + "/cgi-bin/";
		MyWeiboSync.API_URL = url + "/api/";
		try {
			// the account as Settings stores it after the authorize page
			tencent.signIn("lily_t", "Lily");
			// This runs the Tencent OAuth exchange by hand: request token, authorize URL,
			// verifier, access token.
			MyWeiboSync client = new MyWeiboSync();
			client.getRequestToken();
			HttpURLConnection conn = (HttpURLConnection) new URL(client.getAuthorizeUrl()).openConnection();
			conn.setInstanceFollowRedirects(false);
			// The regex drops everything up to and including "oauth_verifier=", so the verifier is
			// whatever follows it in the redirect.
			String verifier = conn.getHeaderField("Location").replaceAll(".*oauth_verifier=", "");
			client.getAccessToken(client.getTokenKey(), client.getTokenSecrect(), verifier);
			UserInfo user = new UserInfo();
			user.setUserId("o1");
			user.setUserName("lily_t");
			user.setToken(client.getAccessTokenKey());
			user.setTokenSecret(client.getAccessTokenSecrect());
			TencentDataHelper store = new TencentDataHelper(RuntimeEnvironment.getApplication());
			// Saving the user with its access token and secret stands in for binding through
			// Settings.
			store.SaveUserInfo(user);
			store.Close();

			BestGirlShareImage chooser = chooser();
			chooser.findViewById(R.id.shareto_tenxun_button).performClick();
			ShareToTencentWeibo screen = Robolectric.buildActivity(ShareToTencentWeibo.class,
					shadowOf(chooser).getNextStartedActivity()).setup().get();
			screen.findViewById(R.id.button_sendto).performClick();
			waitFinishing(screen);
			// The screen reports success in the "status" extra of its result intent.
			assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("status"));
			JSONObject post = tencent.posts().get(0);
			assertEquals("lily_t", post.getString("name"));
			assertEquals("my new look", post.getString("text"));
			// The post carries the chooser's message unchanged, and the size of its picture
			// matches the file.
			assertEquals(photo.length(), post.getLong("pic_size"));
		} finally {
			tencent.stop();
		}
	}

	@Test
	public void sharesTheEditedTextToQQZone() throws Exception {
		QQServer qq = new QQServer();
		AllWeiboInfo.QQ_SERVER = qq.start();
		try {
			// the account as Settings binds it: a token from the sign-in page and its open id
			String openId = qq.signIn("QQ Lily");
			HttpURLConnection conn = (HttpURLConnection) new URL(AllWeiboInfo.QQ_SERVER
					+ "/oauth2.0/authorize?response_type=token&redirect_uri=http://cb/").openConnection();
			conn.setInstanceFollowRedirects(false);
			String token = conn.getHeaderField("Location").replaceAll(".*access_token=([^&]*).*", "$1");
			// The token and open id are written to the preference keys the QQ sign-in fills, with
			// commit so they are stored before the chooser opens.
			RuntimeEnvironment.getApplication().getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, 0).edit()
					.putString(AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY, token)
					.putString(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY, openId).commit();

			BestGirlShareImage chooser = chooser();
			chooser.findViewById(R.id.qq_zone_button).performClick();
			// The QQ zone screen is started for a result, so its intent comes from
			// getNextStartedActivityForResult.
			ShareToQQzone screen = Robolectric.buildActivity(ShareToQQzone.class,
					shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
			((EditText) screen.findViewById(R.id.shareto_edittext)).setText("hello zone");
			screen.findViewById(R.id.button_sendto).performClick();
			waitFinishing(screen);
			// The text typed into the screen, not the chooser's default message, is what reaches
			// the server as "comment".
			assertEquals("hello zone", qq.shares().get(0).get("comment"));
		} finally {
			AllWeiboInfo.QQ_SERVER = null;
			qq.stop();
		}
	}

	@Test
	public void aQQZoneShareThatCannotReachTheServerSaysSo() throws Exception {
		// The base URL points at a local port where no fake server is started, so the share
		// request fails.
		AllWeiboInfo.QQ_SERVER = "http://127.0.0.1:1";
		try {
			// Only a token is stored, with no open id, which is enough to reach the send step.
			RuntimeEnvironment.getApplication().getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, 0).edit()
					.putString(AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY, "QQT1").commit();
			BestGirlShareImage chooser = chooser();
			chooser.findViewById(R.id.qq_zone_button).performClick();
			ShareToQQzone screen = Robolectric.buildActivity(ShareToQQzone.class,
					shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
			screen.findViewById(R.id.button_sendto).performClick();
			// The failure shows as a toast rather than a finished screen, so the loop waits for
			// any toast to appear.
			for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			assertEquals(screen.getString(R.string.shared_failed), ShadowToast.getTextOfLatestToast());
			// The dialog shown while sending must be closed after the failure.
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		} finally {
			AllWeiboInfo.QQ_SERVER = null;
		}
	}

	@Test
	public void sharesThePhotoToSina() throws Exception {
		BestGirlShareImage chooser = chooser();
		// Sina is already bound in setUp, so the button goes straight to ShareToXinlangWeibo with
		// no sign-in step.
		chooser.findViewById(R.id.shareto_xinlang_button).performClick();
		Intent next = shadowOf(chooser).getNextStartedActivity();
		assertEquals(ShareToXinlangWeibo.class.getName(), next.getComponent().getClassName());

		ShareToXinlangWeibo screen = Robolectric.buildActivity(ShareToXinlangWeibo.class, next).setup().get();
		screen.findViewById(R.id.button_sendto).performClick();
		waitFinishing(screen);
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
		// A successful share finishes with RESULT_OK and a "status" of "success".
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("status"));
		JSONObject post = sina.posts().get(0);
		assertEquals("my new look", post.getString("text"));
		assertEquals(photo.length(), post.getLong("pic_size"));
		// The server attributes the post to the account signed in as "lily" in setUp.
		assertEquals("lily", post.getJSONObject("user").getString("screen_name"));
	}
}
