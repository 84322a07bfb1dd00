/*
 * Switches the screen between the pull-to-refresh list and the map view, showing exactly one of
 * them.
 */
package com.privaria.beauty.newversion.newact;

import android.view.View;
import android.widget.CompoundButton;

import com.privaria.beauty.R;

/** Checked shows the list, unchecked the map. */
public class SwitchListener implements CompoundButton.OnCheckedChangeListener {

	private final NewYuePaoBaiDuActivity activity;

	public SwitchListener(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean showList) {
		// The two views always get opposite visibilities.
		activity.pullRefreshView.setVisibility(showList ? View.VISIBLE : View.GONE);
		activity.findViewById(R.id.bmapView).setVisibility(showList ? View.GONE : View.VISIBLE);
	}
}
