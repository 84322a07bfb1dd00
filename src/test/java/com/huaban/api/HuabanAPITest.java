/*
 * Runs the board library's OAuth sign-in, user, board and pin calls end to end against an
 * ImageBoardServer started for each test. setUp points the static APIBase.sServer at that server
 * before building the API object, and tearDown clears it again. signIn follows the authorize URL
 * by hand to get the callback and waits for the asynchronous token exchange. One test checks a
 * full sign-in, board and pin round trip; the other checks that refused or failing answers surface
 * as APIException.
 */
package com.huaban.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huaban.api.model.AuthToken;
import com.huaban.api.model.Board;
import com.huaban.api.model.Pin;
import com.huaban.api.model.User;
import com.privaria.beauty.weibo.server.ImageBoardServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The image-board library through its public calls, against the board's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HuabanAPITest {
	private ImageBoardServer server;
	private HuabanAPI api;

	@Before
	public void setUp() throws Exception {
		server = new ImageBoardServer();
		// sServer is static, so every library call made in this test goes to the address start()
		// returns; it must be set before any API call.
		APIBase.sServer = server.start();
		api = new HuabanAPI("id", "secret", "huaban://android/callback");
	}

	@After
	public void tearDown() {
		// Clearing the static address keeps later tests from reaching a server that is about to
		// stop.
		APIBase.sServer = null;
		server.stop();
	}

	/** Signs in on the board's page and swaps the code on the callback URL for a token. */
	private AuthToken signIn() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(
				api.getOAuthAPI().getOAuthRequestURL("id", "huaban://android/callback")).openConnection();
		// Redirects are off so that the 302 and its Location header can be read; following it
		// would lead to the app's callback scheme, which URL cannot open.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		String callback = conn.getHeaderField("Location");
		// The listener may be called off the test thread, so the result is kept in an
		// AtomicReference; it ends up holding either the token or the exception.
		final AtomicReference<Object> got = new AtomicReference<Object>();
		api.getOAuthAPI().requestToken(callback, new OAuthAPI.OnRequestListener() {
			public void onCompleted(Object... objects) {
				got.set(objects[0]);
			}

			public void onFailed(Exception ex) {
				got.set(ex);
			}
		});
		// Polls for up to 1000 × 10 ms, about 10 s, and idles the main looper on each pass so that
		// callbacks posted there get to run.
		for (int i = 0; i < 1000 && got.get() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// The message includes the value, so a failed exchange shows its exception rather than a
		// bare false.
		assertTrue("token: " + got.get(), got.get() instanceof AuthToken);
		return (AuthToken) got.get();
	}

	@Test
	public void signInAddBoardAndPinAPicture() throws Exception {
		// The user signs in on the server before the OAuth exchange; the id that comes back is
		// later compared with the profile's userid.
		String uid = server.signIn("lily");
		api.setToken(signIn());

		User me = api.getUserAPI().getSelf();
		assertEquals("lily", me.username);
		assertEquals(uid, me.userid);

		Board board = api.getBoardAPI().add("BestGirl", null);
		File pic = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		// Six bytes are written, which is the file size the server is expected to record for the
		// pin.
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, 4 });
		out.close();
		Pin pin = api.getPinAPI().pin(board.boardid, "my photo", pic.getPath());
		assertEquals("my photo", pin.rawText);
		assertNotNull(pin.file.key);

		ArrayList<Board> boards = api.getUserAPI().getBoards(uid, "'", "", 100);
		assertEquals(1, boards.size());
		assertEquals("BestGirl", boards.get(0).boardName);
		// pinCount is 1 because exactly one picture was pinned to the only board.
		assertEquals(1, boards.get(0).pinCount);
		ArrayList<Pin> pins = api.getBoardAPI().getPins(board.boardid, APIBase.Key.Current, null, 20);
		assertEquals(pin.pinid, pins.get(0).pinid);
		// Reads the server's own stored copy of the pin to confirm that the whole six-byte file
		// arrived.
		assertEquals(6, server.pins().get(0).getJSONObject("file").getInt("size"));
	}

	@Test
	public void refusalsAndErrAnswersBecomeAPIExceptions() throws Exception {
		server.signIn("lily");
		// The token is parsed locally and was never issued by the server, so getSelf must throw
		// APIException instead of returning a user.
		api.setToken(AuthToken.parse("{\"access_token\":\"forged\",\"token_type\":\"bearer\",\"expires_in\":60}"));
		try {
			api.getUserAPI().getSelf();
			fail("a forged token was taken");
		} catch (APIException e) {
			// refused
		}
		// an answer with "err" is an error too
		api.setToken(signIn());
		try {
			// An empty board title is sent to the server, and add must throw APIException.
			api.getBoardAPI().add("", null);
			fail("a board without title was taken");
		} catch (APIException e) {
			// refused
		}
	}
}
