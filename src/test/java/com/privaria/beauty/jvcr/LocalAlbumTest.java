/*
 * Robolectric tests of the phone-side album. They write pictures or a clip into FileScanner's
 * "local" folder, open LocalAlbumActivity and wait for its GridView adapter to fill. The first
 * test follows a picture from the album fragment's button through the detail screen to the upload
 * browser and its publish step. Others check that the grid and adapter counts stay equal during a
 * rescan on resume, and that recreating the activity mid-scan still shows the files. The last
 * checks that a clip chosen for playing is handed over as a content URI.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.ImageDetailActivity;
import com.privaria.beauty.jvcr.activity.LocalAlbumActivity;
import com.privaria.beauty.jvcr.fragment.FragmentLocalAlbum;
import com.privaria.beauty.jvcr.fragment.ImageDetailFragment;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.zuimei.recommend.PicCameraBrowse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

	/**
	 * Writes a solid-coloured 40x30 JPEG at quality 90 into the local album folder, so tests get
	 * real, distinguishable pictures.
	 */
	private static File picture(String name, int color) throws Exception {
		File f = new File(FileScanner.getPath("local"), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	@Test
	public void opensAPictureAndHandsItToTheCommunityUpload() throws Exception {
		picture("IMG_0001.jpg", Color.RED);
		File second = picture("IMG_0002.jpg", Color.BLUE);
		// The second picture's modification time is moved one minute ahead, and the test then
		// expects position count-2 to be this newer file. For example, with a count of 3, position
		// 1 is clicked.
		second.setLastModified(System.currentTimeMillis() + 60000);

		Activity host = Robolectric.setupActivity(Activity.class);
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new FragmentLocalAlbum()).commitNow();
		host.findViewById(R.id.album_tv).performClick();
		Intent album = shadowOf(host).getNextStartedActivity();
		LocalAlbumActivity a = Robolectric.buildActivity(LocalAlbumActivity.class, album).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		// The wait asks for more entries than pictures written, so the grid carries at least one
		// entry besides the files; the same holds in the later waits.
		CameraRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
		int first = grid.getAdapter().getCount() - 2;
		grid.performItemClick(null, first, grid.getAdapter().getItemId(first));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());

		ImageDetailActivity d = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
		// The detail screen can hold several ImageDetailFragments, so only the resumed one gets
		// the upload menu item, sent straight to it.
		CameraRule.waitFor(() -> page(d) != null);
		page(d).onOptionsItemSelected(new RoboMenuItem(R.id.local_fullview_upload));
		Intent browse = shadowOf(d).getNextStartedActivity();
		assertEquals(PicCameraBrowse.class.getName(), browse.getComponent().getClassName());
		// The upload step passes the picture's plain file path in the "uri" extra.
		assertEquals(second.getPath(), browse.getStringExtra("uri"));

		PicCameraBrowse p = Robolectric.buildActivity(PicCameraBrowse.class, browse).setup().get();
		p.findViewById(R.id.browse_publish).performClick();
		Intent share = shadowOf(p).getNextStartedActivity();
		// The share activity is not imported here, so its class is compared by name, and it must
		// receive the same "uri" extra.
		assertEquals("com.privaria.beauty.zuimei.coolcamera.ShareActivity", share.getComponent().getClassName());
		assertEquals(second.getPath(), share.getStringExtra("uri"));
	}

	@Test
	public void theGridKeepsItsFilesWhileTheAlbumIsScannedAgainOnResume() throws Exception {
		File first = picture("IMG_0101.jpg", Color.GREEN);
		// This copies the first picture under 38 more names, IMG_0102 to IMG_0139. That makes 39
		// files, so the wait asks for more than 39 entries.
		for (int i = 102; i < 140; i++) {
			Files.copy(first.toPath(), new File(FileScanner.getPath("local"), "IMG_0" + i + ".jpg").toPath());
		}
		ActivityController<LocalAlbumActivity> c = Robolectric.buildActivity(LocalAlbumActivity.class).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView);
		CameraRule.waitFor(() -> grid.getAdapter() != null && grid.getCount() > 39);
		int shown = grid.getCount();

		picture("IMG_0140.jpg", Color.YELLOW);
		// Pausing and resuming starts a rescan that finds a 40th file. For 1.5 seconds the loop
		// compares the two counts every 5 ms, catching any moment the adapter's count moves ahead
		// of the grid's.
		c.pause().resume();
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			// the grid and its adapter agree while the scan runs in the background
			assertEquals(grid.getCount(), grid.getAdapter().getCount());
			Thread.sleep(5);
		}
		// When the rescan ends, both counts must have grown by exactly one, for the new picture
		// only.
		CameraRule.waitFor(() -> grid.getCount() == shown + 1 && grid.getAdapter().getCount() == shown + 1);
	}

	@Test
	public void theScreenTurnedDuringTheFirstScanShowsTheFiles() throws Exception {
		picture("IMG_0201.jpg", Color.GREEN);
		// PausedExecutorService holds AsyncTask work until runAll, so the scan started by setup is
		// still pending when the activity is recreated.
		PausedExecutorService scans = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(scans);
		ActivityController<LocalAlbumActivity> c = Robolectric.buildActivity(LocalAlbumActivity.class).setup();
		c.recreate(); // the first scan has not ended yet
		scans.runAll();
		// After recreate, c.get() returns the new instance, so the grid is looked up there rather
		// than on the destroyed one.
		GridView grid = (GridView) c.get().findViewById(R.id.gridView);
		CameraRule.waitFor(() -> grid.getAdapter() != null && grid.getCount() > 1);
	}

	@Test
	public void aVideoPickedForPlayingGoesToThePlayerAsAFileItCanOpen() throws Exception {
		CameraRule.forgetFileRoots();
		File clip = new File(FileScanner.getPath("local"), "MOV_0301.mp4");
		Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		LocalAlbumActivity a = Robolectric.setupActivity(LocalAlbumActivity.class);
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		CameraRule.waitFor(() -> grid.getAdapter() != null && grid.getCount() > 1);
		// With a single clip written, the last grid position is that clip.
		int last = grid.getCount() - 1;
		grid.performItemClick(null, last, grid.getAdapter().getItemId(last));
		// The item click raises a dialog whose neutral button is the play choice; the test then
		// reads the intent this started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		CameraRule.waitFor(() -> true);
		Intent play = shadowOf(a).getNextStartedActivity();
		// The player gets a content URI from the app's file provider, not a file path, so an app
		// outside this one can open it.
		assertEquals("content://com.privaria.beauty.fileprovider/photos/VeeCamera/local/MOV_0301.mp4", play.getDataString());
	}

	/**
	 * Returns the first resumed ImageDetailFragment, or null while none is resumed; callers poll
	 * it until it is not null.
	 */
	private static ImageDetailFragment page(ImageDetailActivity a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ImageDetailFragment && f.isResumed()) {
				return (ImageDetailFragment) f;
			}
		}
		return null;
	}
}
