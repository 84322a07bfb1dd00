/*
 * Robolectric tests of UploadActivity against a Community server. openUpload signs a user in and
 * simulates an enabled GPS fix. It writes a real 40×40 JPEG and opens the screen on it through the
 * "URI" extra. Then it waits until SporterBundle holds a location and types a title. The tests
 * then click complete and check three things: what the server stored, that a second quick click
 * sends nothing more, and that the progress dialog closes after a network error.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.server.CommunityServer;
import com.privaria.beauty.zuimei.sport.SporterBundle;
import com.privaria.beauty.zuimei.sport.activity.UploadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SportUploadTest {
	Community community;

	@Before
	public void start() throws Exception {
		Sport.reset();
		community = new Community();
	}

	@After
	public void stop() throws Exception {
		community.stop();
	}

	/** Signed in, with a GPS fix in Shanghai, the upload screen on a photo just taken, titled 江边晨跑. */
	private UploadActivity openUpload() throws Exception {
		community.signIn("jogger", "pw", "woman");
		Context app = RuntimeEnvironment.getApplication();
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		// The provider must be enabled for the simulated fix to reach listeners.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.simulateLocation(fix);

		File pic = new File(app.getCacheDir(), "run.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		// A real JPEG is encoded here, unlike the three-byte files in the other sport tests.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		UploadActivity upload = Robolectric.buildActivity(UploadActivity.class,
				new Intent().putExtra("URI", pic.getPath())).setup().get();
		// The screen gets its place asynchronously. Waiting here lets every test click complete
		// with a location already known.
		Community.await(() -> SporterBundle.getInstance().getLocation() != null);
		((EditText) upload.findViewById(R.id.bestgirl_upload_heading_edittext)).setText("江边晨跑");
		return upload;
	}

	/** A photo taken while running goes to the server with the place and the calories counted. */
	@Test
	public void aSportPhotoIsUploadedWithItsPlaceAndCalories() throws Exception {
		// Calories go on the SporterBundle singleton. The reset in start leaves it fresh, and the
		// value must survive until the upload reads it.
		SporterBundle.getInstance().setCalories(86);
		final UploadActivity upload = openUpload();
		upload.findViewById(R.id.bt_complete).performClick();
		Community.await(() -> upload.isFinishing());

		assertEquals(upload.getString(R.string.bestgirl_upload_finish_tip), ShadowToast.getTextOfLatestToast());
		// Only one photo is expected on the server, so its first value is the one uploaded.
		CommunityServer.Photo photo = community.server.photos.values().iterator().next();
		assertTrue(photo.sport);
		assertEquals("江边晨跑", photo.title);
		assertEquals(86, photo.gainCalories);
		// Stored as LocateFunc reads a Baidu fix: x (the longitude) as "latitude".
		assertEquals(121.4737, photo.lat, 1e-6);
		assertEquals(31.2304, photo.lng, 1e-6);
	}

	/** A quick second tap on complete while the photo is going up does not send it again. */
	@Test
	public void aDoubleTapUploadsThePhotoOnce() throws Exception {
		final UploadActivity upload = openUpload();
		upload.findViewById(R.id.bt_complete).performClick();
		// The second click comes straight after the first, while the first upload is still in
		// progress, and is expected to give the duplicate toast.
		upload.findViewById(R.id.bt_complete).performClick();
		assertEquals(upload.getString(R.string.bestgirl_upload_duplicated), ShadowToast.getTextOfLatestToast());
		Community.await(() -> upload.isFinishing());
		// The half-second pause gives any second upload time to reach the server before photos are
		// counted.
		Thread.sleep(500);
		assertEquals(1, community.server.photos.size());
	}

	/** With the network gone, the upload's progress dialog goes away after the error. */
	@Test
	public void aFailedUploadClosesItsProgressDialog() throws Exception {
		final UploadActivity upload = openUpload();
		// The server is stopped only after the screen has its location, so the upload itself is
		// what fails.
		community.server.stop();
		upload.findViewById(R.id.bt_complete).performClick();
		Community.await(() -> upload.getString(R.string.sport_net_error).equals(ShadowToast.getTextOfLatestToast()));
		// Idling runs the dismissal posted after the error toast, so isShowing is read after it.
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
