/*
 * Tests the album of files held on the camera. Each test seeds the stub camera's SD listing, opens
 * a session through the rule, and then shows RemoteAlbumActivity. Its fragment copies thumbnails
 * into FileScanner's "remote" folder and raises an init toast. The first test drives the
 * fragment's action-mode items to select all, download into the "local" folder and delete from the
 * camera. The second plants a thumbnail that has no file on the camera, checks that it is removed,
 * and checks that every adapter change notice arrives on the main thread.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.RemoteAlbumActivity;
import com.privaria.beauty.jvcr.fragment.RemoteAlbumFragment;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.widget.GridItem;
import com.privaria.stub.camera.CameraDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RemoteAlbumTest {
	@Rule
	public CameraRule rule = new CameraRule();

	@Test
	public void listsDownloadsAndDeletesTheCamerasFiles() throws Exception {
		String photo = rule.camera.addPhoto(CameraDevice.SD, 0x3366CC);
		// The clip's .THM is made from the photo's bytes. The wait below expects that thumbnail to
		// be copied to the remote folder next to the photo's.
		rule.camera.putFile(CameraDevice.SD, "MOV_0100.mp4", "a short clip".getBytes("UTF-8"));
		rule.camera.putFile(CameraDevice.SD, "MOV_0100.THM", rule.camera.file(CameraDevice.SD, photo));
		rule.openSession();
		RemoteAlbumActivity a = Robolectric.setupActivity(RemoteAlbumActivity.class);
		// The fragment is found by the tag it is added under, so its action-mode handler can be
		// called directly, with no action mode shown.
		RemoteAlbumFragment f = (RemoteAlbumFragment) a.getSupportFragmentManager().findFragmentByTag("RemoteAlbumActivity");
		String thumbs = FileScanner.getPath("remote");
		CameraRule.waitFor(() -> new File(thumbs, photo).exists() && new File(thumbs, "MOV_0100.THM").exists()
				&& a.getString(R.string.init_complete).equals(ShadowToast.getTextOfLatestToast()));

		GridView grid = (GridView) a.findViewById(R.id.gridView);
		// Counts GridItem children whose image is set; a count of two means both the photo and the
		// clip show a thumbnail.
		CameraRule.waitFor(() -> {
			int shown = 0;
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (grid.getChildAt(i) instanceof GridItem && ((GridItem) grid.getChildAt(i)).imageView.getDrawable() != null) {
					shown++;
				}
			}
			return shown == 2;
		});

		f.onActionItemClicked(null, new RoboMenuItem(2)); // select all
		f.onActionItemClicked(null, new RoboMenuItem(4)); // download
		String album = FileScanner.getPath("local");
		CameraRule.waitFor(() -> a.getString(R.string.download_complete).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(album, photo).exists());
		// The clip is downloaded as its own content, not its thumbnail, so its bytes must equal
		// what was put on the camera.
		assertEquals("a short clip", new String(java.nio.file.Files.readAllBytes(new File(album, "MOV_0100.mp4").toPath()), "UTF-8"));

		f.onActionItemClicked(null, new RoboMenuItem(2));
		f.onActionItemClicked(null, new RoboMenuItem(1)); // delete
		// Deleting must empty the SD listing and also remove the photo's thumbnail from the remote
		// folder.
		CameraRule.waitFor(() -> rule.camera.files(CameraDevice.SD).isEmpty() && !new File(thumbs, photo).exists());
	}

	@Test
	public void aThumbnailOfAFileGoneFromTheCameraIsDroppedFromTheGridOnTheMainThread() throws Exception {
		String photo = rule.camera.addPhoto(CameraDevice.SD, 0x33CC66);
		String thumbs = FileScanner.getPath("remote");
		File stale = new File(thumbs, "IMG_0900.jpg");
		// The stale thumbnail reuses the photo's bytes under a name the camera does not hold.
		java.nio.file.Files.write(stale.toPath(), rule.camera.file(CameraDevice.SD, photo));
		rule.openSession();
		// The activity is only created and started here, so the observer is registered before
		// resume starts loading and catches the earliest change notices.
		ActivityController<RemoteAlbumActivity> c = Robolectric.buildActivity(RemoteAlbumActivity.class).create().start();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView);
		// A CopyOnWriteArrayList is used because onChanged may run on any thread while the test
		// thread reads the list.
		List<Thread> told = new CopyOnWriteArrayList<Thread>();
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told.add(Thread.currentThread());
			}
		});
		c.resume().visible();
		CameraRule.waitFor(() -> !stale.exists() && new File(thumbs, photo).exists()
				&& c.get().getString(R.string.init_complete).equals(ShadowToast.getTextOfLatestToast()));
		// Equal grid and adapter counts show that the grid has taken in the last change before the
		// threads are checked.
		CameraRule.waitFor(() -> grid.getAdapter().getCount() == grid.getCount());

		// At least one notice must have arrived, and each one must have come from the main
		// looper's thread.
		assertTrue(!told.isEmpty());
		for (Thread t : told) {
			assertEquals(Looper.getMainLooper().getThread(), t);
		}
	}
}
