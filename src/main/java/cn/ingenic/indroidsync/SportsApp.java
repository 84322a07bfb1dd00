package cn.ingenic.indroidsync;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import entity.SportUser;

/**
 * The application as the nearby map screens know it; the program's application (BestGirlApp) is one.
 */
public abstract class SportsApp extends Application {

	public static int ScreenWidth;
	public NotificationManager mNotificationManager;
	/** The map the nearby screen shows. */
	public int mCurMapType;

	@Override
	public void onCreate() {
		super.onCreate();
		ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public abstract void addActivity(Activity activity);

	public abstract void removeActivity(Activity activity);

	/** The signed-in community user, or null without a session. */
	public abstract SportUser getSportUser();
}
