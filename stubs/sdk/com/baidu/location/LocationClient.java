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
	private boolean firstFixPending;
	private String coorType = "bd09ll";
	private int timeSpan;
	private final List<LocationChangedListener> changedListeners = new ArrayList<LocationChangedListener>();
	private final List<ReceiveListener> receiveListeners = new ArrayList<ReceiveListener>();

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

	/** Starts locating: the listeners get the first fix on the main thread, unless requestLocation asks first. */
	public void start() {
		started = true;
		firstFixPending = true;
		handler.post(new Runnable() {
			public void run() {
				if (firstFixPending && started) {
					firstFixPending = false;
					deliver();
				}
			}
		});
		// The change listeners hear of the position the device already has.
		if (lastKnownLocation() != null) {
			final List<LocationChangedListener> targets;
			synchronized (this) {
				targets = new ArrayList<LocationChangedListener>(changedListeners);
			}
			handler.post(new Runnable() {
				public void run() {
					for (LocationChangedListener l : targets) {
						l.onLocationChanged();
					}
				}
			});
		}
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
		synchronized (this) {
			if (listeners.isEmpty()) {
				return REQUEST_NO_LISTENER;
			}
		}
		firstFixPending = false;
		deliver();
		return REQUEST_OK;
	}

	private void deliver() {
		final List<BDLocationListener> targets;
		synchronized (this) {
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		final BDLocation location = targets.isEmpty() ? null : lastKnownLocation();
		if (location != null) {
			handler.post(new Runnable() {
				public void run() {
					for (BDLocationListener l : targets) {
						l.onReceiveLocation(location);
					}
				}
			});
		}
	}

	// ---- the older listener API: a change notice, then the fix as a JSON text ----

	/** Stops asking the device for fixes. */
	public void closeGPS() {
		stop();
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setTimeSpan(int millis) {
		timeSpan = millis;
	}

	public synchronized void addLocationChangedlistener(LocationChangedListener listener) {
		changedListeners.add(listener);
	}

	public synchronized void addRecerveListener(ReceiveListener listener) {
		receiveListeners.add(listener);
	}

	public synchronized void removeLocationChangedLiteners() {
		changedListeners.clear();
	}

	public synchronized void removeReceiveListeners() {
		receiveListeners.clear();
	}

	/**
	 * Sends the newest fix to the receive listeners on the main thread, as
	 * {"content":{"point":{"x":longitude,"y":latitude},"addr":{"detail":city}}}, as the SDK gives it; null without a fix.
	 */
	public void getLocation() {
		final List<ReceiveListener> targets;
		synchronized (this) {
			targets = new ArrayList<ReceiveListener>(receiveListeners);
		}
		BDLocation location = lastKnownLocation();
		String json = null;
		if (location != null) {
			try {
				org.json.JSONObject content = new org.json.JSONObject();
				content.put("point", new org.json.JSONObject().put("x", String.valueOf(location.getLongitude()))
						.put("y", String.valueOf(location.getLatitude())));
				content.put("addr", new org.json.JSONObject().put("detail",
						location.getCity() == null ? "" : location.getCity()));
				json = new org.json.JSONObject().put("content", content).toString();
			} catch (org.json.JSONException e) {
				json = null;
			}
		}
		final String result = json;
		handler.post(new Runnable() {
			public void run() {
				for (ReceiveListener l : targets) {
					l.onReceive(result);
				}
			}
		});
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
		location.setRadius(best.getAccuracy());
		location.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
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
