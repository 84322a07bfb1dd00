package com.privaria.beauty.location;

import com.privaria.beauty.bo.LocationResult;

/**
 * Receives the result of one location request, on the main thread.
 */
public interface ReceiveLocationListener {

	void onReceiveResult(LocationResult result);
}
