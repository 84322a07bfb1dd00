/*
 * Finds the launcher entry that resolves to MainActivity and checks its label. It starts the
 * activity the way a launcher would, then checks that the connect button, the album button and the
 * About menu item each start the matching activity.
 */
package com.privaria.beauty.jvcr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.AboutActivity;
import com.privaria.beauty.jvcr.activity.FinderViewActivity;
import com.privaria.beauty.jvcr.activity.LocalAlbumActivity;
import com.privaria.beauty.jvcr.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public CameraRule rule = new CameraRule();

	@Test
	public void theCameraAppsLauncherEntryOpensConnectAlbumAndAbout() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The loop keeps the last matching entry. If nothing matches, entry stays null and the
		// label check fails with an exception.
		ResolveInfo entry = null;
		for (ResolveInfo r : pm.queryIntentActivities(launch, 0)) {
			entry = MainActivity.class.getName().equals(r.activityInfo.name) ? r : entry;
		}
		assertEquals("Wi-Fi camera", entry.loadLabel(pm).toString());
		// Naming the class on the MAIN/LAUNCHER intent makes MainActivity start from the same
		// intent a launcher would send.
		launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		// getNextStartedActivity takes the oldest queued intent. Checking right after each trigger
		// keeps every intent matched to the control that caused it.
		main.findViewById(R.id.control_btn).performClick();
		assertEquals(FinderViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.album_tv).performClick();
		assertEquals(LocalAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.about);
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
