package com.privaria.beauty.newversion.newact;

/** On leaving: marks the map as no longer ready, so a load still under way draws no more markers. */
public class ExitTask extends Thread {

	private final NewYuePaoBaiDuActivity activity;

	public ExitTask(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mapReady = null;
	}
}
