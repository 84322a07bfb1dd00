// Stand-in for the AMap (高德) 3D map SDK's BitmapDescriptor (com.amap.api.maps.model; not served): a marker's
// picture.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
