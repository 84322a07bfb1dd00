package com.privaria.beauty.zuimei.sport.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.privaria.beauty.zuimei.sport.pedometer.StepService;

/**
 * On binding, the fragment hears the step service; the steps counted so far are saved into today's
 * record, which the fragment then shows.
 */
class StepServiceConnection implements ServiceConnection {

	private final StateSportsFragment fragment;

	StepServiceConnection(StateSportsFragment fragment) {
		this.fragment = fragment;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.stepService = ((StepService.StepBinder) service).getService();
		fragment.stepService.registerCallback(fragment.stepListener);
		fragment.stepService.reloadSettings();
		if (fragment.getActivity() != null) {
			fragment.stepService.save(fragment.getActivity().getApplicationContext());
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		fragment.stepService = null;
	}
}
