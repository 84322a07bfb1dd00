package com.privaria.beauty.http.download.apk;

import android.content.Context;

import com.privaria.beauty.database.DatabaseHelper;

/**
 * The download state of the app's new version (table DOWNLOAD_INFO), kept so that a download
 * can resume.
 */
public class Dao {

	private final DatabaseHelper openHelper;

	public Dao(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	/** Forgets all download state. */
	public void delete() {
		openHelper.delete(openHelper.DOWNLOAD_INFO, null, null);
	}
}
