/*
 * Follows a photo from the album list through the picker grid and the crop screen to the editor,
 * using two JPEGs written by TestPhotos and listed in its media store. settle idles the main
 * looper until a condition holds. The test checks the album row, the folder path passed on, the
 * pick counter, and the crop result. Because Robolectric does not pass results between activities,
 * the crop result is handed back to the picker by hand.
 */
package com.privaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTest {

	/**
	 * Gives up silently after 200 × 10 ms, idling the main looper each time; the caller asserts
	 * the outcome itself.
	 */
	static void settle(Activity a, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void pickedPhotoGoesThroughCropToTheEditor() throws Exception {
		File trip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
		File a = TestPhotos.photo(trip, "a.jpg", 400, 300, Color.RED);
		File b = TestPhotos.photo(trip, "b.jpg", 300, 400, Color.BLUE);
		// b is listed first, so the media store reports b as the newer photo and a at position 1.
		TestPhotos.mediaStore(b, a);
		// ImageHandler keeps the picks in static lists, so they are reset before this test picks
		// anything.
		ImageHandler.releaseAllList();

		AlbumsLists albums = Robolectric.setupActivity(AlbumsLists.class);
		ListView list = albums.findViewById(R.id.albums);
		settle(albums, () -> list.getAdapter().getCount() > 0);
		// Both photos share the Trip folder and so the same bucket id, which makes a single album
		// with a total of 2.
		assertEquals(1, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Trip", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.total)).getText().toString());

		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals(trip.getPath(), open.getStringExtra("folderPath"));

		ImageLists lists = Robolectric.buildActivity(ImageLists.class, open).setup().get();
		GridView grid = lists.findViewById(R.id.images);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is a.jpg because the store lists b first; the counter reads 1 of a maximum of
		// 8.
		grid.performItemClick(null, 1, 1);
		assertEquals("Picked 1/8", ((TextView) lists.findViewById(R.id.image_remain_text)).getText().toString());
		assertEquals(a.getPath(), ImageHandler.mImagePathList.get(0));

		lists.findViewById(R.id.button_finish).performClick();
		Intent cropIntent = shadowOf(lists).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		// The picker stays open while cropping and only finishes after it receives the crop
		// result.
		assertFalse(lists.isFinishing());

		CropImage crop = Robolectric.setupActivity(CropImage.class);
		crop.findViewById(R.id.crop_square).performClick();
		crop.findViewById(R.id.crop_ok).performClick();
		assertEquals(ImageProcess.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
		// The crop screen's result is delivered to the picker by hand.
		shadowOf(lists).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertTrue(lists.isFinishing());
		Bitmap cropped = BitmapUtil.decodeFile(ImageHandler.selectedPaths.get(0));
		// A square crop of the 400 × 300 photo takes the shorter side, giving 300 × 300.
		assertEquals(300, cropped.getWidth());
		assertEquals(300, cropped.getHeight());
	}
}
