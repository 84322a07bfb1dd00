// Stand-in for the AMap (高德) 3D map SDK's SupportMapFragment (com.amap.api.maps; not served): a support-v4
// Fragment whose view is a plain empty frame and whose getMap() gives its AMap.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final AMap map = new AMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		map.onViewReady();
		return view;
	}

	public AMap getMap() {
		return map;
	}
}
