/*
 * Application subclass that holds whatever BestGirlTabActivity is passed to its setter.
 */
package com.privaria.beauty.zuimei;

import android.app.Application;

public class TempBestGirlApp extends Application {
	BestGirlTabActivity bestGirlTabActivity;

	public void setBestGirlTabActivity(BestGirlTabActivity activity) {
		this.bestGirlTabActivity = activity;
	}
}
