package com.privaria.beauty.zuimei;

import com.privaria.beauty.zuimei.datewidget.OnWheelChangedListener;
import com.privaria.beauty.zuimei.datewidget.WheelView;

/** Year or month turned in the birthday wheels: the day wheel gets that month's days. */
public class WheelChangeListener implements OnWheelChangedListener {

	private final UserEditActivity activity;

	public WheelChangeListener(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (activity.yearWheel != null && activity.monthWheel != null && activity.dayWheel != null) {
			activity.updateDayWheel(1920 + activity.yearWheel.getCurrentItem(),
					1 + activity.monthWheel.getCurrentItem());
		}
	}
}
