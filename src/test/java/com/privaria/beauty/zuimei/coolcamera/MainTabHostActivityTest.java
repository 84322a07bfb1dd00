/*
 * Exercises the tab screen against the local coolcamera server. Accounts, categories, events and
 * shares are set up on the server directly or through ApiClient, and the account is signed in with
 * CoolCamera.signIn before Robolectric builds the screen. Tests switch tabs by clicking their
 * layouts and idling the main looper. They then wait with CoolCamera.await until a list's adapter
 * produces the expected texts or the server records the comment. Two tests hold the event tab's
 * background tasks back to check that closing the screen before or after they run throws nothing.
 */
package com.privaria.beauty.zuimei.coolcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.FansListActivity;
import com.privaria.beauty.zuimei.NetworkUtil;
import com.privaria.beauty.zuimei.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabHostActivityTest {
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
	public void tabsShowTheServersSharesEventsAndTheUser() throws Exception {
		// The second account follows the first, so the first account has exactly one fan, which
		// the number extra of the fans intent checks at the end.
		int ann = coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		coolCamera.server.addUser("bob", "pw", "Bob", "man");
		String street = coolCamera.server.addCategory("Street");
		coolCamera.server.addEvent("Photo walk", "", "Saturday in the park");
		String bobToken = ApiClient.login("bob", "pw").getToken();
		ApiClient.follow(bobToken, String.valueOf(ann), "0");
		// Four street shares and then Morning light, all in one category and all by the second
		// account.
		for (int i = 1; i <= 4; i++) {
			ApiClient.publishShare(bobToken, street, "Street " + i, "", "");
		}
		final String light = ApiClient.publishShare(bobToken, street, "Morning light", "", "");
		coolCamera.signIn("ann", "pw");

		ActivityController<MainTabHostActivity> controller = Robolectric.buildActivity(MainTabHostActivity.class).setup();
		final MainTabHostActivity tabs = controller.get();
		assertEquals(tabs.getString(R.string.recommendation_title), ((TextView) tabs.findViewById(R.id.tx_title)).getText());
		final ListView recommended = ((com.privaria.beauty.zuimei.view.PullToRefreshListView) tabs
				.findViewById(R.id.kind_add_pic)).getRefreshableView();
		// texts ends every text with a newline, so Street\n matches only the category title and
		// not Street 1 to Street 4.
		CoolCamera.await(() -> CoolCamera.listTexts(recommended).contains("Street\n"));
		assertTrue(CoolCamera.listTexts(recommended).contains("Street 4"));

		tabs.findViewById(R.id.share_layout).performClick();
		ShadowLooper.idleMainLooper();
		final ListView shares = ((com.privaria.beauty.zuimei.view.PullToRefreshListView) tabs
				.findViewById(R.id.sports_find_refresh_list)).getRefreshableView();
		CoolCamera.await(() -> CoolCamera.listTexts(shares).contains("Morning light"));
		assertTrue(CoolCamera.listTexts(shares).contains("Bob"));
		tabs.onWindowFocusChanged(true);
		// The first row after the headers is the one commented on. The wait below passes only if
		// that row is the Morning light share.
		shares.getAdapter().getView(shares.getHeaderViewsCount(), null, shares).findViewById(R.id.feed_comment).performClick();
		ShadowLooper.idleMainLooper();
		tabs.findViewById(R.id.find_text_btn).performClick();
		((EditText) tabs.findViewById(R.id.find_upcomment_edittext)).setText("Lovely");
		tabs.findViewById(R.id.find_upcomment_send).performClick();
		CoolCamera.await(() -> coolCamera.server.commentsOn(light).contains("Lovely"));

		tabs.findViewById(R.id.activity_layout).performClick();
		ShadowLooper.idleMainLooper();
		final ListView events = ((com.privaria.beauty.zuimei.view.PullToRefreshListView) tabs
				.findViewById(R.id.activity_list)).getRefreshableView();
		CoolCamera.await(() -> CoolCamera.listTexts(events).contains("Photo walk"));

		tabs.findViewById(R.id.me_layout).performClick();
		ShadowLooper.idleMainLooper();
		CoolCamera.await(() -> "Ann".equals(((TextView) tabs.findViewById(R.id.user_name)).getText().toString()));

		View leftMenu = tabs.findViewById(R.id.invite_friends_layout);
		assertFalse(leftMenu.isShown());
		tabs.findViewById(R.id.menu_btn_left).performClick();
		assertTrue(leftMenu.isShown());
		tabs.findViewById(R.id.my_fans_layout).performClick();
		Intent fans = shadowOf(tabs).getNextStartedActivity();
		assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
		// One fan, from the second account's follow at the start.
		assertEquals(1, fans.getIntExtra("number", -1));
	}

	/** A voice comment on a share, as the comment input hands it over (no text), reaches the server with its recording. */
	@Test
	public void aVoiceCommentOnAShareIsSentWithItsRecording() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		String street = coolCamera.server.addCategory("Street");
		String light = ApiClient.publishShare(ApiClient.login("ann", "pw").getToken(), street, "Morning light", "", "");
		coolCamera.signIn("ann", "pw");
		final MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		// The file holds hello, and the server records it after the 3 passed to onSend, giving the
		// expected entry 3 hello.
		File voice = File.createTempFile("voice", ".mp3");
		java.nio.file.Files.write(voice.toPath(), "hello".getBytes("UTF-8"));
		tabs.onSend(Integer.parseInt(light), "Ann", "", voice.getPath(), "3", light, "", "find");
		// The progress dialog closing marks the end of the send. The assertion after it checks
		// what the server received.
		CoolCamera.await(() -> !tabs.progressDialog.isShowing());
		assertEquals(java.util.Arrays.asList("3 hello"), coolCamera.server.voicesOn(light));
	}

	/** A photo that the camera hands back as a bitmap is saved inside the photo folder. */
	@Test
	public void aTakenPhotoIsSavedInThePhotoFolder() throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		coolCamera.signIn("ann", "pw");
		// Sets the shadowed storage state to mounted before the screen is built and the camera
		// result handled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		tabs.findViewById(R.id.photograph_layout).performClick();
		// Takes the camera request the click started and answers it with a 4x4 bitmap in the data
		// extra, the form in which a camera app returns a thumbnail.
		Intent camera = shadowOf(tabs).getNextStartedActivityForResult().intent;
		Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		shadowOf(tabs).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));

		// The screen then starts the next activity with the saved file's path in its uri extra,
		// and the parent folder of that path must be NetworkUtil.photoPath.
		File saved = new File(shadowOf(tabs).getNextStartedActivity().getStringExtra("uri"));
		assertEquals(new File(NetworkUtil.photoPath), saved.getParentFile());
		assertTrue(saved.exists());
	}

	/** Ann's tab screen on the event tab, its background tasks kept in fetches instead of run. */
	private ActivityController<MainTabHostActivity> openEventsHoldingBack(List<Runnable> fetches) throws Exception {
		coolCamera.server.addUser("ann", "pw", "Ann", "woman");
		coolCamera.server.addEvent("Photo walk", "", "Saturday in the park");
		coolCamera.signIn("ann", "pw");
		ActivityController<MainTabHostActivity> controller = Robolectric.buildActivity(MainTabHostActivity.class).setup();
		// The executor is swapped only after setup, so tasks started while the screen is built
		// still run. Only the tasks from the event tab click land in fetches.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		controller.get().findViewById(R.id.activity_layout).performClick();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Leaving the tab screen before the event list is fetched closes it without a crash. */
	@Test
	public void leavingBeforeTheEventsAreFetchedIsQuiet() throws Exception {
		List<Runnable> fetches = new ArrayList<Runnable>();
		ActivityController<MainTabHostActivity> controller = openEventsHoldingBack(fetches);
		// Destroys the screen first, then runs the held fetches and delivers their results. The
		// test passes if nothing throws.
		controller.pause().stop().destroy();
		for (Runnable fetch : fetches) {
			fetch.run();
		}
		ShadowLooper.idleMainLooper();
	}

	/** Leaving the tab screen after the event list is fetched, before it is shown, is quiet too. */
	@Test
	public void leavingAfterTheEventsAreFetchedIsQuiet() throws Exception {
		List<Runnable> fetches = new ArrayList<Runnable>();
		ActivityController<MainTabHostActivity> controller = openEventsHoldingBack(fetches);
		// Runs the fetches while the screen is alive, but their results wait on the main looper
		// until after destroy. Again only the absence of an exception is checked.
		for (Runnable fetch : fetches) {
			fetch.run();
		}
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
	}
}
