/*
 * Robolectric tests of the event detail page, ActivityListViewDetail, and the pages reached from
 * it, run against the CoolCamera stub server. The first test goes through a whole chain in order.
 * It loads an event's comments, sends a reply, opens the commenter's page and follows them there.
 * Then it finds the same user with the friend search and unfollows from the result row. The other
 * two tests point ApiClient.baseUrl at an unreachable port. They check that a failed load does not
 * close the event page, and that a failed search does not leave old rows on screen.
 */
package com.privaria.beauty.zuimei.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityListViewDetailTest {
	CoolCamera coolCamera;

	@Before
	public void start() throws Exception {
		coolCamera = new CoolCamera();
	}

	@After
	public void stop() {
		coolCamera.stop();
	}

	@Test
	public void eventPageTakesAReplyAndLeadsToTheAuthorWhomTheSearchUnfollows() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		// The commenter's id is kept, because the avatar's intent must carry it.
		int bob = coolCamera.server.addUser("bob", "pw", "Bob", "man");
		String walk = coolCamera.server.addEvent("Photo walk", "", "Saturday in the park");
		// The comment is sent with the commenter's own token before the other user signs in, so it
		// is already on the server when the page loads.
		ApiClient.sendComment(ApiClient.login("bob", "pw").getToken(), walk, "I'll bring a tripod", null, null, null);
		coolCamera.signIn("ann", "pw");

		Intent open = new Intent().putExtra("actionId", walk).putExtra("actionTitle", "Photo walk")
				.putExtra("actionContent", "Saturday in the park");
		final ActivityListViewDetail detail = Robolectric.buildActivity(ActivityListViewDetail.class, open).setup().get();
		// getRefreshableView gives the ListView inside the pull-to-refresh wrapper, the one whose
		// adapter holds the comments.
		final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.activity_detail_list))
				.getRefreshableView();
		CoolCamera.await(() -> CoolCamera.listTexts(list).contains("I'll bring a tripod"));

		// Position getHeaderViewsCount() is the first comment after the headers. The adapter
		// builds a row view for it, whose click listeners act on the detail page.
		View comment = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		comment.findViewById(R.id.feed_comment).performClick();
		// The comment click posts work, and idling runs it before the reply box is opened.
		ShadowLooper.idleMainLooper();
		detail.findViewById(R.id.find_text_btn).performClick();
		EditText input = (EditText) detail.findViewById(R.id.find_upcomment_edittext);
		assertTrue(input.isShown());
		input.setText("See you there");
		detail.findViewById(R.id.find_upcomment_send).performClick();
		CoolCamera.await(() -> CoolCamera.listTexts(list).contains("See you there"));
		// The server now holds two comments: the original and the reply.
		assertEquals(2, coolCamera.server.commentsOn(walk).size());

		// The same row built at 680 is reused, so its avatar stands for the first comment's
		// author.
		comment.findViewById(R.id.feed_avatar).performClick();
		Intent toAuthor = shadowOf(detail).getNextStartedActivity();
		// The author page gets the commenter's id as a String extra, not an int.
		assertEquals(String.valueOf(bob), toAuthor.getStringExtra("ID"));
		final OtherUserInfoActivity page = Robolectric.buildActivity(OtherUserInfoActivity.class, toAuthor).setup().get();
		CoolCamera.await(() -> page.findViewById(R.id.other_user_name) != null
				&& "Bob".equals(((TextView) page.findViewById(R.id.other_user_name)).getText().toString()));
		page.findViewById(R.id.attention_text).performClick();
		// The button text turning to the unfollow label shows the follow went through; the server
		// is then checked as well.
		CoolCamera.await(() -> page.getString(R.string.bestgirl_unfollow)
				.equals(((TextView) page.findViewById(R.id.attention_text)).getText().toString()));
		assertTrue(coolCamera.server.follows("ann", "bob"));

		// This extra user is listed while the search box is empty. When he disappears, the filter
		// has been applied.
		coolCamera.server.addUser("cy", "pw", "Cyril", "man");
		final AddFriendActivity search = Robolectric.setupActivity(AddFriendActivity.class);
		final ListView found = ((PullToRefreshListView) search.findViewById(R.id.add_friend_pull_refresh_list))
				.getRefreshableView();
		CoolCamera.await(() -> CoolCamera.listTexts(found).contains("Cyril"));
		((EditText) search.findViewById(R.id.add_friend_edittext)).setText("Bo");
		CoolCamera.await(() -> !CoolCamera.listTexts(found).contains("Cyril"));
		// After filtering, the first row is expected to be the followed user.
		View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.fans_item_name)).getText().toString());
		// The row's button on a user already followed unfollows, and the server's follow is
		// expected to go.
		row.findViewById(R.id.bt_follow).performClick();
		CoolCamera.await(() -> !coolCamera.server.follows("ann", "bob"));
	}

	/** A failed load is no deletion: the event page stays open and reports nothing deleted. */
	@Test
	public void aFailedLoadLeavesTheEventPageOpen() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		String walk = coolCamera.server.addEvent("Photo walk", "", "Saturday in the park");
		coolCamera.signIn("ann", "pw");
		// Port 1 refuses connections, so every call fails quickly.
		ApiClient.baseUrl = "http://127.0.0.1:1/coolcamera"; // the server is out of reach

		final ActivityListViewDetail detail = Robolectric.buildActivity(ActivityListViewDetail.class,
				new Intent().putExtra("actionId", walk)).setup().get();
		// Any toast shows the failed load was handled. It must not be the deleted message, and the
		// page must stay open.
		CoolCamera.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotEquals(detail.getString(R.string.activity_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}

	/** A search that fails after a list was shown leaves no row of the old list on screen. */
	@Test
	public void aFailedSearchEmptiesTheFriendList() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		coolCamera.server.addUser("cy", "pw", "Cyril", "man");
		coolCamera.signIn("ann", "pw");
		final AddFriendActivity search = Robolectric.setupActivity(AddFriendActivity.class);
		final ListView found = ((PullToRefreshListView) search.findViewById(R.id.add_friend_pull_refresh_list))
				.getRefreshableView();
		CoolCamera.await(() -> CoolCamera.listTexts(found).contains("Cyril"));

		// The list was shown first, so the failing search has old rows it could leave behind.
		ApiClient.baseUrl = "http://127.0.0.1:1/coolcamera"; // the server is out of reach
		((EditText) search.findViewById(R.id.add_friend_edittext)).setText("Cy");
		CoolCamera.await(() -> search.getString(R.string.get_list_failure).equals(ShadowToast.getTextOfLatestToast()));
		// Idling for 100 ms lets a frame be drawn before the rows are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame is drawn
		assertFalse(CoolCamera.texts(found).contains("Cyril"));
	}
}
