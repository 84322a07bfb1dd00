/*
 * Keeps a static reference to the running application and installs a CrashHandler as the default
 * handler for uncaught exceptions.
 */
package com.privaria.beauty.jvcr.activity;

import android.app.Application;

/**
 * Application class.
 */

public class VeeCameraApp extends Application {

	String TAG = "VeeCameraApp";

	private static VeeCameraApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}
}
