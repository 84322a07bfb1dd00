/*
 * Checks the space and device info screens against the camera served by CameraRule after a session
 * is open. The space screen must count photos, videos and files on the SD card even when answers
 * come late. The device screen must show the model and firmware. Leaving the device screen early
 * must dismiss its dialog.
 */
package com.privaria.beauty.jvcr;

import android.app.Activity;
import android.preference.PreferenceFragment;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.DeviceInfoActivity;
import com.privaria.beauty.jvcr.activity.SpaceInfoActivity;
import com.privaria.stub.camera.CameraDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraInfoTest {
	@Rule
	public CameraRule rule = new CameraRule();

	/**
	 * Reads one preference's summary from the screen's PreferenceFragment. An unset summary gives
	 * null, so waitFor conditions stay false until the screen fills in.
	 */
	private static String summary(Activity a, int fragmentId, String key) {
		CharSequence s = ((PreferenceFragment) a.getFragmentManager().findFragmentById(fragmentId)).findPreference(key).getSummary();
		return s == null ? null : s.toString();
	}

	@Test
	public void spaceInfoShowsTheCardsSpaceAndFiles() throws Exception {
		// Two photos and one 2048-byte movie make a total of 3 files, of which 1 is a video.
		rule.camera.addPhoto(CameraDevice.SD, 0xFF0000);
		rule.camera.addPhoto(CameraDevice.SD, 0x00FF00);
		rule.camera.putFile(CameraDevice.SD, "MOV_0100.mp4", new byte[2048]);
		rule.openSession();
		SpaceInfoActivity a = Robolectric.setupActivity(SpaceInfoActivity.class);
		// A step of 100 moves the looper clock forward 100 ms a round, so delayed posts on the
		// screen get to run.
		CameraRule.waitFor(() -> "2".equals(summary(a, R.id.space_info_fragment, "num_photo")), 100);
		org.junit.Assert.assertEquals("3", summary(a, R.id.space_info_fragment, "num_total"));
		org.junit.Assert.assertEquals("1", summary(a, R.id.space_info_fragment, "num_video"));
		org.junit.Assert.assertEquals("8192", summary(a, R.id.space_info_fragment, "space_total"));
	}

	@Test
	public void spaceInfoShowsTheFilesWhenTheCameraAnswersAfterTwoSeconds() throws Exception {
		rule.camera.addPhoto(CameraDevice.SD, 0xFF0000);
		rule.camera.addPhoto(CameraDevice.SD, 0x00FF00);
		rule.camera.addPhoto(CameraDevice.SD, 0x0000FF);
		rule.openSession();
		SpaceInfoActivity a = Robolectric.setupActivity(SpaceInfoActivity.class);
		// Moves the clock on 2 s first, so the screen's 2 s timer fires before the wait.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS); // the answers come later
		CameraRule.waitFor(() -> "3".equals(summary(a, R.id.space_info_fragment, "num_photo")));
		org.junit.Assert.assertEquals("3", summary(a, R.id.space_info_fragment, "num_total"));
		org.junit.Assert.assertEquals("0", summary(a, R.id.space_info_fragment, "num_video"));
	}

	@Test
	public void deviceInfoShowsTheCamerasModelAndFirmware() throws Exception {
		rule.openSession();
		DeviceInfoActivity a = Robolectric.setupActivity(DeviceInfoActivity.class);
		CameraRule.waitFor(() -> "AL-1".equals(summary(a, R.id.devide_info_fragment, "info_model")), 100);
		// The firmware shown must match what the camera reports.
		org.junit.Assert.assertEquals(rule.camera.firmwareVersion(), summary(a, R.id.devide_info_fragment, "info_fw_ver"));
	}

	@Test
	public void deviceInfoLeftWithinTwoSecondsClosesItsDialog() throws Exception {
		rule.openSession();
		ActivityController<DeviceInfoActivity> c = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
		// The activity is destroyed before its 2 s timer has run.
		c.pause().stop().destroy();
		org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The timer then fires after the screen is gone; the test passes only if this does not
		// throw.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS); // the timer of the screen that is gone
	}
}
