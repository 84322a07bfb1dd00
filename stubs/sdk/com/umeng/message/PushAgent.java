// Stand-in for the Umeng push SDK's agent: a push service that cannot be reached here, so it
// counts the app starts it is told of and delivers no messages.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private int appStarts;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
		appStarts++;
	}

	public int getAppStarts() {
		return appStarts;
	}
}
