// Stand-in for the AMap (高德) location SDK's AMapLocationClient (com.amap.api.location; not served). It answers
// from the device's own LocationManager: on startLocation the listener gets the newest last-known fix of the
// device's providers (with the first line of its Geocoder address when the option asks for one), or a
// failure (error code 12) when the device has none.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		started = true;
		final AMapLocation location = fix();
		handler.post(new Runnable() {
			public void run() {
				if (started && listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void onDestroy() {
		started = false;
		listener = null;
	}

	private AMapLocation fix() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null) {
			AMapLocation failed = new AMapLocation("lbs");
			failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
			failed.setErrorInfo("定位失败");
			failed.setLocationDetail("no location from the device");
			return failed;
		}
		AMapLocation location = new AMapLocation(best);
		if (option.isNeedAddress() && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(best.getLatitude(),
						best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					location.setAddress(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "");
					location.setCountry(a.getCountryName());
					location.setProvince(a.getAdminArea());
					location.setCity(a.getLocality());
					location.setDistrict(a.getSubLocality());
				}
			} catch (Exception e) {
				// no address: the fix stands without one
			}
		}
		return location;
	}
}
