/*
 * Robolectric tests that drive the browsing screens (plaza tab, popular tab, user ranking, rank
 * details and search) against a Community server that is created before each test and stopped
 * after it. Each test signs a user in and uploads photos or seeds data. It then builds activities
 * from the same itemName intent and waits with Community.await for background fetches to fill a
 * grid or list. To make requests fail, a test points the static Api.baseUrl at loopback port 1.
 * Synchronizing on community.server fixes where the user's actions fall among the fetches, and
 * join plus ShadowLooper idling let a test deliver worker-thread results to the main thread at a
 * chosen moment.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.content.Intent;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

// real text measuring: the plazza's endless label strip needs labels of some width
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * A new server per test, built in start and stopped in stop, so uploads and users from one
	 * test never reach another.
	 */
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	/**
	 * Uploads a three-byte temp file under the given title with an empty tag list, an empty string
	 * and 0, using the session id that signIn returned.
	 */
	static void upload(String sid, String title) throws Exception {
		File pic = File.createTempFile("pic", ".jpg");
		Files.write(pic.toPath(), new byte[] {1, 2, 3});
		ApiJsonParser.uploadImg(title, pic.getPath(), sid, new ArrayList<String>(), "", 0);
	}

	@Test
	public void theTabsOpenOnThePlazzaWithTheNewPhotos() throws Exception {
		String sid = community.signIn("lili", "pw1", "woman");
		upload(sid, "sunset");
		upload(sid, "rainbow");
		// The same extras are reused for every activity built below.
		Intent intent = new Intent().putExtra("itemName", "最新");
		BestGirlTabActivity tabs = Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup().get();
		// The tab host opens on the tab tagged plazza.
		assertEquals("plazza", tabs.getTabHost().getCurrentTabTag());
		// the tab host's child pages are started here as its tabs start them, with its extras
		final BestGirlPlazza plazza = Robolectric.buildActivity(BestGirlPlazza.class, intent).setup().get();
		final android.widget.GridView grid = ((com.privaria.beauty.zuimei.view.PullToRefreshGridView) plazza
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Two uploads give exactly two cells, so this also rules out duplicates.
		Community.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// newest first
		assertEquals("rainbow", ((com.privaria.beauty.zuimei.api.entity.PicsAndIds) grid.getAdapter().getItem(0))
				.getImgDetail().getPtitle());
	}

	@Test
	public void anAdTappedWhileTheServerIsUnreachableSaysSo() throws Exception {
		community.signIn("lili", "pw1", "woman");
		// The ad's image path is relative, so it resolves against the community server.
		community.server.addAd("summer", "/ads/1.png", "http://ad.example/");
		// the ads as the ranking tab loads them
		BestGirlApp.getInstance().setAdsCates(ApiJsonParser.getAds());
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		final BestGirlPlazza plazza = Robolectric.buildActivity(BestGirlPlazza.class, intent).setup().get();
		final ViewFlow ads = (ViewFlow) plazza.findViewById(R.id.viewflow);
		// Waits until the ad flow has built a page to tap.
		Community.await(() -> ads.getSelectedView() != null);
		// The URL is switched only after the ads have loaded, so the tap's request is the one that
		// fails.
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		ads.getSelectedView().findViewById(R.id.imgView).performClick();
		Community.await(() -> plazza.getString(R.string.acess_server_error)
				.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDownloadAdsApkIsKeptInTheAppsOwnFilesAndHandedToTheInstaller() throws Exception {
		community.signIn("lili", "pw1", "woman");
		// 3000 zero bytes serve as the downloadable file, compared byte for byte at the end.
		byte[] apk = new byte[3000];
		com.privaria.beauty.zuimei.api.entity.Ads ad = new com.privaria.beauty.zuimei.api.entity.Ads();
		ad.setTitle("a game");
		ad.setImgUrl("http://pics.example/ads/1.png");
		// putFile returns a path whose first character is dropped before it is joined to the
		// server's base URL.
		ad.setUrl(community.server.baseUrl() + community.server.putFile("apk", apk).substring(1));
		ad.setStatus(3);
		BestGirlApp.getInstance().setAdsCates(java.util.Arrays.asList(ad));
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		final BestGirlPlazza plazza = Robolectric.buildActivity(BestGirlPlazza.class, intent).setup().get();
		final ViewFlow ads = (ViewFlow) plazza.findViewById(R.id.viewflow);
		Community.await(() -> ads.getSelectedView() != null);
		ads.getSelectedView().findViewById(R.id.imgView).performClick();
		// Tapping the ad shows a confirm dialog, and its positive button starts the download.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent comes only after the download ends on another thread, so the test
		// waits for it.
		Community.await(() -> org.robolectric.Shadows.shadowOf(plazza).peekNextStartedActivity() != null);
		Intent install = org.robolectric.Shadows.shadowOf(plazza).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the installer reads it from the app's own files; nothing is left on the shared card
		java.io.InputStream in = plazza.getContentResolver().openInputStream(install.getData());
		assertArrayEquals(apk, in.readAllBytes());
		in.close();
		assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "zuimei/tmp.apk").exists());
	}

	@Test
	public void thePopularTabShowsTheWeeksPhotos() throws Exception {
		// the host device has mounted storage, where the week's pictures are kept
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String sid = community.signIn("lili", "pw1", "woman");
		upload(sid, "sunset");
		upload(sid, "rainbow");
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		// Each popular-tab test builds the tab activity first and later reads the wait dialog from
		// the tab activity held by the app singleton.
		BestGirlRanking popular = Robolectric.buildActivity(BestGirlRanking.class, intent).setup().get();
		final android.widget.GridView week = (android.widget.GridView) popular.findViewById(R.id.bestgirl_rank_gridview_week);
		// the week's title cell, then the photos
		Community.await(() -> week.getAdapter() != null && week.getAdapter().getCount() == 3);
		assertEquals("rainbow", ((com.privaria.beauty.zuimei.api.entity.PicsAndIds) week.getAdapter().getItem(1))
				.getImgDetail().getPtitle());
	}

	@Test
	public void theWeeksLastPhotoOpensFromThePopularTab() throws Exception {
		BestGirlRanking popular = popularTabOfOnePhoto().get();
		final android.widget.GridView week = (android.widget.GridView) popular.findViewById(R.id.bestgirl_rank_gridview_week);
		// One title cell plus the single photo.
		assertEquals(2, week.getAdapter().getCount());
		// Position 1 skips the title cell, so the tap opens the photo, and the started intent
		// feeds the details page.
		week.performItemClick(null, 1, 1);
		Intent open = org.robolectric.Shadows.shadowOf(popular).getNextStartedActivity();
		BestGirlDetails page = Robolectric.buildActivity(BestGirlDetails.class, open).setup().get();
		assertEquals("sunset", ((android.widget.TextView) page.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void withoutANetworkThePopularTabShowsTheSavedWeek() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		community.signIn("lili", "pw1", "woman");
		// the lists as the last visit with a network saved them, each after its blank cell
		ArrayList<PicsAndIds> saved = new ArrayList<PicsAndIds>();
		// The blank first entry takes the place of the title cell, followed by photos with ids 1
		// and 2, so the expected count is 3.
		saved.add(new PicsAndIds());
		for (int i = 1; i <= 2; i++) {
			PicsAndIds pic = new PicsAndIds();
			pic.setId(i);
			pic.setImgUrl("/pics/" + i + ".jpg");
			saved.add(pic);
		}
		new com.privaria.beauty.zuimei.dao.BestGirlDAO(org.robolectric.RuntimeEnvironment.getApplication())
				.updateRankInfo(saved, saved, saved, saved);
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		// The flag is static, so the finally block resets it even when an assertion fails.
		BestGirlMain.mNoNetwork = true;
		try {
			BestGirlRanking popular = Robolectric.buildActivity(BestGirlRanking.class, intent).setup().get();
			final android.widget.GridView week = (android.widget.GridView) popular.findViewById(R.id.bestgirl_rank_gridview_week);
			final android.app.Dialog wait = BestGirlApp.getInstance().getBestGirlTabActivity().mProgressDialog;
			// Waiting for the dialog to close as well as for the adapter makes sure the saved
			// lists have finished loading before the count is checked.
			Community.await(() -> week.getAdapter() != null && !wait.isShowing());
			assertEquals(3, week.getAdapter().getCount());
		} finally {
			BestGirlMain.mNoNetwork = false;
		}
	}

	@Test
	public void thePopularTabClosesItsWaitWhenTheServerIsUnreachable() throws Exception {
		community.signIn("lili", "pw1", "woman");
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		// The URL is broken before the ranking tab is built, so its first fetch fails.
		BestGirlRanking popular = Robolectric.buildActivity(BestGirlRanking.class, intent).setup().get();
		final android.app.Dialog wait = BestGirlApp.getInstance().getBestGirlTabActivity().mProgressDialog;
		Community.await(() -> !wait.isShowing());
		assertEquals(popular.getString(R.string.acess_server_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePopularTabClosesItsWaitWhenTheNextPageCannotBeFetched() throws Exception {
		final android.widget.GridView week = (android.widget.GridView) popularTabOfOnePhoto().get().findViewById(R.id.bestgirl_rank_gridview_week);
		final android.app.Dialog wait = BestGirlApp.getInstance().getBestGirlTabActivity().mProgressDialog;
		// By this point the lists have loaded, so only the next-page request goes to the dead
		// address.
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		// a touch near the grid's end asks for the next page
		long t = android.os.SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) with no meta state.
		week.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The wait dialog opens at once on the touch, before the failing fetch returns.
		assertTrue(wait.isShowing());
		Community.await(() -> !wait.isShowing());
	}

	@Test
	public void thePopularTabShowsTheListsThatCameWhileItWasPaused() throws Exception {
		String sid = community.signIn("lili", "pw1", "woman");
		upload(sid, "sunset");
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		org.robolectric.android.controller.ActivityController<BestGirlRanking> popular;
		// the server holds the lists until the user has gone to another tab
		synchronized (community.server) {
			// Setup and pause both run inside the lock, so the pause is in place before the server
			// can answer while the lock is held.
			popular = Robolectric.buildActivity(BestGirlRanking.class, intent).setup().pause();
		}
		// Waits for the list worker threads to end, then idles the looper so their posted results
		// reach the activity while it is still paused.
		join(BestGirlRanking.getListThread.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// Resuming and idling again lets the activity apply what came in while it was paused.
		popular.resume();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNotNull(((android.widget.GridView) popular.get().findViewById(R.id.bestgirl_rank_gridview_month)).getAdapter());
		assertFalse(BestGirlApp.getInstance().getBestGirlTabActivity().mProgressDialog.isShowing());
	}

	@Test
	public void thePopularTabTakesANextPageThatCameWhileItWasPaused() throws Exception {
		org.robolectric.android.controller.ActivityController<BestGirlRanking> popular = popularTabOfOnePhoto();
		final android.widget.GridView week = (android.widget.GridView) popular.get().findViewById(R.id.bestgirl_rank_gridview_week);
		final android.app.Dialog wait = BestGirlApp.getInstance().getBestGirlTabActivity().mProgressDialog;
		// The touch, the looper pass and the pause all happen inside the lock, so the next-page
		// answer can only come back once the tab is paused.
		synchronized (community.server) {
			long t = android.os.SystemClock.uptimeMillis();
			week.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			popular.pause();
		}
		// Waits for the next-page worker, delivers its result while paused, then resumes.
		join(BestGirlRanking.GetMoreListThread.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		popular.resume();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(wait.isShowing());
	}

	@Test
	public void theMonthsNextPageAfterLeavingAndComingBackIsTheNextOne() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String sid = community.signIn("lili", "pw1", "woman");
		// a page and one more photo
		for (int i = 0; i <= com.privaria.beauty.zuimei.server.CommunityServer.PAGE; i++) {
			upload(sid, "photo" + i);
		}
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		org.robolectric.android.controller.ActivityController<BestGirlRanking> popular = Robolectric
				.buildActivity(BestGirlRanking.class, intent).setup();
		final android.widget.GridView month = (android.widget.GridView) popular.get().findViewById(R.id.bestgirl_rank_gridview_month);
		final android.app.Dialog wait = BestGirlApp.getInstance().getBestGirlTabActivity().mProgressDialog;
		Community.await(() -> month.getAdapter() != null && !wait.isShowing());
		// a selector without padding, as on a device, so the last cell reaches the grid's end
		month.setSelector(new android.graphics.drawable.ColorDrawable(0));
		month.requestLayout();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// Two rounds, each pulling one page and then taking the tab through a full
		// leave-and-return cycle (pause, stop, restart, start, resume).
		for (int pull = 0; pull < 2; pull++) {
			// a touch with the grid scrolled to its start asks for the next page; the second comes after she left and came back
			popular.get().findViewById(R.id.bestgirl_rank_view_month).scrollTo(0, 0);
			long t = android.os.SystemClock.uptimeMillis();
			month.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			// Each round waits for its own next-page worker before the lifecycle cycle, so the
			// pull is finished before the tab leaves.
			join(BestGirlRanking.GetMoreListThread.class);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			popular.pause().stop().restart().start().resume();
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		// the title cell and the photos, none twice
		assertEquals(com.privaria.beauty.zuimei.server.CommunityServer.PAGE + 2, month.getAdapter().getCount());
		// Stopping and destroying the controller ends the activity this test kept.
		popular.pause().stop().destroy();
	}

	/** Opens the popular tab on one uploaded photo and waits until its lists have come. */
	private org.robolectric.android.controller.ActivityController<BestGirlRanking> popularTabOfOnePhoto() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		String sid = community.signIn("lili", "pw1", "woman");
		upload(sid, "sunset");
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		org.robolectric.android.controller.ActivityController<BestGirlRanking> popular = Robolectric
				.buildActivity(BestGirlRanking.class, intent).setup();
		android.widget.GridView week = (android.widget.GridView) popular.get().findViewById(R.id.bestgirl_rank_gridview_week);
		android.app.Dialog wait = BestGirlApp.getInstance().getBestGirlTabActivity().mProgressDialog;
		// The wait dialog closing tells the helper the fetch is finished, and the adapter check
		// tells it the grid is filled.
		Community.await(() -> week.getAdapter() != null && !wait.isShowing());
		return popular;
	}

	@Test
	public void theRankingTabShowsTheUsers() throws Exception {
		// Registers a second user with an empty third argument, so the ranking has two users.
		ApiJsonParser.register("nana", "pw", "", "woman");
		community.signIn("lili", "pw1", "woman");
		Intent intent = new Intent().putExtra("itemName", "最新");
		Robolectric.buildActivity(BestGirlTabActivity.class, intent).setup();
		BestGirlMainBoard ranking = Robolectric.buildActivity(BestGirlMainBoard.class, intent).setup().get();
		// its first page, the charming girls, is loaded as it opens
		android.view.View page = ((BestGirlMainBoard.MyPagerAdapter) ((android.support.v4.view.ViewPager) ranking
				.findViewById(R.id.vPager)).getAdapter()).mListViews.get(0);
		final android.widget.GridView grid = ((com.privaria.beauty.zuimei.view.PullToRefreshGridView) page
				.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Two cells, one for each user, with the registered user ranked first.
		Community.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals("nana", ((com.privaria.beauty.zuimei.api.entity.UserRank) grid.getAdapter().getItem(0)).getName());
	}

	@Test
	public void aRankedUsersDetailsShowHerPlaceAndScore() throws Exception {
		ApiJsonParser.register("nana", "pw", "", "woman");
		// Drops the first seven characters of the login message and keeps the rest as that user's
		// session id.
		String nanaSid = ApiJsonParser.login("nana", "pw").getMsg().substring(7);
		upload(nanaSid, "sunset");
		String sid = community.signIn("lili", "pw1", "woman");
		// The signed-in user likes the newest photo on news page 0, which is the one just
		// uploaded. The details below expect a charm value of 1 and a rise of 1.
		ApiJsonParser.likeImg(sid, ApiJsonParser.getNews(sid, 0).get(0).getId());
		// the ranking grid opens her page, whose charm line opens the details
		Intent intent = new Intent().putExtra("ID", ApiJsonParser.refreshRank(nanaSid).getUid());
		BestGirlUserBrowse her = Robolectric.buildActivity(BestGirlUserBrowse.class, intent).setup().get();
		her.findViewById(R.id.line_sex).performClick();
		Intent open = org.robolectric.Shadows.shadowOf(her).getNextStartedActivity();
		final RankManorGirlActivity details = Robolectric.buildActivity(RankManorGirlActivity.class, open).setup().get();
		final android.widget.TextView place = (android.widget.TextView) details.findViewById(R.id.textView1);
		// The place loads in the background, so the test waits until the text ends in 1 before
		// reading the other lines.
		Community.await(() -> place.getText().toString().endsWith("1"));
		assertEquals("魅力值：1", ((android.widget.TextView) details.findViewById(R.id.textView2)).getText().toString());
		assertEquals("当日分值上升：1", ((android.widget.TextView) details.findViewById(R.id.textView3)).getText().toString());
	}

	@Test
	public void rankDetailsCloseTheirWaitWhenTheServerIsUnreachable() throws Exception {
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		RankManorGirlActivity details = Robolectric.buildActivity(RankManorGirlActivity.class,
				new Intent().putExtra("uid", 1).putExtra("sex", 1)).setup().get();
		// The latest dialog at this point is the wait dialog shown during setup.
		final android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals(details.getString(R.string.bestgirl_wait),
				((android.widget.TextView) wait.findViewById(R.id.message)).getText().toString());
		Community.await(() -> !wait.isShowing());
		// With the fetch failed, the label keeps its text with no value appended.
		assertEquals("魅力值总排名：", ((android.widget.TextView) details.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void aSearchsNextPageReachesTheListOnlyOnTheMainThread() throws Exception {
		// The helper leaves the search showing 32 rows, with one more photo on the server.
		com.privaria.beauty.zuimei.view.PullToRefreshListView pull = searchOfAPageAndOne();
		final android.widget.ListView list = pull.getRefreshableView();
		// a pull-up loads the next page
		pull.setMode(com.privaria.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		// In PULL_FROM_END mode, setRefreshing starts the next-page load on a GetUsersThread.
		pull.setRefreshing();
		join(BestGirlSearch.GetUsersThread.class);
		// the list's rows change only when the main thread takes the page
		assertEquals(32, list.getAdapter().getCount());
		Community.await(() -> list.getAdapter().getCount() == 33);
	}

	@Test
	public void aSearchsNextPageThatCouldNotBeFetchedIsAskedForAgain() throws Exception {
		com.privaria.beauty.zuimei.view.PullToRefreshListView pull = searchOfAPageAndOne();
		final android.widget.ListView list = pull.getRefreshableView();
		// The real URL is saved so it can be restored for the second pull.
		String server = com.privaria.beauty.zuimei.api.Api.baseUrl;
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		pull.setMode(com.privaria.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		pull.setRefreshing();
		join(BestGirlSearch.GetUsersThread.class);
		// Idling one second of looper time also runs messages posted with a delay.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// the next pull-up, with the server back, brings the page that failed
		com.privaria.beauty.zuimei.api.Api.baseUrl = server;
		pull.setRefreshing();
		join(BestGirlSearch.GetUsersThread.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// 32 rows plus the one photo from the page that failed before, 33 in all.
		assertEquals(33, list.getAdapter().getCount());
	}

	/** A search screen showing its first page of photos, with one more photo on the server. */
	private com.privaria.beauty.zuimei.view.PullToRefreshListView searchOfAPageAndOne() throws Exception {
		String sid = community.signIn("lili", "pw1", "woman");
		for (int i = 0; i <= com.privaria.beauty.zuimei.server.CommunityServer.PAGE; i++) {
			upload(sid, "photo" + i);
		}
		// 32 is the row count expected for the first page.
		return pull(openSearch(32));
	}

	/** Opens the search screen and waits until its list shows that many rows. */
	/** The search screen, showing the one photo lili uploaded. */
	private BestGirlSearch searchOfOnePhoto() throws Exception {
		upload(community.signIn("lili", "pw1", "woman"), "sunset");
		return openSearch(1);
	}

	/**
	 * Built without an intent. Each caller passes the exact row count it expects, so an extra or
	 * missing row keeps the wait going.
	 */
	private static BestGirlSearch openSearch(int rows) throws Exception {
		BestGirlSearch search = Robolectric.buildActivity(BestGirlSearch.class).setup().get();
		android.widget.ListView list = pull(search).getRefreshableView();
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return search;
	}

	private static com.privaria.beauty.zuimei.view.PullToRefreshListView pull(BestGirlSearch search) {
		return (com.privaria.beauty.zuimei.view.PullToRefreshListView) search.findViewById(R.id.bestgirl_search_listview);
	}

	@Test
	public void aSearchSwitchedToUsersDoesNotShowThePhotosFetchedBefore() throws Exception {
		String sid = community.signIn("lili", "pw1", "woman");
		upload(sid, "sunset");
		upload(sid, "rainbow");
		BestGirlSearch search;
		// the server holds the first fetch (photos) until the screen has started
		synchronized (community.server) {
			// The search's first fetch, for photos, starts during setup while the lock is held.
			search = Robolectric.buildActivity(BestGirlSearch.class).setup().get();
		}
		join(BestGirlSearch.GetUsersThread.class);
		final android.widget.ListView list = ((com.privaria.beauty.zuimei.view.PullToRefreshListView) search
				.findViewById(R.id.bestgirl_search_listview)).getRefreshableView();
		// The radio click and the looper pass both run inside the lock, so the photo result is
		// delivered before the users' fetch can be answered.
		synchronized (community.server) {
			// switched to users before the photos are shown; the users' fetch waits at the server
			search.findViewById(R.id.bestgirl_search_user_radio).performClick();
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			// The photo result has come in but has not been shown.
			assertNull(list.getAdapter());
		}
		// One row, for the single signed-in user.
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void aPhotoTappedJustBeforeANewSearchStillOpens() throws Exception {
		BestGirlSearch search = searchOfOnePhoto();
		final android.widget.ListView list = pull(search).getRefreshableView();
		// The tap and the typed search happen together inside the lock, before the details request
		// can be answered.
		synchronized (community.server) {
			// the photo's details wait at the server while a search is typed
			list.performItemClick(null, 0, 0);
			((android.widget.EditText) search.findViewById(R.id.bestgirl_search_search_edittext)).setText("s");
		}
		join(BestGirlSearch.GetPicDetailThread.class);
		// The details page is still started after the new search has begun.
		assertNotNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void aPhotoWhoseDetailsCannotBeFetchedSaysSo() throws Exception {
		BestGirlSearch search = searchOfOnePhoto();
		final android.widget.ListView list = pull(search).getRefreshableView();
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		list.performItemClick(null, 0, 0);
		join(BestGirlSearch.GetPicDetailThread.class);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The wait dialog for the details request is closed after the failure.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals(search.getString(R.string.acess_server_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoTappedWhileTheUsersLoadOpensNothingWhenTheirRefetchFails() throws Exception {
		BestGirlSearch search = searchOfOnePhoto();
		final android.widget.ListView list = pull(search).getRefreshableView();
		com.privaria.beauty.zuimei.api.Api.baseUrl = "http://127.0.0.1:1/bestgirl/";
		// The list switches to users while the server is unreachable. The tap at position 0 lands
		// while the users' refetch is under way.
		search.findViewById(R.id.bestgirl_search_user_radio).performClick();
		list.performItemClick(null, 0, 0);
		// the refetch runs on the tasks' serial executor; its result is posted when it ends
		java.util.concurrent.CountDownLatch refetched = new java.util.concurrent.CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so the countdown runs
		// only after the refetch ends. The looper idle then delivers the refetch's posted result.
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(refetched::countDown);
		refetched.await();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(org.robolectric.Shadows.shadowOf(search).getNextStartedActivity());
	}

	/**
	 * Joins every live thread that is an instance of kind, from a snapshot of all threads. If none
	 * is running, it returns at once, and a thread started after the snapshot is not waited for.
	 */
	private static void join(Class<?> kind) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (kind.isInstance(t)) {
				t.join();
			}
		}
	}
}
