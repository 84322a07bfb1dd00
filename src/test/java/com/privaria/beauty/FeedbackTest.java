/*
 * Sends comments from the Feedback activity to a HomeServer and checks what the server records.
 * StatCounts.serverUrl is pointed at the server before the activity starts. A blank comment, or a
 * missing network, produces a toast and keeps the activity open. A real comment closes the
 * activity and arrives in the background with gameid beauty.
 */
package com.privaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.privaria.beauty.https.StatCounts;
import com.privaria.beauty.server.HomeServer;
import com.privaria.beauty.zuimei.Feedback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	HomeServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void sentCommentReachesTheServer() throws Exception {
		server = new HomeServer();
		// The URL is a static field, so it must be set before the activity is created and sends
		// anything.
		StatCounts.serverUrl = server.url();
		Feedback activity = Robolectric.setupActivity(Feedback.class);

		((EditText) activity.findViewById(R.id.commentsEditText)).setText(" \n");
		// A comment made only of a space and a newline counts as empty and is refused with a
		// toast.
		activity.findViewById(R.id.sendButton).performClick();
		assertEquals("Please write something first", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.commentsEditText)).setText("More frames, please");
		activity.findViewById(R.id.sendButton).performClick();
		// The activity finishes at once while the upload runs in the background, so the server is
		// polled for up to 100 × 20 ms.
		assertTrue(activity.isFinishing());
		for (int i = 0; i < 100 && server.reports("/comment").isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertEquals(1, server.reports("/comment").size());
		assertEquals("More frames, please", server.reports("/comment").get(0).get("comment"));
		// The comment and the gameid both travel as fields of the same report.
		assertEquals("beauty", server.reports("/comment").get(0).get("gameid"));
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		server = new HomeServer();
		StatCounts.serverUrl = server.url();
		Feedback activity = Robolectric.setupActivity(Feedback.class);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline to the activity.
		shadowOf(cm).setActiveNetworkInfo(null);

		((EditText) activity.findViewById(R.id.commentsEditText)).setText("Hello");
		activity.findViewById(R.id.sendButton).performClick();
		assertEquals("No network, please check your connection", ShadowToast.getTextOfLatestToast());
		// Without a network the activity stays open so the comment is not lost.
		assertFalse(activity.isFinishing());
		// A fixed 100 ms wait gives any stray upload time to arrive before checking that none did.
		Thread.sleep(100);
		assertTrue(server.reports("/comment").isEmpty());
	}
}
