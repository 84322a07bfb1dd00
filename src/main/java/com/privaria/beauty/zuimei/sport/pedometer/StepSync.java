package com.privaria.beauty.zuimei.sport.pedometer;

import android.content.Context;

/**
 * Sends today's steps and calories, counted since the last upload, to the community server.
 */
public class StepSync {

	public static void sync(Context context, String sessionId) {
		SportUtils.uploadSport(context, sessionId);
	}
}
