package com.privaria.beauty.newversion.newact;

/** Leaving the screen: its locating stops and the results still on their way are dropped. */
public class GaodeExitTask extends Thread {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeExitTask(NewYuePaoGaoDeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.stopLocation();
		activity.handler.removeCallbacksAndMessages(null);
	}
}
