/*
 * Drives the photo preview screen against a form saved straight into the local database. Two JPEG
 * files are written and registered as photo items of one submit, and the preview is opened on that
 * submit's id. One photo is then selected and deleted through the edit bar and its confirm dialog.
 * The closing checks compare the grid count, the item rows left in the database and the files on
 * disk, so a delete that skipped any one of them would fail.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.PhotoPreviewActivity;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: the photos of a form are previewed, and the ones chosen are deleted with their files. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

	@Test
	public void chosenPhotosAreDeleted() throws Exception {
		// The shared setup clears the app's tables and sets the network state; the server it
		// starts is stopped at once because this test never calls it.
		SalesTestSupport.server().stop();
		Submit submit = new Submit();
		submit.setTargetid(12);
		submit.setTargetType(1);
		submit.setState(0);
		// The insert's row id is narrowed to int; it keys both the photo items and the intent
		// extra.
		int submitId = (int) new SubmitDB(SalesTestSupport.context()).insertSubmit(submit);
		File first = photo(submitId, "photo/a.jpg");
		File second = photo(submitId, "photo/b.jpg");

		Intent intent = new Intent(SalesTestSupport.context(), PhotoPreviewActivity.class).putExtra("submitId", submitId);
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
		GridView grid = (GridView) preview.findViewById(R.id.grid);
		// Both photos were registered before the activity was created, so its grid must list
		// exactly two.
		assertEquals(2, grid.getAdapter().getCount());

		// The title bar's right button turns on edit mode, which shows the action bar holding the
		// delete button.
		preview.findViewById(R.id.btn_title_bar_right).performClick();
		assertEquals(View.VISIBLE, preview.findViewById(R.id.action_bar).getVisibility());
		// Position 0 must be the photo inserted first, because the file checks at the end expect
		// the first file gone and the second kept.
		grid.performItemClick(null, 0, 0);
		preview.findViewById(R.id.btn_delete).performClick();
		// The delete needs confirming, and the confirm button is reached through Robolectric's
		// record of the latest dialog.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_ok).performClick();

		assertEquals(1, grid.getAdapter().getCount());
		// One photo item row is left for the submit, so the delete reached the database as well as
		// the adapter.
		assertEquals(1, new SubmitItemDB(preview).findPhotoSubmitItemBySubmitId(submitId).size());
		assertFalse(first.exists());
		assertTrue(second.exists());
	}

	/**
	 * Writes a small 40 by 30 JPEG under the app's storage path and records it as a type 1 item of
	 * the submit, with the relative name as its value. Returns the file so the test can check it
	 * on disk.
	 */
	private static File photo(int submitId, String name) throws Exception {
		File file = new File(Constants.SDCARD_PATH + name);
		// Creates the photo directory on first use, because FileOutputStream fails when the parent
		// directory is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		SubmitItem item = new SubmitItem();
		item.setSubmitId(submitId);
		item.setParamName("1205");
		item.setParamValue(name);
		item.setType(1);
		new SubmitItemDB(SalesTestSupport.context()).insertSubmitItem(item);
		return file;
	}
}
