package com.privaria.beauty.view;

import android.content.Context;
import android.widget.ToggleButton;

import com.privaria.beauty.R;

/**
 * The nearby screens' switch in the title bar: checked shows the list, unchecked the map.
 */
public class SwitchView extends ToggleButton {

	public SwitchView(Context context) {
		super(context);
		setTextOff(context.getString(R.string.nearby_show_list));
		setTextOn(context.getString(R.string.nearby_show_map));
		setChecked(false);
	}
}
