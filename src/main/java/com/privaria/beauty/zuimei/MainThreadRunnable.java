package com.privaria.beauty.zuimei;

/** Posted to the main thread by BestGirlApp.postMainTask: closes the app's progress dialog. */
public class MainThreadRunnable implements Runnable {

	private final BestGirlApp app;

	public MainThreadRunnable(BestGirlApp app) {
		this.app = app;
	}

	public void run() {
		app.dismissDialog();
	}
}
