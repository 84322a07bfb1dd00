// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (no registry serves the SDK).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}
}
