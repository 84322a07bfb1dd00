/*
 * Tests the single-file view of camera contents. The first test puts a photo on the camera and its
 * thumbnail in the remote folder, opens a session and sends menu ids straight to the fragment. The
 * details dialog must show the photo setting, download must copy the photo to the local folder,
 * and delete must empty the SD listing, drop the thumbnail and finish the screen. The second test
 * opens no session; it plants a clip's thumbnail remotely and the clip locally, then checks that
 * playing hands the player a content URI.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.RemoteFullViewActivity;
import com.privaria.beauty.jvcr.fragment.RemoteFullViewFragment;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.stub.camera.CameraDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RemoteFullViewTest {
	@Rule
	public CameraRule rule = new CameraRule();

	@Test
	public void showsInfoDownloadsAndDeletesOneFile() throws Exception {
		String photo = rule.camera.addPhoto(CameraDevice.SD, 0x993300);
		// The thumbnail is written before the screen opens, so the full view has an entry for this
		// photo.
		Files.write(new File(FileScanner.getPath("remote"), photo).toPath(), rule.camera.file(CameraDevice.SD, photo));
		rule.openSession();
		RemoteFullViewActivity a = Robolectric.setupActivity(RemoteFullViewActivity.class);
		// page stays null until a RemoteFullViewFragment is attached, so the test waits before
		// sending menu items.
		CameraRule.waitFor(() -> page(a) != null);
		RemoteFullViewFragment page = page(a);

		page.onOptionsItemSelected(new RoboMenuItem(R.id.action_detail));
		CameraRule.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The details dialog's message must include the photo setting the camera reports.
			return d != null && String.valueOf(shadowOf(d).getMessage()).contains("16M (4608x3456 4:3)");
		});

		page.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
		CameraRule.waitFor(() -> a.getString(R.string.download_complete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(FileScanner.getPath("local"), photo).exists());

		page.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
		// Deleting the shown file must also finish the activity.
		CameraRule.waitFor(() -> a.isFinishing() && rule.camera.files(CameraDevice.SD).isEmpty());
		assertTrue(!new File(FileScanner.getPath("remote"), photo).exists());
	}

	@Test
	public void aDownloadedVideoGoesToThePlayerAsAFileItCanOpen() throws Exception {
		CameraRule.forgetFileRoots();
		// The thumbnail is one byte and the clip only a few; what counts is the shared base name,
		// since the play intent must point at the local .mp4.
		Files.write(new File(FileScanner.getPath("remote"), "MOV_0001.THM").toPath(), new byte[] {1});
		Files.write(new File(FileScanner.getPath("local"), "MOV_0001.mp4").toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		RemoteFullViewActivity a = Robolectric.setupActivity(RemoteFullViewActivity.class);
		CameraRule.waitFor(() -> page(a) != null && page(a).getView() != null);
		// The video flag in the fragment's view raises a dialog whose neutral button is the play
		// choice.
		page(a).getView().findViewById(R.id.videoFlag).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		CameraRule.waitFor(() -> true);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("content://com.privaria.beauty.fileprovider/photos/VeeCamera/local/MOV_0001.mp4", play.getDataString());
	}

	/**
	 * Returns the first RemoteFullViewFragment, resumed or not, or null while none is attached.
	 */
	private static RemoteFullViewFragment page(RemoteFullViewActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof RemoteFullViewFragment) {
				return (RemoteFullViewFragment) f;
			}
		}
		return null;
	}
}
