/*
 * Covers private messages, the message list, the blacklist, fans, following and voice replies, all
 * against the test's community server. Most tests set up other users and their messages or
 * blacklist entries through ApiJsonParser, sign lili in, build a screen and wait with
 * Community.await. The refresh tests split the work in two. joinThreads first waits for the
 * screen's fetch thread. The list must still show the old rows until a main-looper turn delivers
 * the new ones, which Community.await then provides. The expired-session tests swap the app's
 * session id so the server refuses, then check that dialogs close and rows keep their state. The
 * helpers at the end build a one-row fans adapter, read an ImageView's resource id and join
 * running threads of a given type.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	@Test
	public void aPrivateMessageIsSentAndShownInTheConversation() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		// Drops the first seven characters of the login message, the same cut Community.signIn
		// makes, leaving the session id.
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		int nana = ApiJsonParser.refreshRank(nanaSid).getUid();
		community.signIn("lili", "pw1", "woman");
		int lili = BestGirlApp.getInstance().getBestgirlUser().getUid();
		// nana writes first, so the conversation opens with one message before lili replies.
		ApiJsonParser.sendprimsg(nanaSid, lili, "hello lili", "", 0);

		// The uid and senderName extras select the conversation with nana.
		Intent intent = new Intent().putExtra("uid", nana).putExtra("senderName", "nana");
		final BestGirlPersonalMsg chat = Robolectric.buildActivity(BestGirlPersonalMsg.class, intent).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.personal_msg_list);
		Community.await(() -> list.getAdapter().getCount() == 1);
		((EditText) chat.findViewById(R.id.personal_msg_input)).setText("hi nana");
		chat.findViewById(R.id.personal_msg_send).performClick();
		// The reply adds the second row, so item 1 is lili's text.
		Community.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("hi nana", ((com.privaria.beauty.zuimei.api.entity.UserPrimsgOne) list.getAdapter().getItem(1)).getCommentText());
		// nana's list of conversations: lili, with one message unread
		com.privaria.beauty.zuimei.api.entity.UserPrimsgAll row = ApiJsonParser.getPrimsgAll(nanaSid, 0).get(0);
		assertEquals(lili, row.getUid());
		assertEquals(1, row.getCounts());
	}

	@Test
	public void theMessageListShowsWhoWroteAndOpensTheConversation() throws Exception {
		liliSignedInWithAMessageFromNana();

		final PrivateMessageMyActivity box = Robolectric.setupActivity(PrivateMessageMyActivity.class);
		final ListView list = ((com.privaria.beauty.zuimei.view.PullToRefreshListView) box
				.findViewById(R.id.gifts_pull_refresh_list)).getRefreshableView();
		// The adapter is null until the first fetch has been handed over on the main thread.
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The pull-to-refresh list carries header rows, so the first message row sits at
		// getHeaderViewsCount().
		int row = list.getHeaderViewsCount();
		com.privaria.beauty.zuimei.api.entity.PrivateMsgStatus item =
				(com.privaria.beauty.zuimei.api.entity.PrivateMsgStatus) list.getItemAtPosition(row);
		assertEquals("nana", item.getUserPrimsgAll().getName());
		assertEquals("unread", item.getMsgStatus());
		list.performItemClick(null, row, row);
		Intent open = org.robolectric.Shadows.shadowOf(box).getNextStartedActivity();
		assertEquals(BestGirlPersonalMsg.class.getName(), open.getComponent().getClassName());
		assertEquals("nana", open.getStringExtra("senderName"));
		// Tapping the row marks it read in the local DAO table keyed by the signed-in user's uid,
		// before the conversation opens.
		assertEquals("read", BestGirlApp.getInstance().getBestGirlDAO()
				.queryPrivateMsgAll("tb_privatemessageAll", BestGirlApp.getInstance().getBestgirlUser().getUid())
				.get(0).getMsgStatus());
	}

	@Test
	public void aRefreshedMessageListTakesItsRowsOnTheMainThread() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		ApiJsonParser.register("mimi", "pw", "", "woman");
		String mimiSid = ApiJsonParser.login("mimi", "pw").getMsg().substring(7);
		community.signIn("lili", "pw1", "woman");
		int lili = BestGirlApp.getInstance().getBestgirlUser().getUid();
		ApiJsonParser.sendprimsg(nanaSid, lili, "hello", "", 0);

		PrivateMessageMyActivity box = Robolectric.setupActivity(PrivateMessageMyActivity.class);
		com.privaria.beauty.zuimei.view.PullToRefreshListView refresh =
				(com.privaria.beauty.zuimei.view.PullToRefreshListView) box.findViewById(R.id.gifts_pull_refresh_list);
		final ListView list = refresh.getRefreshableView();
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// A second sender's message arrives on the server only after the first load, so just a
		// refresh can show it.
		ApiJsonParser.sendprimsg(mimiSid, lili, "hi", "", 0);
		refresh.setRefreshing(false);
		// Waits until the fetch thread has finished, so the new data has been fetched but not yet
		// delivered to the adapter.
		joinThreads(PrivateMessageMyActivity.GetGiftsThread.class);
		// the list's rows change only when the main thread takes the refreshed ones
		assertEquals(1, list.getAdapter().getCount());
		// The looper turns inside await deliver the refreshed rows, taking the count from 1 to 2.
		Community.await(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void aRowTappedDuringARefreshIsNotReadBackOnReturn() throws Exception {
		liliSignedInWithAMessageFromNana();

		org.robolectric.android.controller.ActivityController<PrivateMessageMyActivity> box =
				Robolectric.buildActivity(PrivateMessageMyActivity.class).setup();
		com.privaria.beauty.zuimei.view.PullToRefreshListView refresh = (com.privaria.beauty.zuimei.view.PullToRefreshListView)
				box.get().findViewById(R.id.gifts_pull_refresh_list);
		final ListView list = refresh.getRefreshableView();
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Starts a refresh, and the tap below lands while it is running.
		refresh.setRefreshing(false);
		// the tap is ignored while the refresh runs; the screen is left and returned to
		list.performItemClick(null, 0, 0);
		// No activity was started, so the tap did nothing.
		assertNull(org.robolectric.Shadows.shadowOf(box.get()).getNextStartedActivity());
		// Leaving and returning must not apply the ignored tap, so the row is still unread after
		// the refresh ends.
		box.pause().resume();
		Community.await(() -> !refresh.isRefreshing());
		assertEquals("unread", ((com.privaria.beauty.zuimei.api.entity.PrivateMsgStatus) list.getItemAtPosition(0)).getMsgStatus());
	}

	@Test
	public void theMessageBoxShowsTheCommentsOnOnesPhotos() throws Exception {
		String sid = community.signIn("lili", "pw1", "woman");
		java.io.File pic = java.io.File.createTempFile("pic", ".jpg");
		java.nio.file.Files.write(pic.toPath(), new byte[] {1, 2, 3});
		ApiJsonParser.uploadImg("sunset", pic.getPath(), sid, new java.util.ArrayList<String>(), "", 0);
		// The upload's pid is read back from lili's photo list so nana can comment on that exact
		// photo.
		int pid = ApiJsonParser.getUserPics(sid, 0).get(0).getPid();
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		ApiJsonParser.upComments(nanaSid, pid, "so pretty", "", 0, 0);

		MessageBox box = Robolectric.setupActivity(MessageBox.class);
		// Tab two selects page 1 of the pager.
		box.findViewById(R.id.tab_two).performClick();
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) box.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		Community.await(() -> {
			// The page's fragment view may not exist yet, so each poll looks the list up again and
			// treats a missing view as not ready.
			android.view.View page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
			ListView list = page == null ? null : (ListView) page.findViewById(R.id.message_box_list);
			// A comment row is shown as "name: text".
			return list != null && list.getAdapter().getCount() == 1 && "nana: so pretty".equals(list.getAdapter().getItem(0));
		});
	}

	@Test
	public void theBlacklistTakesAFetchedPageOnTheMainThread() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		int nana = ApiJsonParser.refreshRank(ApiJsonParser.login("nana", "pw").getMsg().substring(7)).getUid();
		ApiJsonParser.register("mimi", "pw", "", "woman");
		int mimi = ApiJsonParser.refreshRank(ApiJsonParser.login("mimi", "pw").getMsg().substring(7)).getUid();
		String sid = community.signIn("lili", "pw1", "woman");
		// Passing 1 adds the uid to lili's blacklist; mimi is added the same way after the first
		// load.
		ApiJsonParser.blackpeople(sid, nana, 1);
		BlackUserActivity page = Robolectric.setupActivity(BlackUserActivity.class);
		com.privaria.beauty.zuimei.view.PullToRefreshListView refresh =
				(com.privaria.beauty.zuimei.view.PullToRefreshListView) page.findViewById(R.id.gifts_pull_refresh_list);
		final ListView list = refresh.getRefreshableView();
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		ApiJsonParser.blackpeople(sid, mimi, 1);
		refresh.setRefreshing(false);
		// The row count is taken before the fetch thread is joined, to show the join alone changes
		// nothing.
		int shown = list.getAdapter().getCount();
		joinThreads(BlackUserActivity.GetGiftsThread.class);
		// the fetched page reaches the list's rows only when the main thread takes it
		assertEquals(shown, list.getAdapter().getCount());
		Community.await(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void anUnblacklistingRefusedForAnExpiredSessionClosesItsDialogAndKeepsTheRow() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		int nana = ApiJsonParser.refreshRank(ApiJsonParser.login("nana", "pw").getMsg().substring(7)).getUid();
		ApiJsonParser.blackpeople(community.signIn("lili", "pw1", "woman"), nana, 1);
		BlackUserActivity page = Robolectric.setupActivity(BlackUserActivity.class);
		final ListView list = ((com.privaria.beauty.zuimei.view.PullToRefreshListView)
				page.findViewById(R.id.gifts_pull_refresh_list)).getRefreshableView();
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Any later request with this session id is refused by the server as expired.
		BestGirlApp.getInstance().setSessionId("expired");
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_follow).performClick();
		// Waits for the removal thread, and the single looper turn after it delivers the refusal.
		joinThreads(BlackUserAdapter.BlackThread.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(page.getString(R.string.exception_session_out), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The refused removal leaves the row in place, next to the closed dialog and the
		// session-out toast.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aUsersPageFollowsHer() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		final int nana = ApiJsonParser.refreshRank(nanaSid).getUid();
		final String sid = community.signIn("lili", "pw1", "woman");
		// The page takes the user to show from the "ID" extra.
		Intent intent = new Intent().putExtra("ID", nana);
		BestGirlUserBrowse page = Robolectric.buildActivity(BestGirlUserBrowse.class, intent).setup().get();
		page.findViewById(R.id.image_mark).performClick();
		// Polled through the API because the follow is sent in the background.
		Community.await(() -> ApiJsonParser.userFollow(sid, 0, 0).size() == 1);
		assertEquals("nana", ApiJsonParser.userFollow(sid, 0, 0).get(0).getName());
		// The follow shows on nana's side as one fan.
		assertEquals(1, ApiJsonParser.seeUser(nanaSid, nana).getFanCounts());
	}

	@Test
	public void aUsersPageFollowsHerOnceSignedIn() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		final int nana = ApiJsonParser.refreshRank(ApiJsonParser.login("nana", "pw").getMsg().substring(7)).getUid();
		community.signIn("lili", "pw1", "woman");
		// signed out as the 退出 button does
		BestGirlApp.getInstance().setLogin(false);
		BestGirlApp.getInstance().setSessionId("");
		BestGirlUserBrowse page = Robolectric.buildActivity(BestGirlUserBrowse.class, new Intent().putExtra("ID", nana)).setup().get();
		// signed out, the tap opens the login screen; signed in there, the next tap follows her
		page.findViewById(R.id.image_mark).performClick();
		// Signed out, the tap only opens the login screen; nothing is sent.
		assertEquals(LoginActivity.class.getName(), org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Signing in again sets a fresh session on the app, and the same page then follows nana
		// without being rebuilt.
		final String sid = community.signIn("lili", "pw1", "woman");
		page.findViewById(R.id.image_mark).performClick();
		Community.await(() -> ApiJsonParser.userFollow(sid, 0, 0).size() == 1);
	}

	@Test
	public void aFollowRefusedForAnExpiredSessionGivesTheFansRowBackItsState() throws Exception {
		community.signIn("lili", "pw1", "woman");
		com.privaria.beauty.zuimei.api.entity.UserSearch nana = fan("woman");
		// An adapter over a single row, nana, already with follow status 2.
		FansAdapter adapter = fans(nana);
		BestGirlApp.getInstance().setSessionId("expired");
		// getView with a null parent is enough to get a row whose follow button can be clicked.
		adapter.getView(0, null, null).findViewById(R.id.bt_follow).performClick();
		joinThreads(FansAdapter.ChangeThread.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// After the refusal the row's status is back to the 2 it started with.
		assertEquals(2, nana.getFollowStatus());
	}

	@Test
	public void aFanWithoutASexIsListedWithTheGirlIcon() throws Exception {
		// A fan whose sex is null still gets an icon, the girl one.
		android.view.View row = fans(fan(null)).getView(0, null, null);
		assertEquals(R.drawable.sex_girl, iconOf((android.widget.ImageView) row.findViewById(R.id.sex_img)));
	}

	/** A voice reply that has played to its end plays again on the next tap, on a player that refuses calls out of order as a device's does. */
	@Test
	public void aVoiceReplyPlaysAgainAfterItEnded() throws Exception {
		// Every source reports 1000 ms of playback and no preparation delay, so one play ends a
		// few looper turns into await.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		// EMULATE makes each created player raise an error on calls made in the wrong state,
		// instead of ignoring them.
		org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow
				.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		community.signIn("lili", "pw1", "woman");
		Intent intent = new Intent().putExtra("blackMessage", "").putExtra("wavMessage", "/voice/1.amr").putExtra("wavDuration", 1);
		BlackMessageActivity reply = Robolectric.buildActivity(BlackMessageActivity.class, intent).setup().get();
		final android.widget.ImageView icon = reply.findViewById(R.id.comment_begin);
		reply.findViewById(R.id.comment_record).performClick();
		// The icon turns to the running animation while the reply plays, and back to the play icon
		// once it has ended.
		Community.await(() -> iconOf(icon) == R.anim.record_run);
		Community.await(() -> iconOf(icon) == R.drawable.record_play);
		reply.findViewById(R.id.comment_record).performClick();
		Community.await(() -> iconOf(icon) == R.anim.record_run);
		// 300 ms further on, the icon is still running, so the second play started and did not
		// fail.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(R.anim.record_run, iconOf(icon));
	}

	/** A user not followed, of that sex, as the fans list gets her. */
	/** nana writes "hello" to lili, who is signed in. */
	private void liliSignedInWithAMessageFromNana() throws Exception {
		// nana's single "hello" to lili, as several message-list tests need.
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		community.signIn("lili", "pw1", "woman");
		ApiJsonParser.sendprimsg(nanaSid, BestGirlApp.getInstance().getBestgirlUser().getUid(), "hello", "", 0);
	}

	/**
	 * Follow status 2 is the state the expired-session test expects the row to return to; sex may
	 * be null.
	 */
	private static com.privaria.beauty.zuimei.api.entity.UserSearch fan(String sex) {
		com.privaria.beauty.zuimei.api.entity.UserSearch user = new com.privaria.beauty.zuimei.api.entity.UserSearch();
		user.setName("nana");
		user.setSex(sex);
		user.setFollowStatus(2);
		return user;
	}

	/**
	 * The adapter only needs a plain activity as its context, built fresh for each call.
	 */
	private static FansAdapter fans(com.privaria.beauty.zuimei.api.entity.UserSearch user) {
		java.util.ArrayList<com.privaria.beauty.zuimei.api.entity.UserSearch> list = new java.util.ArrayList<>();
		list.add(user);
		return new FansAdapter(Robolectric.setupActivity(android.app.Activity.class), list, BestGirlApp.getInstance());
	}

	/**
	 * Compares by the resource id the drawable was made from, which covers animation resources as
	 * well as plain drawables.
	 */
	private static int iconOf(android.widget.ImageView icon) {
		return org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** Waits for the running fetch threads of that type. */
	private static void joinThreads(Class<? extends Thread> type) throws InterruptedException {
		// Only threads alive at the time of the scan are joined. A thread that has already ended
		// is absent, and one started after the scan is missed. join has no timeout, so a hung
		// thread blocks the test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (type.isInstance(t)) {
				t.join();
			}
		}
	}
}
