/*
 * Switches the screen between the pull-to-refresh list and the map view; exactly one of the two is
 * visible after each change.
 */
package com.privaria.beauty.newversion.newact;

import android.view.View;
import android.widget.CompoundButton;

import com.privaria.beauty.R;

/** The title bar's switch: checked shows the list, unchecked the map. */
public class GaodeSwitchListener implements CompoundButton.OnCheckedChangeListener {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeSwitchListener(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean showList) {
		// The list and the map are always given opposite visibilities, so the map is hidden while
		// the list shows.
		activity.pullRefreshView.setVisibility(showList ? View.VISIBLE : View.GONE);
		activity.findViewById(R.id.nearby_map).setVisibility(showList ? View.GONE : View.VISIBLE);
	}
}
