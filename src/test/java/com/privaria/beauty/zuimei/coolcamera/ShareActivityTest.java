/*
 * Covers publishing a share, listing a category's shares, showing a share's picture and loading
 * the share screen's friend list, all against the local coolcamera server with the account signed
 * in through CoolCamera. Screens are built from intents carrying the extras they read: uri and
 * kind for the share screen, and cid and cname for a category's list. Friend loading runs on
 * ShareActivity.LoadFriendsThread threads. Two tests join those threads before running the main
 * looper to check when the fetched friends reach the list.
 */
package com.privaria.beauty.zuimei.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.recommend.ShareActivityRecommend;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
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
	public void publishedShareShowsInItsCategoryWithItsPicture() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		coolCamera.server.addCategory("Street");
		String portrait = coolCamera.server.addCategory("Portrait");
		coolCamera.signIn("ann", "pw");
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		// An 8x8 JPEG in the cache directory gives the share screen a real picture file to
		// publish.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Intent open = new Intent().putExtra("uri", shot.getPath()).putExtra("kind", 1);
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
		final GridView categories = (GridView) share.findViewById(R.id.fl_all);
		// Waits for both categories to be in the grid before one is chosen.
		CoolCamera.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);

		((EditText) share.findViewById(R.id.et_share)).setText("Rainy crossing");
		share.findViewById(R.id.publish).performClick();
		assertFalse("a category must be chosen first", share.isFinishing());
		// Position 1 is the second category added, Portrait, whose list later shows the share.
		categories.performItemClick(null, 1, 1);
		share.findViewById(R.id.publish).performClick();
		CoolCamera.await(() -> share.isFinishing());
		assertEquals(Arrays.asList("Rainy crossing"), coolCamera.server.sharesOf("ann"));

		Intent category = new Intent().putExtra("cid", portrait).putExtra("cname", "Portrait");
		ShareActivityRecommend shares = Robolectric.buildActivity(ShareActivityRecommend.class, category).setup().get();
		final ListView list = ((PullToRefreshListView) shares.findViewById(R.id.sports_find_refresh_list))
				.getRefreshableView();
		CoolCamera.await(() -> CoolCamera.listTexts(list).contains("Rainy crossing"));
		// The row at the header count is the first data row, the new share.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.feed_pic).performClick();
		Intent show = shadowOf(shares).getNextStartedActivity();
		// the picture is the server's copy of the shot, loaded from the address the share gives
		assertTrue(show.getStringExtra("uriString").startsWith(coolCamera.server.url()));
		final ShareDisplayImg picture = Robolectric.buildActivity(ShareDisplayImg.class, show).setup().get();
		// the loader hands out its pictures 100 ms after they come
		CoolCamera.await(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			return ((android.widget.ImageView) picture.findViewById(R.id.item_img)).getDrawable() != null;
		});
	}

	@Test
	public void aRefreshedFriendListTakesItsFriendsOnTheMainThread() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		int bob = coolCamera.server.addUser("bob", "pw", "Bob", "man");
		int cat = coolCamera.server.addUser("cat", "pw", "Cat", "woman");
		coolCamera.signIn("ann", "pw");
		String token = BestGirlApp.getInstance().getLoginToken();
		ApiClient.follow(token, String.valueOf(bob), "0");
		Intent open = new Intent().putExtra("uri", "/sdcard/shot.jpg").putExtra("kind", 1);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
		share.findViewById(R.id.layout_tx).performClick();
		// share.dialog holds the friend list that the tap on layout_tx opened.
		PullToRefreshListView refresh = (PullToRefreshListView) share.dialog.findViewById(R.id.share_List);
		final ListView list = refresh.getRefreshableView();
		CoolCamera.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		// Following a third account gives the refreshed page two friends.
		ApiClient.follow(token, String.valueOf(cat), "0");
		refresh.setRefreshing(false);
		// Joining every LoadFriendsThread waits for the fetch itself. Its result is only posted to
		// the main looper, so the count stays at 1 until await idles the looper.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ShareActivity.LoadFriendsThread) {
				t.join();
			}
		}
		// the friends shown change only when the main thread takes the refreshed page
		assertEquals(1, list.getAdapter().getCount());
		CoolCamera.await(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void friendsThatComeAfterTheScreenClosedAreDropped() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		int bob = coolCamera.server.addUser("bob", "pw", "Bob", "man");
		coolCamera.signIn("ann", "pw");
		ApiClient.follow(BestGirlApp.getInstance().getLoginToken(), String.valueOf(bob), "0");
		Intent open = new Intent().putExtra("uri", "/sdcard/shot.jpg").putExtra("kind", 1);
		org.robolectric.android.controller.ActivityController<ShareActivity> controller =
				Robolectric.buildActivity(ShareActivity.class, open).setup();
		controller.get().findViewById(R.id.layout_tx).performClick();
		// Destroys the screen right after the friend load starts, then lets the thread finish and
		// delivers its post. The screen must stay destroyed and nothing may throw.
		controller.pause().stop().destroy();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ShareActivity.LoadFriendsThread) {
				t.join();
			}
		}
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(controller.get().isDestroyed());
	}

	@Test
	public void aFailedRefreshKeepsTheSharesShown() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		String portrait = coolCamera.server.addCategory("Portrait");
		coolCamera.signIn("ann", "pw");
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		// An empty file is enough, because the share is published through ApiClient rather than
		// the screen.
		new FileOutputStream(shot).close();
		ApiClient.publishShare(BestGirlApp.getInstance().getLoginToken(), portrait, "Rainy crossing", shot.getPath(), null);

		Intent category = new Intent().putExtra("cid", portrait).putExtra("cname", "Portrait");
		ShareActivityRecommend shares = Robolectric.buildActivity(ShareActivityRecommend.class, category).setup().get();
		final PullToRefreshListView refresh = (PullToRefreshListView) shares.findViewById(R.id.sports_find_refresh_list);
		final ListView list = refresh.getRefreshableView();
		CoolCamera.await(() -> CoolCamera.listTexts(list).contains("Rainy crossing"));

		// CoolCamera.stop puts the saved address back after the test.
		ApiClient.baseUrl = "http://127.0.0.1:1/coolcamera"; // the network is gone
		refresh.setRefreshing(false);
		// Once the refresh ends, the list must still hold the share fetched before it.
		CoolCamera.await(() -> !refresh.isRefreshing());
		assertTrue(CoolCamera.listTexts(list).contains("Rainy crossing"));
	}
}
