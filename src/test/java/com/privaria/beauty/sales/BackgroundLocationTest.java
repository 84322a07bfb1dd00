/*
 * Checks that the background location service stops itself once the main looper has run its
 * pending work. The service is created with GPS enabled and a last known fix at 39.91, 116.40, and
 * no location update is ever simulated.
 */
package com.privaria.beauty.sales;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.privaria.beauty.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background location service takes one fix from the device and then stops itself. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {

	@Test
	public void serviceStopsAfterTheDevicesFix() {
		LocationManager lm = (LocationManager) SalesTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.40);
		fix.setTime(System.currentTimeMillis());
		// The only position offered is this last known fix; no update follows.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
