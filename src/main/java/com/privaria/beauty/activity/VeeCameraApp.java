/*
 * Keeps a static reference to the Application for getAppContext and, at startup, installs
 * CrashHandler as the default handler for uncaught exceptions on all threads.
 */
package com.privaria.beauty.activity;

import android.app.Application;
import android.content.Context;

public class VeeCameraApp extends Application {

	private static VeeCameraApp context;
	String tag="VeeCameraApp";

	public static Context getAppContext() {
		// Returns null until onCreate has run.
		return VeeCameraApp.context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		VeeCameraApp.context = this;
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}
}
