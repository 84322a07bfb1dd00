/*
 * Robolectric tests of SportMapActivity. The activity is opened with an "images" extra holding the
 * day's sport photos, which are fetched from the Community server after uploads. The tests check
 * the marker overlay, the map's centre and the thumbnail strip. They also check the place label, a
 * Button appended as the MapView's last child with the coordinates to six decimals. Each test must
 * upload, then fetch, then open, since the activity only gets the list passed in its intent.
 */
package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.sport.pedometer.SportMapActivity;
import com.privaria.beauty.zuimei.sport.pedometer.SportUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportMapTest {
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

	/** The day's sport photos become numbered markers; a thumbnail's tap shows its place on the map. */
	@Test
	public void theDaysPhotosAreMarkedAndATapShowsThePlace() throws Exception {
		String sid = community.signIn("walker", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		File pic = photoFile();
		// As LocateFunc stores a Baidu fix: its x (longitude) as "latitude".
		ApiJsonParser.uploadSportsHistoryWithImg("晨跑", pic.getPath(), sid, "", 0, "116.404", "39.915",
				1200, 48, 6000, 300, 0);
		// The photos are fetched for the span from getFormatTime(0) to getFormatTime(1), the
		// window these tests treat as today.
		List<ImageDetail> images = ApiJsonParser.getdayimgs(sid, SportUtils.getFormatTime(0),
				SportUtils.getFormatTime(1), uid);
		assertEquals(1, images.size());

		SportMapActivity map = openMap(images);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		assertEquals(1, ((ItemizedOverlay) mapView.getOverlays().get(0)).size());
		// The second coordinate string, 39.915, becomes the centre latitude: 39.915 × 1,000,000 =
		// 39915000 in E6 units.
		assertEquals(39915000, mapView.getController().getCenter().getLatitudeE6());
		LinearLayout strip = (LinearLayout) map.findViewById(R.id.sport_horizontal_layout);
		assertEquals(1, strip.getChildCount());
		assertEquals("晨跑", ((TextView) strip.findViewById(R.id.sportcondition_image_title)).getText().toString());
		assertEquals("48卡", ((TextView) strip.findViewById(R.id.sportcondition_item_calories)).getText().toString());

		// The thumbnail click posts its work, so the main looper is idled before the label is
		// read.
		strip.findViewById(R.id.sportcondition_item_image).performClick();
		ShadowLooper.idleMainLooper();
		// The place label is read as the MapView's last child.
		Button place = (Button) mapView.getChildAt(mapView.getChildCount() - 1);
		// The label shows latitude then longitude, each with six decimals: 39.915 becomes
		// "39.915000".
		assertEquals("39.915000, 116.404000", place.getText().toString());
	}

	/** Tapping one marker and then another moves the place label to the second photo's place. */
	@Test
	public void aSecondMarkerTapShowsItsPlace() throws Exception {
		String sid = community.signIn("walker", "pw", "woman");
		int uid = BestGirlApp.getInstance().getBestgirlUser().getUid();
		File pic = photoFile();
		ApiJsonParser.uploadSportsHistoryWithImg("晨跑", pic.getPath(), sid, "", 0, "116.404", "39.915",
				1200, 48, 6000, 300, 0);
		ApiJsonParser.uploadSportsHistoryWithImg("夜跑", pic.getPath(), sid, "", 0, "121.4737", "31.2304",
				2400, 96, 6000, 300, 0);
		List<ImageDetail> images = ApiJsonParser.getdayimgs(sid, SportUtils.getFormatTime(0),
				SportUtils.getFormatTime(1), uid);

		SportMapActivity map = openMap(images);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// onTap is called directly on the overlay, which stands for a user's tap on a marker.
		SportMapActivity.MyOverlay markers = (SportMapActivity.MyOverlay) mapView.getOverlays().get(0);
		markers.onTap(0);
		ShadowLooper.idleMainLooper();
		// Index 1 is expected to be the second upload, so the fetched list must keep upload order.
		markers.onTap(1);
		ShadowLooper.idleMainLooper();
		Button place = (Button) mapView.getChildAt(mapView.getChildCount() - 1);
		// The last child shows the second tap's place, so the label follows the latest tap.
		assertEquals("31.230400, 121.473700", place.getText().toString());
	}

	/**
	 * Makes a throwaway three-byte file; the upload only needs a readable path.
	 */
	private static File photoFile() throws Exception {
		File pic = File.createTempFile("run", ".jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] {1, 2, 3});
		out.close();
		return pic;
	}

	private static SportMapActivity openMap(List<ImageDetail> images) {
		// A List-typed value matches no putExtra overload, but the ArrayList copy goes through the
		// Serializable one.
		Intent intent = new Intent().putExtra("images", new ArrayList<ImageDetail>(images));
		// setup runs create, start, postCreate, resume and visible, so the map and the strip are
		// built before the method returns.
		return Robolectric.buildActivity(SportMapActivity.class, intent).setup().get();
	}
}
