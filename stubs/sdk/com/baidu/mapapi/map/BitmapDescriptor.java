// Stand-in for the Baidu map SDK's BitmapDescriptor (no registry serves the SDK): holds the view a marker
// icon was made from; nothing is drawn.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}
}
