/*
 * Exercises the help list, the administrator's photo-verify screen and the password change in
 * settings, each against the test's community server. Data is seeded on the server first: help
 * entries, an administrator account, or photos uploaded through ApiJsonParser. Then the screen is
 * built, clicked, and Community.await pumps the main looper until the list or the server's records
 * reach the expected state. twoPhotosToVerify is the shared setup for both verify tests. texts
 * flattens a row's visible text views into one string for checks on content.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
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
	public void helpListsTheServersEntries() throws Exception {
		// Entries are added before the activity is built, so the list's first load already finds
		// both.
		community.server.addHelp("How do I upload?", "Tap the camera tab.");
		community.server.addHelp("How do I earn gold?", "Log in every day.");
		BestGirlHelpInfo help = Robolectric.setupActivity(BestGirlHelpInfo.class);
		final ListView list = (ListView) help.findViewById(R.id.list_help_info);
		Community.await(() -> list.getAdapter().getCount() == 2);
		// Items come back as Help entities in the order they were added.
		assertEquals("How do I upload?", ((com.privaria.beauty.zuimei.api.entity.Help) list.getAdapter().getItem(0)).getTitle());
		// a tap opens the entry's answer
		list.performItemClick(null, 1, 1);
		// The row is rebuilt after the tap so its view reflects the opened answer; texts skips
		// invisible text views, so a hidden answer would fail the check.
		android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(1, null, list);
		assertTrue(texts(row).contains("Log in every day."));
	}

	/** The verify screen's list once it shows the two photos a user uploaded, the administrator at the server. */
	private ListView twoPhotosToVerify() throws Exception {
		community.server.addUser(13016, "admin", "secret");
		String sid = community.signIn("lili", "pw1", "woman");
		java.io.File pic = java.io.File.createTempFile("pic", ".jpg");
		// Gives uploadImg a real file with some content at a real path; both uploads reuse it.
		java.nio.file.Files.write(pic.toPath(), new byte[] {1, 2, 3});
		com.privaria.beauty.zuimei.api.ApiJsonParser.uploadImg("one", pic.getPath(), sid, new java.util.ArrayList<String>(), "", 0);
		com.privaria.beauty.zuimei.api.ApiJsonParser.uploadImg("two", pic.getPath(), sid, new java.util.ArrayList<String>(), "", 0);
		BestgirlVerifyActivity verify = Robolectric.setupActivity(BestgirlVerifyActivity.class);
		final ListView list = ((com.privaria.beauty.zuimei.view.PullToRefreshListView) verify
				.findViewById(R.id.bestgirl_verify_listview)).getRefreshableView();
		// The adapter is null until the first load, and the count leaves out the pull-to-refresh
		// header and footer rows, so 2 means exactly the two uploads.
		Community.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		return list;
	}

	@Test
	public void theAdministratorPassesOrFailsUploadedPhotos() throws Exception {
		final ListView list = twoPhotosToVerify();
		// Position getHeaderViewsCount() is the first photo row, past the header.
		android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.verify_success_btn).performClick();
		// The pass is sent in the background, so the wait is on the server's photo records, not on
		// the row.
		Community.await(() -> community.server.photos.values().stream().anyMatch(p -> p.status == 1));
		// Exactly one entry comes back once one of the two photos has been passed.
		assertEquals(1, com.privaria.beauty.zuimei.api.ApiJsonParser.getExamine().size());
	}

	@Test
	public void theAdministratorPassesTwoPhotosInARow() throws Exception {
		final ListView list = twoPhotosToVerify();
		// both rows passed before the first answer is back: each row goes, the list ends empty
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.verify_success_btn).performClick();
		// Both clicks happen before any looper turn, so the second pass is sent while the first
		// answer is still pending.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.verify_success_btn).performClick();
		Community.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
		// Every photo on the server carries the status the single pass above produced.
		assertTrue(community.server.photos.values().stream().allMatch(p -> p.status == 1));
	}

	@Test
	public void settingsChangeThePassword() throws Exception {
		community.signIn("lili", "pw1", "woman");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		ListView options = (ListView) settings.findViewById(R.id.list_options);
		// The settings list has three options, and row 0 leads to the password change.
		assertEquals(3, options.getAdapter().getCount());
		options.performItemClick(null, 0, 0);
		// The started intent is only recorded, so the next screen is built from it by hand, the
		// same way navigation would.
		android.content.Intent next = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
		final ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
		((android.widget.EditText) modify.findViewById(R.id.ed_password)).setText("pw1");
		((android.widget.EditText) modify.findViewById(R.id.ed_newpwd)).setText("secret7");
		((android.widget.EditText) modify.findViewById(R.id.ed_confirmpwd)).setText("secret7");
		modify.findViewById(R.id.bt_ok).performClick();
		// The screen finishes once the change has gone through.
		Community.await(() -> modify.isFinishing());
		// Flag 0 for the new password and -1 for the old one shows the server replaced it, not
		// just added one.
		assertEquals(0, com.privaria.beauty.zuimei.api.ApiJsonParser.login("lili", "secret7").getFlag());
		assertEquals(-1, com.privaria.beauty.zuimei.api.ApiJsonParser.login("lili", "pw1").getFlag());
	}

	/**
	 * Recurses depth-first. A visible TextView gives its text plus "|", a hidden one gives "", any
	 * other leaf gives "", and a group concatenates its children in order. A row with visible "Q"
	 * and "A" gives "Q|A|". Only a TextView's own visibility is checked, so text inside a hidden
	 * group still counts.
	 */
	static String texts(android.view.View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == android.view.View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
