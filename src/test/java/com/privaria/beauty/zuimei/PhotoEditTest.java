/*
 * Checks the photo-editing list against the community server. One test uploads two photos through
 * ApiJsonParser, waits for the list to show both, deletes the first row through its confirm dialog
 * and checks that the server keeps only the other. The other test removes the active network,
 * presses the menu key and both bottom buttons, and checks the page does not finish.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	/** My photos: the list shows what the server holds, and a row's delete removes it there too. */
	@Test
	public void myPhotosAreListedAndOneIsDeleted() throws Exception {
		// signIn returns the session id that the uploads below use to post as this user.
		String sid = community.signIn("poser", "pw", "woman");
		// A three-byte file is all the upload needs here; its content is never read back.
		File pic = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] {1, 2, 3});
		out.close();
		ApiJsonParser.uploadImg("海边", pic.getPath(), sid, new ArrayList<String>(), "", 0);
		ApiJsonParser.uploadImg("花园", pic.getPath(), sid, new ArrayList<String>(), "", 0);

		final PhotoEditActivity edit = Robolectric.setupActivity(PhotoEditActivity.class);
		final ListView list = (ListView) edit.findViewById(R.id.list_photo);
		// The wait ends once the list has an adapter and two laid-out rows, one per uploaded
		// photo.
		Community.await(() -> list.getAdapter() != null && list.getChildCount() == 2);
		// The first row's title is kept so the photo left on the server can be checked to be the
		// other one.
		String first = ((TextView) list.getChildAt(0).findViewById(R.id.tx_title)).getText().toString();
		list.getChildAt(0).findViewById(R.id.bt_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.bt_ok).performClick();
		// After confirming, the adapter must shrink to one row before the server's photo map is
		// checked.
		Community.await(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, community.server.photos.size());
		assertNotEquals(first, community.server.photos.values().iterator().next().title);
	}

	/** Offline nothing loads: the menu key and the bottom bar's buttons leave the screen as it is. */
	@Test
	public void offlineTheMenuKeyAndBottomButtonsDoNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to any code that asks
		// ConnectivityManager.
		shadowOf(cm).setActiveNetworkInfo(null);
		PhotoEditActivity edit = Robolectric.setupActivity(PhotoEditActivity.class);
		edit.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		edit.findViewById(R.id.bt_selectall).performClick();
		edit.findViewById(R.id.bt_delselected).performClick();
		assertFalse(edit.isFinishing());
	}
}
