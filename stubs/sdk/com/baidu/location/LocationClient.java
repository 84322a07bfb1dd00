// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location; no registry serves the SDK).
// It answers from the device's own LocationManager: the newest last-known fix of its providers, and the
// city from Geocoder when the option asks for an address. Without a fix it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	/** requestLocation results, as the SDK gives them. */
	public static final int REQUEST_OK = 0;
	public static final int REQUEST_NOT_STARTED = 1;
	public static final int REQUEST_NO_LISTENER = 2;

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one fix; the listeners get it on the main thread. */
	public int requestLocation() {
		if (!started) {
			return REQUEST_NOT_STARTED;
		}
		final List<BDLocationListener> targets;
		synchronized (this) {
			if (listeners.isEmpty()) {
				return REQUEST_NO_LISTENER;
			}
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		final BDLocation location = lastKnownLocation();
		if (location != null) {
			handler.post(new Runnable() {
				public void run() {
					for (BDLocationListener l : targets) {
						l.onReceiveLocation(location);
					}
				}
			});
		}
		return REQUEST_OK;
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location l;
			try {
				l = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				continue;
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		if (best == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.setLatitude(best.getLatitude());
		location.setLongitude(best.getLongitude());
		location.setCoorType(option.getCoorType());
		if (option.isNeedAddress() && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.getDefault())
						.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					location.setCity(found.get(0).getLocality());
				}
			} catch (Exception e) {
				// no address: the fix goes without a city
			}
		}
		return location;
	}
}
