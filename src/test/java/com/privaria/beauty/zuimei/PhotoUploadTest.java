/*
 * Checks the capture-to-upload flow. The capture screen must start the upload page and finish at
 * once; the second test then builds the upload page from that intent with a real JPEG, picks a
 * label and a title, completes, and reads the result back through the API and from the server's
 * photo map.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	/** The capture step leaves no empty screen of its own behind the upload page. */
	@Test
	public void theCaptureStepFinishesOnceTheUploadPageIsOpened() throws Exception {
		// Setting up the capture screen is enough for it to start the upload page and finish
		// itself.
		BestGirlCapture capture = Robolectric.setupActivity(BestGirlCapture.class);
		assertEquals(BestGirlUploadActivity.class.getName(),
				shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
		assertTrue(capture.isFinishing());
	}

	/** Upload: the capture step opens the upload page; a titled, labelled photo lands on the user's page. */
	@Test
	public void aLabelledPhotoIsUploadedToTheUsersPage() throws Exception {
		String sid = community.signIn("beauty", "pw", "woman");
		// Labels are numbered 1 to 12, so the third label button must read 标签3 and the stored
		// photo must carry label 3.
		for (int i = 1; i <= 12; i++) {
			community.server.addLabel("标签" + i, "/labels/" + i + ".png");
		}
		// The app's label list is filled from the server so the upload page can build its label
		// buttons.
		BestGirlApp.getInstance().setItemCates(ApiJsonParser.getLabelAndImgs());

		BestGirlCapture capture = Robolectric.setupActivity(BestGirlCapture.class);
		Intent toUpload = shadowOf(capture).getNextStartedActivity();
		assertEquals(BestGirlUploadActivity.class.getName(), toUpload.getComponent().getClassName());

		// A 60 by 80 bitmap compressed as JPEG at quality 90 gives the upload page a file it can
		// decode, in the app's cache dir.
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The picture's path goes into the URI extra of the intent the capture screen started.
		final BestGirlUploadActivity upload = Robolectric.buildActivity(BestGirlUploadActivity.class,
				toUpload.putExtra("URI", pic.getPath())).setup().get();
		Button label = (Button) upload.findViewById(R.id.bestgirl_upload_lable_3);
		assertEquals("标签3", label.getText().toString());
		label.performClick();
		((EditText) upload.findViewById(R.id.bestgirl_upload_heading_edittext)).setText("新裙子");
		upload.findViewById(R.id.bt_complete).performClick();
		// The upload page finishing is the signal that the upload is done.
		Community.await(() -> upload.isFinishing());

		List<ImageDetail> mine = ApiJsonParser.getUserPics(sid, 0);
		assertEquals(1, mine.size());
		assertEquals("新裙子", mine.get(0).getPtitle());
		// The server keeps the chosen labels as a list, which must hold label 3 alone.
		assertEquals("[3]", community.server.photos.values().iterator().next().labels.toString());
	}
}
