/*
 * Drives the photo page, BestGirlDetails, and the screens around it against the community server:
 * reporting a photo, liking it, voice and text comments, a gift, an administrator's
 * recommendation, playing voice comments, and comments that arrive for a page already left. Most
 * tests register a second user who uploads through BrowseTest.upload, sign in as the viewer, and
 * open the page with openPage, which starts it from the plazza screen. Comments are put straight
 * into community.server's list through the comment helper. Waits go through Community.await on
 * conditions the page or the server reaches once its work is done.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PhotoPageTest {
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
	public void aReportGoesToTheAdministrator() throws Exception {
		// The administrator account is put on the server before the reporter signs in; the report
		// is later read from its inbox.
		community.server.addUser(13016, "admin", "secret");
		community.signIn("lili", "pw1", "woman");
		// The intent carries the reported photo's id, its owner's id and its owner's name under
		// BestGirlAlertActivity's keys.
		Intent intent = new Intent().putExtra(BestGirlAlertActivity.PIC_ID, 4242)
				.putExtra(BestGirlAlertActivity.PIC_UID, 7).putExtra(BestGirlAlertActivity.PIC_UNAME, "mimi");
		final BestGirlAlertActivity report = Robolectric.buildActivity(BestGirlAlertActivity.class, intent).setup().get();
		((EditText) report.findViewById(R.id.alert_reason_edit_txt)).setText("not her photo");
		report.findViewById(R.id.send).performClick();
		// The report page finishing is the signal that the report has been sent.
		Community.await(() -> report.isFinishing());
		// The session id is the login message with its first seven characters dropped, the same
		// way for every login in this file.
		String adminSid = ApiJsonParser.login("admin", "secret").getMsg().substring(7);
		// The report arrives as a private message from the reporter to the administrator; its text
		// must name photo 4242 and carry the typed reason.
		String text = ApiJsonParser.getPrimsgOne(adminSid, BestGirlApp.getInstance().getBestgirlUser().getUid(), 0)
				.get(0).getCommentText();
		assertTrue(text, text.contains("4242") && text.contains("not her photo"));
	}

	@Test
	public void aPhotoIsLikedFromItsPage() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		BrowseTest.upload(nanaSid, "sunset");
		final String sid = community.signIn("lili", "pw1", "woman");
		// The feed's first entry is the one photo uploaded above, so openPage shows it.
		java.util.List<com.privaria.beauty.zuimei.api.entity.PicsAndIds> list = ApiJsonParser.getNews(sid, 0);
		// the plazza opens a photo of its grid this way
		final BestGirlDetails page = openPage(list);
		// the page first loads the photo's likes; a tap before that is not counted
		Community.await(() -> page.findViewById(R.id.likesTextView) != null
				&& "0".equals(((android.widget.TextView) page.findViewById(R.id.likesTextView)).getText().toString()));
		page.findViewById(R.id.likesImageView).performClick();
		final int pid = list.get(0).getId();
		// The like is confirmed on the server before the count is read; the page must then show 1.
		Community.await(() -> ApiJsonParser.likeStatus(sid, pid));
		assertEquals("1", ((android.widget.TextView) page.findViewById(R.id.likesTextView)).getText().toString());
	}

	@Test
	public void aRecordedCommentIsKeptAndServedAnEmptyOneRefused() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		BrowseTest.upload(ApiJsonParser.login("nana", "pw").getMsg().substring(7), "sunset");
		final String sid = community.signIn("lili", "pw1", "woman");
		final BestGirlDetails page = openPage(ApiJsonParser.getNews(sid, 0));
		// sk2_text_btn is clicked before the empty send and again before recording; with nothing
		// typed, send must only raise the empty-comment toast.
		page.findViewById(R.id.sk2_text_btn).performClick();
		page.findViewById(R.id.upcomment_send).performClick();
		assertEquals(page.getString(R.string.bestgirl_comment_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.sk2_text_btn).performClick();
		// a press held a second records; the microphone fills the recorder's file
		page.findViewById(R.id.sk2_press_btn).performLongClick();
		byte[] voice = {7, 7, 7, 1};
		// These bytes are later read back from the server to prove the upload carried the
		// recorder's file unchanged.
		java.nio.file.Files.write(RecordHelper.mSampleFile.toPath(), voice);
		// Holding 1100 ms makes the recording last past one second; the stored duration is
		// asserted as 1.
		Thread.sleep(1100);
		// The ACTION_UP event ends the press, which sends the recording as a comment.
		page.findViewById(R.id.sk2_press_btn).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		Community.await(() -> community.server.comments.size() == 1);
		// The sample file is deleted once the comment is on the server, so it does not stay behind
		// for later tests.
		RecordHelper.mSampleFile.delete();
		com.privaria.beauty.zuimei.api.entity.UserComment kept = ApiJsonParser.getComments(community.server.comments.get(0).pid, 0, 0).get(0);
		assertEquals(1, kept.getWavDuration());
		// Api.picUrl turns the stored recording path into a full address; the first four bytes
		// read from it must match what was written.
		java.io.InputStream in = new java.net.URL(com.privaria.beauty.zuimei.api.Api.picUrl(kept.getCommentWav())).openStream();
		assertArrayEquals(voice, new byte[] {(byte) in.read(), (byte) in.read(), (byte) in.read(), (byte) in.read()});
	}

	@Test
	public void aCommentThatCannotBeSentSaysSoAndClosesItsWait() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		BrowseTest.upload(ApiJsonParser.login("nana", "pw").getMsg().substring(7), "sunset");
		final BestGirlDetails page = openPage(ApiJsonParser.getNews(community.signIn("lili", "pw1", "woman"), 0));
		((EditText) page.findViewById(R.id.upcomment_edittext)).setText("lovely");
		// Pointing the API base at a local port the test expects to refuse connections makes the
		// comment upload fail.
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		page.findViewById(R.id.upcomment_send).performClick();
		// Joining every running UploadThread makes sure the failed attempt has ended before the
		// page is checked.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof BestGirlDetails.UploadThread) {
				t.join();
			}
		}
		// Idling runs the UI work the upload left on the main looper, after which the wait dialog
		// must be closed and the server-error toast shown.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(page.getString(R.string.acess_server_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGiftIsPaidWithGoldAndReachesHer() throws Exception {
		// One gift is put on the server; the sender must be able to pay for it from her day's
		// golds.
		community.server.addGift("rose", "/gift/rose.png", 5, 2, 1);
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		int nana = ApiJsonParser.refreshRank(nanaSid).getUid();
		final String sid = community.signIn("lili", "pw1", "woman");
		// getdaygolds credits the sender's golds for the day before she opens the gift screen.
		ApiJsonParser.getdaygolds(sid);
		Intent intent = new Intent().putExtra("userId", nana);
		GiftSendActivity gifts = Robolectric.buildActivity(GiftSendActivity.class, intent).setup().get();
		final android.widget.GridView grid = (android.widget.GridView) gifts.findViewById(R.id.gift_gridview);
		// The grid fills once the gift list arrives; exactly one cell is expected.
		Community.await(() -> grid.getAdapter().getCount() == 1);
		// The cell is built straight from the adapter, so its send button can be clicked without
		// laying out the grid.
		android.view.View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.bt_send_gift).performClick();
		Community.await(() -> community.server.sentGifts.size() == 1);
		assertEquals("rose", ApiJsonParser.userGift(nanaSid, nana, 0).get(0).getGiftName());
		// The receiver's gift list must start with the rose, and the sender's golds on the server
		// must read 5 after paying.
		assertEquals(5, ApiJsonParser.refreshRank(sid).getGolds());
	}

	/**
	 * NATIVE graphics keeps real pixels in bitmaps, so the colour of the decoded photo on the page
	 * can be compared.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void thePageShowsThePhotoWithItsLikesAndComments() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		// A 40 by 30 bitmap filled with one colour; pixel (20, 15), at its centre, is later read
		// from the shown image.
		android.graphics.Bitmap blue = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		blue.eraseColor(0xFF0088FF);
		java.io.File pic = java.io.File.createTempFile("sea", ".png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
			blue.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ApiJsonParser.uploadImg("sea", pic.getPath(), nanaSid, new java.util.ArrayList<String>());
		String sid = community.signIn("lili", "pw1", "woman");
		java.util.List<com.privaria.beauty.zuimei.api.entity.PicsAndIds> list = ApiJsonParser.getNews(sid, 0);
		// One comment on the uploaded photo is on the server before the page opens, so the count
		// must read 1 followed by the count suffix.
		community.server.comments.add(comment(list.get(0).getId(), nanaSid, "lovely", ""));
		final BestGirlDetails page = openPage(list);
		final android.widget.ImageView photo = (android.widget.ImageView) page.findViewById(R.id.imageView);
		final android.widget.TextView comments = (android.widget.TextView) page.findViewById(R.id.comment_counts);
		// The wait ends only when the image is a bitmap of the uploaded colour and the comment
		// count has arrived.
		Community.await(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(20, 15) == 0xFF0088FF
				&& comments.getText().toString().startsWith("1"));
		assertEquals("1" + page.getString(R.string.bestgirl_comment_number), comments.getText().toString());
		assertEquals("0", ((android.widget.TextView) page.findViewById(R.id.likesTextView)).getText().toString());
	}

	@Test
	public void anAdministratorRecommendsAPhotoForTheNavigation() throws Exception {
		// Two labels are put on the server; the second one's image is what the recommendation must
		// replace.
		community.server.addLabel("清纯", "/labels/1.png");
		community.server.addLabel("可爱", "/labels/2.png");
		ApiJsonParser.register("nana", "pw", "", "woman");
		BrowseTest.upload(ApiJsonParser.login("nana", "pw").getMsg().substring(7), "sunset");
		community.server.addUser(13016, "admin", "secret");
		String sid = community.signIn("admin", "secret", "woman");
		BestGirlApp.mIsAdmin = true; // as the login sets it for an administrator
		try {
			java.util.List<com.privaria.beauty.zuimei.api.entity.PicsAndIds> list = ApiJsonParser.getNews(sid, 0);
			BestGirlDetails page = openPage(list);
			// The share button opens a popup that holds the administrator's recommend entry.
			page.findViewById(R.id.shareTextView).performClick();
			android.view.View menu = null;
			// The popup lives in a window of its own, so each window's view tree is searched and
			// the first match is kept.
			for (android.view.View w : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
				menu = menu != null ? menu : w.findViewById(R.id.bestgirl_detail_recommend);
			}
			menu.performClick();
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// The second radio must read as the second recommend place; choosing it and confirming
			// must set this photo on the label at index 1.
			assertEquals(page.getString(R.string.bestgirl_recommend_place2),
					((android.widget.TextView) dialog.findViewById(R.id.recommend_dialog_radio2)).getText().toString());
			dialog.findViewById(R.id.recommend_dialog_radio2).performClick();
			dialog.findViewById(R.id.bt_ok).performClick();
			// The server's second label is updated once its img is no longer the seeded path; the
			// API must then report the photo's address for it.
			Community.await(() -> !"/labels/2.png".equals(community.server.labels.get(1).getString("img")));
			assertEquals(list.get(0).getImgUrl(), ApiJsonParser.getLabelAndImgs().get(1).getImgUrl());
		} finally {
			BestGirlApp.mIsAdmin = false;
		}
	}

	/** A voice comment whose recording can't be played gives its play button back, with no crash. */
	@Test
	public void aVoiceCommentThatCannotBePlayedGivesItsButtonBack() throws Exception {
		android.view.View row = voiceCommentRow();
		// Crashes on any thread are gathered through the default uncaught-exception handler, and
		// the earlier handler is put back in the finally block.
		final java.util.List<Throwable> crashes = new java.util.ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			row.findViewById(R.id.comment_record).performClick();
			// no recording plays on this host, so the player fails at once
			Thread.sleep(1000);
			// Idling runs the failure's work on the main looper, which must put the play button
			// back.
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(java.util.Collections.emptyList(), crashes);
		// getCreatedFromResId tells which resource the shown drawable came from; record_play is
		// the idle button.
		assertEquals(R.drawable.record_play, org.robolectric.Shadows.shadowOf(
				((android.widget.ImageView) row.findViewById(R.id.comment_begin)).getDrawable()).getCreatedFromResId());
	}

	/** A first tap on a voice comment plays it, on a player that refuses calls out of order as a device's does. */
	@Test
	public void aVoiceCommentPlaysOnTheFirstTap() throws Exception {
		// Every media source reports a length of 60000 ms and no preparing delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Each player the page creates gets EMULATE behaviour for calls made in the wrong state.
		ShadowMediaPlayer.setCreateListener(
				(player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		android.view.View row = voiceCommentRow();
		row.findViewById(R.id.comment_record).performClick();
		Thread.sleep(1000);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// After one tap the button must show the record_run animation.
		assertEquals(R.anim.record_run, org.robolectric.Shadows.shadowOf(
				((android.widget.ImageView) row.findViewById(R.id.comment_begin)).getDrawable()).getCreatedFromResId());
	}

	/** Comments that come for a page after she swiped on from it are shown on no page. */
	@Test
	public void commentsOfAPageLeftWhileTheyLoadStayOffTheNext() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		BrowseTest.upload(nanaSid, "sunset");
		BrowseTest.upload(nanaSid, "sunrise");
		String sid = community.signIn("lili", "pw1", "woman");
		java.util.List<com.privaria.beauty.zuimei.api.entity.PicsAndIds> list = ApiJsonParser.getNews(sid, 0);
		community.server.comments.add(comment(list.get(0).getId(), nanaSid, "lovely", ""));
		BestGirlDetails page = openPage(list);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) page.findViewById(R.id.pager);
		final com.privaria.beauty.zuimei.view.PullToRefreshListView pull = (com.privaria.beauty.zuimei.view.PullToRefreshListView) page
				.findViewById(R.id.bestgirl_detail_item_listview);
		// PULL_FROM_END makes setRefreshing start a pull-up load, the one that fetches comments.
		pull.setMode(com.privaria.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		// The load starts and the pager moves to item 1 while the server's monitor is held; the
		// reply can only come after the block is left.
		synchronized (community.server) {
			// the server holds the first page's comments back until she has swiped on
			pull.setRefreshing();
			// 300 ms gives the load's request time to reach the server before the swipe.
			Thread.sleep(300);
			pager.setCurrentItem(1);
		}
		Community.await(() -> !pull.isRefreshing());
		// In voiceCommentRow one comment makes a count of 2, so a count of 1 on every pager child
		// means the late comment was added to neither page.
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertEquals(1, ((com.privaria.beauty.zuimei.view.PullToRefreshListView) pager.getChildAt(i)
					.findViewById(R.id.bestgirl_detail_item_listview)).getRefreshableView().getAdapter().getCount());
		}
	}

	/** The row of a voice comment of nana's on her photo, on its page as lili sees it. */
	private android.view.View voiceCommentRow() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		BrowseTest.upload(nanaSid, "sunset");
		String sid = community.signIn("lili", "pw1", "woman");
		java.util.List<com.privaria.beauty.zuimei.api.entity.PicsAndIds> list = ApiJsonParser.getNews(sid, 0);
		// The comment has no text and a recording path, with a duration of 2 set on the server's
		// record.
		com.privaria.beauty.zuimei.server.CommunityServer.Comment said = comment(list.get(0).getId(), nanaSid, "", "/voice/1.amr");
		said.wavDurations = 2;
		community.server.comments.add(said);
		final BestGirlDetails page = openPage(list);
		// a pull-up loads the comments into the page's list
		com.privaria.beauty.zuimei.view.PullToRefreshListView pull = (com.privaria.beauty.zuimei.view.PullToRefreshListView) page
				.findViewById(R.id.bestgirl_detail_item_listview);
		pull.setMode(com.privaria.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		pull.setRefreshing();
		final android.widget.ListView comments = pull.getRefreshableView();
		// Two rows are awaited: the comment's row sits at position 1, after the list's first row.
		Community.await(() -> comments.getCount() == 2);
		// The row is built by the adapter directly and handed back outside the list.
		return comments.getAdapter().getView(1, null, comments);
	}

	/** The photo's page as the plazza opens a photo of its grid, the first of list. */
	private static BestGirlDetails openPage(java.util.List<com.privaria.beauty.zuimei.api.entity.PicsAndIds> list) {
		// startSelf is called from a set-up BestGirlMain with the list and position 0; the intent
		// it starts is then used to build the page.
		android.app.Activity plazza = Robolectric.setupActivity(BestGirlMain.class);
		BestGirlDetails.startSelf(plazza, list, 0, -1);
		Intent open = org.robolectric.Shadows.shadowOf(plazza).getNextStartedActivity();
		// visible() attaches the page to a window as a shown screen is, on top of setup().
		return Robolectric.buildActivity(BestGirlDetails.class, open).setup().visible().get();
	}

	/** The first comment on photo pid, by the user signed in as sid, with its text and recording address. */
	private static com.privaria.beauty.zuimei.server.CommunityServer.Comment comment(int pid, String sid, String text, String wav)
			throws Exception {
		// Every comment built here has id 1; each test adds at most one.
		com.privaria.beauty.zuimei.server.CommunityServer.Comment said = new com.privaria.beauty.zuimei.server.CommunityServer.Comment();
		said.id = 1;
		said.pid = pid;
		// The author's uid is looked up through refreshRank with the given session.
		said.uid = ApiJsonParser.refreshRank(sid).getUid();
		said.text = text;
		said.wav = wav;
		return said;
	}
}
