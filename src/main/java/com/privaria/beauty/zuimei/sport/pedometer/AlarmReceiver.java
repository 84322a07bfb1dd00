package com.privaria.beauty.zuimei.sport.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The day's end alarm set by TimingManager: the steps counted so far go into the day's record and
 * the count starts again for the new day.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SportUtils.saveSportDB(context, StepService.mSteps);
		StepService.mSteps = 0;
	}
}
