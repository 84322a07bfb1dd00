package com.privaria.beauty.zuimei.coolcamera;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Me tab's page of the shares the user collected; the server keeps none, so it shows its note.
 */
public class CollectFragment extends MeTabFragment {

	@Override
	List load(String token, String uid) {
		return new ArrayList();
	}

	@Override
	BaseAdapter adapter() {
		return new CoolCameraAdapter(getActivity(), app, items, "activity");
	}
}
