/*
 * Application-wide state for the app: the Application instance that screens, tasks and listeners
 * reach through the static getInstance and getAppContext. onCreate must run first, because it sets
 * the instance, the context, the main-thread Handler, the location clients, the download manager
 * and two broadcast receivers that the other methods read. Screens register Handlers here, and
 * notifyTabChanged sends each of them a refresh message when a tab changes. Background tasks log
 * in and load the user's points. Location listeners copy each fix into static holders. The
 * image-board account is restored from, and saved to, the "huaban" preferences.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;

import cn.ingenic.indroidsync.SportsApp;
import entity.SportUser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.huaban.api.HuabanAPI;
import com.huaban.api.model.AuthToken;
import com.huaban.api.model.User;
import com.privaria.beauty.R;
import com.privaria.beauty.util.VersionUtils;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.ApiResult;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.entity.Ads;
import com.privaria.beauty.zuimei.api.entity.ItemsCate;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.bitmap.util.CacheUtils;
import com.privaria.beauty.zuimei.dao.BestGirlDAO;
import com.privaria.beauty.zuimei.data.entity.UserStatus;
import com.privaria.beauty.zuimei.bitmap.util.ImageCache;
import com.privaria.beauty.zuimei.bitmap.util.ImageFetcher;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;
import com.privaria.beauty.zuimei.bitmap.util.ImageLoader2;
import com.privaria.beauty.zuimei.bitmap.util.ResizingImageLoader;
import com.privaria.beauty.zuimei.image.ImageLoader;
import com.privaria.beauty.zuimei.service.BestgirlService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BestGirlApp extends SportsApp {

	/**
	 * Set in onCreate and null before it; getAppContext, getContext, dpToPx, getImageLoader and
	 * installDownloadedApk all read it.
	 */
	static Context appContext;
	private static BestGirlApp instance;
	public boolean isLaunched = false;
	private LoginActivity loginActivity = null;
	private List listY = new ArrayList();
	private Bitmap cachedBitmapZ = null;
	private List listC = new ArrayList();
	public static LocationClient locationClient = null;
	private static LocationReceiver locationListener;
	private static ImageLoader imageLoader = null;
	/**
	 * Activities added by addActivity, without duplicates, dropped by removeActivity, and finished
	 * together by removeAllActivity.
	 */
	private List activityStack = new ArrayList();
	/**
	 * Set by LoginTask; separate from the login flag further down, which is the one getSportUser
	 * checks.
	 */
	private boolean loggedIn = false;
	public String deviceId;
	public String appVersion;
	private PointsInfo userInfo = new PointsInfo();
	private UserCache userCache = null;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public int tabBarHeight;
	public int tabContentHeight;
	public static boolean isRunning = false;
	public static Message pendingMessage = null;
	private int imageWidth = 480;
	private int imageHeight = 640;
	public NotificationManager notificationManager;
	private static String currentTab = "";
	public static String currentCity = "";
	public static boolean isNetworkAvailable = false;
	public static boolean isDownloading = false;
	private BroadcastReceiver networkReceiver;
	public static Boolean isFirstLaunch = false;
	public static boolean isDebug = false;
	private int startX;
	private int startY;
	private String packageName;
	private ActivityManager activityManager;
	public int userLevel;

	private String loginToken;
	private Bitmap cachedBitmap;
	/**
	 * Registered in onCreate for the download manager's download-complete broadcast.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
	DownloadManager downloadManager;
	/**
	 * -1 until downloadApk enqueues a request; installDownloadedApk queries the download manager
	 * with this id.
	 */
	private long downloadId = -1;
	private int tokenA = 13016;
	private int tokenB = 36718;
	public static boolean isUpdating = false;
	/**
	 * Only the latest dialog from showProgressDialog is held, so dismissDialog closes that one and
	 * no earlier one.
	 */
	private Dialog progressDialog = null;
	/**
	 * onCreate sets its position to x 0, y 162, and getWindowParams hands out this same object.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	public boolean isVisible = false;
	public boolean isEnabled = true;
	public boolean isOnline;
	public boolean isStarted;
	/** a field-sales form's values are being changed (a photo taken, ...) */
	public boolean isSubmitActive;

	/**
	 * 取得当前日期 yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		// SimpleDateFormat uses the device's default time zone, so the date follows the local
		// clock at midnight.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

	/**
	 * 系统像素点转换
	 */
	public static int dpToPx(float dp) {
		// Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
		// values to the nearest pixel. At density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21.
		final float scale = BestGirlApp.getAppContext().getResources()
				.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	// 初始化 跨目录存储
	public static ImageLoader2 initCacheLoader(Context mContext) {
		// Picks a cache root, publishes it in NetworkUtil's static paths, and returns a loader
		// whose images go in the ".photoframes" folder under that root. The external cache is used
		// only when an SD card is present and has at least 5 MiB free; otherwise the app's
		// internal cache is used.
		String destPath;
		File sdDir = null;
		boolean sdCardExist = NetworkUtil.hasSdCard();
		// 5 MiB is 5,242,880 bytes, the minimum free space that lets the external cache be chosen.
		int DISK_CACHE_SIZE = 1024 * 1024 * 5;
		if (sdCardExist) {
			sdDir = new File(CacheUtils.getExternalCacheDir(mContext).getPath());
			Log.d("LocationInfoManager", "hasSDCard:" + sdCardExist);
		}
		if (sdCardExist && sdDir != null && CacheUtils.getUsableSpace(sdDir) >= DISK_CACHE_SIZE) {
			destPath = CacheUtils.getExternalCacheDir(mContext).getPath();
		} else {
			destPath = mContext.getCacheDir().getPath();
		}
		// These static paths are shared with initCacheLoaderWithSize, so whichever of the two runs
		// last sets the base path.
		NetworkUtil.downloadBasePath = destPath;
		NetworkUtil.photoFramesPath = NetworkUtil.downloadBasePath + "/.photoframes/";
		Log.d("LocationInfoManager", "BestGirlUtilities.DOWNLOAD_BASE_PATH:"
				+ NetworkUtil.downloadBasePath);
		// Photo-frame images are loaded at 640 by 640, and the disk cache lives in the same
		// folder.
		ImageLoader2 result = new ResizingImageLoader(mContext, 640, 640,
				NetworkUtil.photoFramesPath);
		result.setImageCache(new ImageCache(new ImageCache.CacheParams(NetworkUtil.photoFramesPath)));
		return result;
	}

	/**
	 * 初始化图片跨目录存储，按大小
	 */
	public static ImageLoader2 initCacheLoaderWithSize(Context mContext,
			int width, int height) {
		// Same choice of root as initCacheLoader, but this variant also sets the download and
		// recycle folders and caches in ".download" at the caller's size.
		String destPath;
		File sdDir = null;
		boolean sdCardExist = NetworkUtil.hasSdCard();
		int DISK_CACHE_SIZE = 1024 * 1024 * 5;
		if (sdCardExist) {
			sdDir = new File(CacheUtils.getExternalCacheDir(mContext).getPath());
			Log.d("LocationInfoManager", "hasSDCard:" + sdCardExist);
		}
		if (sdCardExist && sdDir != null && CacheUtils.getUsableSpace(sdDir) >= DISK_CACHE_SIZE) {
			destPath = CacheUtils.getExternalCacheDir(mContext).getPath();
		} else {
			destPath = mContext.getCacheDir().getPath();
		}
		// Zero or negative sizes fall back to 480 by 640; for example, (0, 300) becomes 480 by
		// 640.
		if (width <= 0 || height <= 0) {
			width = 480;
			height = 640;
		}
		NetworkUtil.downloadBasePath = destPath;
		// All three folders hang off the chosen root, such as "<root>/.download/".
		NetworkUtil.downloadPath = NetworkUtil.downloadBasePath + "/.download/";
		NetworkUtil.recyclePath = NetworkUtil.downloadBasePath + "/.recycle/";
		NetworkUtil.photoFramesPath = NetworkUtil.downloadBasePath + "/.photoframes/";
		Log.d("LocationInfoManager", "BestGirlUtilities.DOWNLOAD_BASE_PATH:"
				+ NetworkUtil.downloadBasePath);
		ImageLoader2 result = new ResizingImageLoader(mContext, width, height,
				NetworkUtil.downloadPath);
		result.setImageCache(new ImageCache(new ImageCache.CacheParams(NetworkUtil.downloadPath)));
		return result;
	}

	/**
	 * True for NUL and for any char outside tab, line feed, carriage return, 0x20–0xD7FF and
	 * 0xE000–0xFFFD; removeInvalidChars strips these.
	 */
	private static boolean isInvalidXmlChar(char ch) {
		return ch == 0x00
				|| (ch != 0x09
				&& ch != 0x0A
				&& ch != 0x0D
				&& (ch < 0x20 || ch > 0xd7ff)
				&& (ch < 0xe000 || ch > 0xfffd)
				&& (ch < 0x00010000 || ch > 0x0010ffff));
	}

	// 下载完成后安装apk
	static void installDownloadedApk(BestGirlApp app) {
		// Looks up the stored download id and, if that download finished successfully, opens the
		// package installer on the apk. Any other status, or no matching row, does nothing.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(app.downloadId);
		Cursor cursor = app.downloadManager.query(query);
		// The cursor is closed in finally, so it is released even if reading a column throws.
		try {
		if (cursor.moveToFirst()) {
			switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
			case DownloadManager.STATUS_SUCCESSFUL: {
				Log.v("down", "下载完成");
				// The same fixed file that downloadApk checks before enqueueing.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/download/360safe.apk");
				Intent i = new Intent();
				// NEW_TASK is required because the activity is started from the application
				// context, not from an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(android.content.Intent.ACTION_VIEW);
				i.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				appContext.startActivity(i);
				break;
			}
			default:
				break;
			}
		}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Sends message 99999 to the registered handlers so that lists other than the one named
	 * refresh. Handlers that are null are skipped. tabName must not be null, since equals is
	 * called on it.
	 */
	public static void notifyTabChanged(String tabName) {

		// The "me" handler gets the message whatever the tab.
		if (BestGirlApp.getInstance().getMeHandler() != null)
			BestGirlApp
					.getInstance()
					.getMeHandler()
					.sendMessage(
							BestGirlApp.getInstance().getMeHandler()
									.obtainMessage(99999));

		// Each named tab leaves out its own list handler: "myfind" skips handlerAi, "favorite"
		// skips handlerAj, "like" skips handlerAk, "follow" skips handlerAl and "find" skips
		// shareHandler.
		if (tabName.equals("myfind")) {
			if (BestGirlApp.getInstance().handlerAj != null)
				BestGirlApp
						.getInstance()
						.handlerAj
						.sendMessage(
								BestGirlApp.getInstance().handlerAj
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAk != null)
				BestGirlApp
						.getInstance()
						.handlerAk
						.sendMessage(
								BestGirlApp.getInstance().handlerAk
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().getHandlerAl() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAl()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAl()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().shareHandler != null)
				BestGirlApp
						.getInstance()
						.shareHandler
						.sendMessage(
								BestGirlApp.getInstance().shareHandler
										.obtainMessage(99999));
		} else if (tabName.equals("favorite")) {
			if (BestGirlApp.getInstance().getHandlerAi() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAi()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAi()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAk != null)
				BestGirlApp
						.getInstance()
						.handlerAk
						.sendMessage(
								BestGirlApp.getInstance().handlerAk
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().getHandlerAl() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAl()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAl()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().shareHandler != null)
				BestGirlApp
						.getInstance()
						.shareHandler
						.sendMessage(
								BestGirlApp.getInstance().shareHandler
										.obtainMessage(99999));
		} else if (tabName.equals("like")) {
			if (BestGirlApp.getInstance().getHandlerAi() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAi()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAi()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAj != null)
				BestGirlApp
						.getInstance()
						.handlerAj
						.sendMessage(
								BestGirlApp.getInstance().handlerAj
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().getHandlerAl() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAl()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAl()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().shareHandler != null)
				BestGirlApp
						.getInstance()
						.shareHandler
						.sendMessage(
								BestGirlApp.getInstance().shareHandler
										.obtainMessage(99999));
		} else if (tabName.equals("follow")) {
			if (BestGirlApp.getInstance().getHandlerAi() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAi()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAi()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAj != null)
				BestGirlApp
						.getInstance()
						.handlerAj
						.sendMessage(
								BestGirlApp.getInstance().handlerAj
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAk != null)
				BestGirlApp
						.getInstance()
						.handlerAk
						.sendMessage(
								BestGirlApp.getInstance().handlerAk
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().shareHandler != null)
				BestGirlApp
						.getInstance()
						.shareHandler
						.sendMessage(
								BestGirlApp.getInstance().shareHandler
										.obtainMessage(99999));
		} else if (tabName.equals("find")) {
			if (BestGirlApp.getInstance().getHandlerAi() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAi()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAi()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAj != null)
				BestGirlApp
						.getInstance()
						.handlerAj
						.sendMessage(
								BestGirlApp.getInstance().handlerAj
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAk != null)
				BestGirlApp
						.getInstance()
						.handlerAk
						.sendMessage(
								BestGirlApp.getInstance().handlerAk
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().getHandlerAl() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAl()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAl()
										.obtainMessage(99999));
		} else if (tabName.equals("activity")) {
			// "activity" reaches all five list handlers, the same as an unknown tab name.
			if (BestGirlApp.getInstance().getHandlerAi() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAi()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAi()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAj != null)
				BestGirlApp
						.getInstance()
						.handlerAj
						.sendMessage(
								BestGirlApp.getInstance().handlerAj
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAk != null)
				BestGirlApp
						.getInstance()
						.handlerAk
						.sendMessage(
								BestGirlApp.getInstance().handlerAk
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().getHandlerAl() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAl()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAl()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().shareHandler != null)
				BestGirlApp
						.getInstance()
						.shareHandler
						.sendMessage(
								BestGirlApp.getInstance().shareHandler
										.obtainMessage(99999));
		} else {
			// Any other name, including "", messages every list handler.
			if (BestGirlApp.getInstance().getHandlerAi() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAi()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAi()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAj != null)
				BestGirlApp
						.getInstance()
						.handlerAj
						.sendMessage(
								BestGirlApp.getInstance().handlerAj
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().handlerAk != null)
				BestGirlApp
						.getInstance()
						.handlerAk
						.sendMessage(
								BestGirlApp.getInstance().handlerAk
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().getHandlerAl() != null)
				BestGirlApp
						.getInstance()
						.getHandlerAl()
						.sendMessage(
								BestGirlApp.getInstance().getHandlerAl()
										.obtainMessage(99999));
			if (BestGirlApp.getInstance().shareHandler != null)
				BestGirlApp
						.getInstance()
						.shareHandler
						.sendMessage(
								BestGirlApp.getInstance().shareHandler
										.obtainMessage(99999));
		}

	}

	/**
	 * Location listener, used to receive location callbacks from the
	 * location client.
	 */
	public final class LocationReceiver implements BDLocationListener {
		/**
		 * Only GPS, network, offline and cached fixes are kept; errors and other types are
		 * ignored.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location maps to 0, which matches none of the accepted types, so the method
			// returns without touching location.
			int locType = location == null ? 0 : location.getLocType();
			if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
					|| locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeCacheLocation) {
				// Coordinates are stored as decimal strings in LocationInfo's static fields, which
				// other readers see as soon as they are written.
				LocationInfo.latitude = Double.toString(location.getLatitude());
				LocationInfo.longitude = Double.toString(location.getLongitude());
				Log.i("location",
						"这里" + LocationInfo.latitude
								+ ","
								+ LocationInfo.longitude);
				currentCity = location.getCity();
				Log.i("location", "城市" + currentCity);

				// Each accepted fix starts a new thread, so several fixes in a row mean several
				// threads.
				Thread thread = new Thread( new LocationUpdateRunnable(this));
				thread.start();
			}
		}
	}

	public static String removeInvalidChars(String str) {
		boolean needsReplacement = false;

		// The first pass only detects a bad char and stops at the first one, so clean strings are
		// not copied.
		if (str != null && !str.equals("")) {
			for (int idx = 0, n = str.length(); idx < n; idx++) {
				if (isInvalidXmlChar(str.charAt(idx))) {
					needsReplacement = true;
					break;
				}
			}
		}

		String returnValue;

		// nothing to do if the string does not contain invalid chars.
		if (!needsReplacement)
			returnValue = str;
		else {
			// The builder is created only when a valid char turns up, so a string made entirely of
			// invalid chars leaves it null.
			StringBuilder sb = null;
			for (int idx = 0, n = str.length(); idx < n; idx++) {
				char currentChar = str.charAt(idx);
				if (!isInvalidXmlChar(currentChar)) {
					if (sb == null)
						sb = new StringBuilder(str.length());

					sb.append(currentChar);
				}
			}
			// A null builder means nothing survived, and the result is "".
			if (sb == null)
				returnValue = "";
			else if (sb.length() != str.length())
				returnValue = sb.toString();
			else
				returnValue = str;

		}

		return returnValue;

	}

	/**
	 * Loads the user's points in the background and stores the level on the app when the result
	 * arrives on the main thread.
	 */
	final class UserInfoLoadTask extends AsyncTask {
		private BestGirlApp app;

		UserInfoLoadTask() {
			super();
			// Keeps the outer application, so onPostExecute writes the level on it.
			app = BestGirlApp.this;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadUserInfo();
		}

		@Override
		protected void onPostExecute(Object result) {
			PointsInfo info = (PointsInfo) result;
			super.onPostExecute(info);
			// A failed or skipped load gives null, and the previous level stays.
			if (info != null) {
				app.userLevel = info.getLevel();
			}
		}

		private PointsInfo loadUserInfo() {
			PointsInfo userInfo = null;
			try {
				// The empty check comes first because "".equals(null) is false, so a null token
				// reaches the second test and is skipped without an exception.
				if (!"".equals(app.getLoginToken())
						&& app.getLoginToken() != null) {
					userInfo = ApiClient.getPointsInfo(app.getLoginToken());
				}
				
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e2) {
				e2.printStackTrace();
			}
			return userInfo;
		}

	}

	/**
	 * Created on first use from appContext and kept in a static field; nothing synchronises it, so
	 * it is meant for the main thread.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(appContext);
		}
		return imageLoader;
	}

	/**
	 * @return the global application instance.
	 */
	public static BestGirlApp getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	/**
	 * 停止系统定位
	 */
	public static void stopLocation() {
		// Unregisters the current listener and stops the client. The static listener reference
		// stays, and registerLocation unregisters it again before replacing it.
		if (null != locationClient) {
			if (locationListener != null) {
				locationClient.unRegisterLocationListener(locationListener);
			}
			locationClient.stop();
			Log.i("unregisterLocation", "注销定位监听！");
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public Bitmap getCachedBitmapZ() {
		return cachedBitmapZ;
	}

	public Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

	/**
	 * Runs a MainThreadRunnable on the main looper; mainHandler is created in onCreate, so calling
	 * this earlier throws.
	 */
	public void postMainTask() {
		mainHandler.post(new MainThreadRunnable(this));
	}

	private Handler mainHandler;

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public int getPendingCount() {
		return pendingCount;
	}

	private int pendingCount;
	private Handler handlerV;

	public Handler getHandlerAb() {
		return handlerAb;
	}

	public void setPendingCount(int i) {
		pendingCount = i;
	}

	/**
	 * Handlers that screens register through the setters and that other code reads through the
	 * getters to message those screens. Each is null until set, and a later set replaces the
	 * earlier one.
	 */
	private Handler handlerAb;
	private Handler handlerAc;
	private Handler handlerAd;
	private Handler handlerAe;
	private Handler handlerAf;
	private Handler meHandler;
	private Handler shareHandler;
	private Handler handlerAi;
	private Handler handlerAj;
	private Handler handlerAk;
	private Handler handlerAl;
	private Handler pictureHandler;

	/**
	 * Adds the activity unless it is already present. An empty list accepts the first activity
	 * through the second test.
	 */
	public void addActivity(Activity activity) {
		if (activityStack != null && activityStack.size() > 0)
			if (!activityStack.contains(activity))
				activityStack.add(activity);

		if (activityStack == null || !(activityStack.size() > 0))
			activityStack.add(activity);

	}

	// 下载并安装apk
	public void downloadApk(DownloadManager.Request request) {
		// If the fixed apk file already exists it is opened for installing right away; otherwise
		// the request is queued. onCreate must have run so that downloadManager is set.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/download/360safe.apk");
		if (file.exists()) {
			Intent i = new Intent();
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			appContext.startActivity(i);
		} else {
			// The id is kept so that installDownloadedApk can find this download when it
			// completes.
			downloadId = downloadManager.enqueue(request);
		}
	}

	public void setCachedBitmap(Bitmap bitmap) {
		cachedBitmap = bitmap;
	}

	public void setShareHandler(Handler handler) {
		shareHandler = handler;
	}

	public void setLoginActivity(LoginActivity activity) {
		loginActivity = activity;
	}

	/**
	 * A null info is stored, but the user status keeps its last counts.
	 */
	public void setUserInfo(PointsInfo info) {
		userInfo = info;
		if (info != null) {
			userStatus.update(info);
		}
	}

	/**
	 * One status object for the app's lifetime; setUserInfo updates it in place, so a reference
	 * taken from getUserStatus sees later counts.
	 */
	private final UserStatus userStatus = new UserStatus();

	/** The counts the coolcamera menu shows, taken from the user's account. */
	public UserStatus getUserStatus() {
		return userStatus;
	}

	public Handler getShareHandler() {
		return shareHandler;
	}

	// The list handlers by the tab whose list they refresh (as notifyTabChanged skips each tab's own).
	public Handler getFindHandler() {
		return shareHandler;
	}

	public Handler getMyFindHandler() {
		return handlerAi;
	}

	public Handler getFavoriteHandler() {
		return handlerAj;
	}

	public Handler getLikeHandler() {
		return handlerAk;
	}

	public Handler getFollowHandler() {
		return handlerAl;
	}

	public Handler getDefaultHandler() {
		return shareHandler;
	}

	/** The meeting screen's handler (field sales, second version): message 100 = a schedule was added. */
	private Handler meetHandler;

	public Handler getMeetHandler() {
		return meetHandler;
	}

	public void setMeetHandler(Handler handler) {
		meetHandler = handler;
	}

	/** The home menu while the home screen shows it (menu folders' screens open menus through it). */
	private com.privaria.beauty.activity.fragment.HomeMenuFragment homeMenuFragment;

	public com.privaria.beauty.activity.fragment.HomeMenuFragment getHomeMenuFragment() {
		return homeMenuFragment;
	}

	public void setHomeMenuFragment(com.privaria.beauty.activity.fragment.HomeMenuFragment fragment) {
		homeMenuFragment = fragment;
	}

	public void setLoginToken(String token) {
		loginToken = token;
	}

	public void setLoggedIn(boolean b) {
		loggedIn = b;
	}

	public Handler getHandlerAc() {
		return handlerAc;
	}

	/**
	 * An activity that is not in the list leaves it unchanged.
	 */
	public void removeActivity(Activity activity) {
		if (activityStack != null && activityStack.size() > 0)
			if (activityStack.contains(activity))
				activityStack.remove(activity);
	}

	/**
	 * Shows a wait dialog that touches outside cannot cancel; the context must be an Activity
	 * because of the cast to reach its inflater.
	 */
	public void showProgressDialog(Context context) {
		progressDialog = new Dialog(context, R.style.bestgirl_dialog);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater
				.inflate(R.layout.bestgirl_progressdialog, null);
		TextView message = (TextView) layout.findViewById(R.id.message);
		message.setText(getResources().getString(R.string.bestgirl_wait));
		// 80 percent of the static screenWidth, for example 720 px gives 576 px; while screenWidth
		// is 0 no minimum width applies.
		layout.setMinimumWidth((int) (screenWidth * 0.8));
		progressDialog.setContentView(layout);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public Handler getHandlerAf() {
		return handlerAf;
	}

	public Handler getHandlerAe() {
		return handlerAe;
	}

	public void setHandlerAb(Handler handler) {
		handlerAb = handler;
	}

	public void setHandlerAd(Handler handler) {
		handlerAd = handler;
	}

	public Handler getHandlerAd() {
		return handlerAd;
	}

	public void setHandlerAc(Handler handler) {
		handlerAc = handler;
	}

	public void setHandlerAe(Handler handler) {
		handlerAe = handler;
	}

	public Handler getPictureHandler() {
		return pictureHandler;
	}

	public void setPictureHandler(Handler handler) {
		pictureHandler = handler;
	}

	public Handler getMeHandler() {
		return meHandler;
	}

	public void setMeHandler(Handler handler) {
		meHandler = handler;
	}

	public Handler getHandlerAi() {
		return handlerAi;
	}

	public void setHandlerAi(Handler handler) {
		handlerAi = handler;
	}

	public Handler getHandlerAl() {
		return handlerAl;
	}

	public void setHandlerAj(Handler handler) {
		handlerAj = handler;
	}

	public Handler getBadgeHandler() {
		return badgeHandler;
	}

	public void setHandlerAk(Handler handler) {
		handlerAk = handler;
	}

	public Handler getHandlerAa() {
		return handlerAa;
	}

	public void setHandlerAl(Handler handler) {
		handlerAl = handler;
	}

	/**
	 * Set through setPublishHandler; it has no getter here and is read from the same package.
	 */
	Handler publishHandler;

	public Handler getHandlerV() {
		return handlerV;
	}

	public void setBadgeHandler(Handler handler) {
		badgeHandler = handler;
	}

	private Handler badgeHandler;

	public Handler getInputHandler() {
		return inputHandler;
	}

	public void setHandlerAa(Handler handler) {
		handlerAa = handler;
	}

	private Handler inputHandler;
	private Handler handlerAa;

	/**
	 * Each call makes a new task, because an AsyncTask instance can be executed only once.
	 */
	public void startUserLoad() {
		new UserInfoLoadTask().execute(new Integer[0]);
	}

	public void setHandlerV(Handler handler) {
		handlerV = handler;
	}

	public void setInputHandler(Handler handler) {
		inputHandler = handler;
	}

	/**
	 * 判断程序是否在前台运行
	 */
	public boolean isAppForeground() {
		// Needs activityManager and packageName from onCreate. Returns true when a running process
		// with this package name has foreground importance; a null process list gives false.
		List<ActivityManager.RunningAppProcessInfo> list = activityManager
				.getRunningAppProcesses();
		if (list != null) {
			Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				ActivityManager.RunningAppProcessInfo appProcess = iterator
						.next();
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Logs in again in the background with the saved credentials and, on any answer from the
	 * server, starts PostLoginTask.
	 */
	final class LoginTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return this.loadLoginInfo();
		}

		@Override
		protected void onPostExecute(Object result) {
			ApiResult apiResult = (ApiResult) result;
			if (apiResult != null) {
				// A status of -1 marks a failed login, so the online flag, token and logged-in
				// state are updated only for other statuses.
				if (apiResult != null && apiResult.getStatus() != -1) {
					isOnline = true;
					setLoginToken(apiResult.getToken());
					setLoggedIn(true);

				}
				// PostLoginTask runs for every non-null result, including a failed login; an
				// ApiException leaves the result null and skips it.
				new PostLoginTask(this)
						.execute(new Void[0]);
			}
		}

		// load user login info
		private ApiResult loadLoginInfo() {
			ApiResult apiResult = null;
			// Missing preferences give empty account and password strings, which are still sent to
			// the server.
			SharedPreferences sp = getSharedPreferences("user_login_info",
					Context.MODE_PRIVATE);
			try {
				apiResult = ApiClient.login(sp.getString("account", ""),
						sp.getString("pwd", ""));
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return apiResult;

		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The context and instance are set before anything else, because the static helpers and
		// inner classes reach the app through them.
		appContext = getApplicationContext();
		instance = this;
		// the field-sales screens show pictures through Universal Image Loader
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageName = getPackageName();// 主要用来判断程序是否在前台运行

		isLaunched = false;
		isOnline = true;
		isStarted = false;
		// 启动服务
		Intent intent = new Intent(appContext, BestgirlService.class);
		// The service is started on every process start.
		appContext.startService(intent);
		startX = 0;
		startY = 0;
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When the device gives no id, a random UUID is used; it is not saved, so it changes on
		// each start.
		String id = telephonyManager.getDeviceId();
		if (id == null || id.equals("")) {
			id = UUID.randomUUID().toString();
		}
		this.deviceId = id;
		this.appVersion = VersionUtils.getVersionName(this.getApplicationContext());
		Log.e("LocationInfoManager", "appVersion-----------" + appVersion);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Bound to the main looper, so work posted by postMainTask runs on the UI thread whichever
		// thread posts it.
		mainHandler = new Handler(Looper.getMainLooper());
		// 极光推送: the 汇聊 pushes reach activity.jpush.JPushBaseReceiver
		cn.jpush.android.api.JPushInterface.init(this);
		// 创建定位客户端
		locationClient = new LocationClient(this);
		windowParams.x = 0;
		windowParams.y = 162;
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// The download receiver is tied to the application context for the life of the process.
		registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// 注册网络监听
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registers the connectivity listener for network changes.
		networkReceiver = new NetworkChangeReceiver(
				this);
		registerReceiver(networkReceiver, mFilter);
		mExceptionHandler = new BestgirlExceptionHandler();
		// A second location client, used by the nearby and "me" pages, separate from the static
		// locationClient.
		mClient = new LocationClient(this);
	}

	public void setPublishHandler(Handler handler) {
		publishHandler = handler;
	}

	/**
	 * Created on first use; nothing synchronises it.
	 */
	public UserCache getUserCache() {
		if (userCache == null)
			userCache = new UserCache();
		return userCache;
	}

	public PointsInfo getUserInfo() {
		return userInfo;
	}

	public boolean isEnabledFlag() {
		return isEnabled;
	}

	/**
	 * 终止应用
	 */
	public void removeAllActivity() {
		// Finishes each tracked activity, then empties the list so that later calls to addActivity
		// start fresh.
		Log.v("LocationInfoManager", "wmh removeAllActivity activitys.size() is "
				+ activityStack.size());
		if (activityStack != null && activityStack.size() > 0)
			for (Activity activity : (List<Activity>) activityStack)
				activity.finish();

		if (activityStack != null)
			activityStack.clear();
	}

	public LoginActivity getLoginActivity() {
		return loginActivity;
	}

	/**
	 * Helper method to register for system location requests.
	 */
	public int registerLocation() {
		// Replaces any earlier listener, configures the client for high-accuracy fixes with
		// addresses, starts it and requests a fix. The request's result code is logged and
		// returned.
		LocationClientOption option = null;
		if (locationClient != null && locationListener != null) {
			// The old listener is removed first so that two listeners do not both receive the same
			// fixes.
			locationClient.unRegisterLocationListener(locationListener);
		}
		locationListener = new LocationReceiver();
		if (locationClient == null) {
			// A client stopped by stopLocation is reused; one is created here only if none exists.
			locationClient = new LocationClient(appContext);
		}
		if (locationClient != null) {
			locationClient.registerLocationListener(locationListener);
			option = new LocationClientOption();
			option
					.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd0911");
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
			locationClient.start();
			Log.i("registerLocation", "注册定位监听！--->new");
		}
		int ret = locationClient.requestLocation();
		Log.i("requestLocation", "id = " + ret);

		return ret;
	}

	public String getLoginToken() {
		return loginToken;
	}


	// ---- the community: session, signed-in user, screens ----

	/** The last exception message posted to the exception handler (1 session out, 2 net error). */
	public static Message eMsg = null;
	/** The signed-in account is an administrator (login flag 1). */
	public static boolean mIsAdmin = false;
	/** The last phone login succeeded. */
	public static boolean loginFlag = false;
	/**
	 * Empty until a session is set; getSportUser treats empty as signed out.
	 */
	private String sessionId = "";
	private boolean login = false;
	private UserDetail bestgirlUser = null;
	private BestgirlExceptionHandler mExceptionHandler = null;
	/**
	 * The setters replace these lists, and the getters return the live lists, so callers share any
	 * changes.
	 */
	private List<ItemsCate> itemCates = new ArrayList<ItemsCate>();
	private List<Ads> adsCates = new ArrayList<Ads>();

	private BestGirlMain bestGirlMain = null;
	/** The location client of the nearby and "me" pages. */
	public LocationClient mClient = null;
	private BestGirlTabActivity bestGirlTabActivity = null;
	private BestGirlDetails bestgirlDetails = null;
	private MoreOrMeAcitivity moreOrMeActivity = null;

	public BestGirlTabActivity getBestGirlTabActivity() {
		return bestGirlTabActivity;
	}

	public void setBestGirlTabActivity(BestGirlTabActivity activity) {
		bestGirlTabActivity = activity;
	}

	public BestGirlDetails getBestgirlDetails() {
		return bestgirlDetails;
	}

	public void setBestgirlDetails(BestGirlDetails activity) {
		bestgirlDetails = activity;
	}

	private com.privaria.beauty.zuimei.sport.activity.SlimDetails slimDetails = null;

	public void setSlimDetails(com.privaria.beauty.zuimei.sport.activity.SlimDetails activity) {
		slimDetails = activity;
	}

	public MoreOrMeAcitivity getMoreOrMeActivity() {
		return moreOrMeActivity;
	}

	public void setMoreOrMeActivity(MoreOrMeAcitivity activity) {
		moreOrMeActivity = activity;
	}

	/** A location change: asks the client for the new fix. */
	public class LocateChangeListener implements com.baidu.location.LocationChangedListener {
		@Override
		public void onLocationChanged() {
			// Uses mClient, while LocationChangedListener below uses the static locationClient.
			if (mClient != null) {
				mClient.getLocation();
			}
		}
	}

	/** A fix: kept in LocationInfo for the pages that send it to the server. */
	public class LocateReciveListener implements com.baidu.location.ReceiveListener {
		@Override
		public void onReceive(String res) {
			// A null result is dropped; otherwise LocationJsonParse handles the text.
			if (res != null) {
				new LocationJsonParse(res).parse();
			}
		}
	}
	private BestGirlDAO bestGirlDAO = null;

	/** The community's local database. */
	public synchronized BestGirlDAO getBestGirlDAO() {
		// Synchronized, so threads calling at the same moment share a single DAO instance.
		if (bestGirlDAO == null) {
			bestGirlDAO = new BestGirlDAO(this);
		}
		return bestGirlDAO;
	}

	public BestGirlMain getBestGirlMain() {
		return bestGirlMain;
	}

	public void setBestGirlMain(BestGirlMain main) {
		bestGirlMain = main;
	}

	public static Context getContext() {
		return appContext;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public SportUser getSportUser() {
		// A SportUser exists only while the login flag is set and the session id is non-empty;
		// otherwise the result is null.
		return login && sessionId != null && sessionId.length() > 0 ? new SportUser(sessionId) : null;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public UserDetail getBestgirlUser() {
		return bestgirlUser;
	}

	public void setBestgirlUser(UserDetail user) {
		bestgirlUser = user;
	}

	/** Signs out: forgets the user and the session. */
	public void clearBestgirlUser() {
		// Resetting both the session and the flag makes getSportUser return null from now on.
		bestgirlUser = null;
		sessionId = "";
		login = false;
	}

	public BestgirlExceptionHandler getmExceptionHandler() {
		return mExceptionHandler;
	}

	public List<ItemsCate> getItemCates() {
		return itemCates;
	}

	public void setItemCates(List<ItemsCate> cates) {
		itemCates = cates;
	}

	public List<Ads> getAdsCates() {
		return adsCates;
	}

	public void setAdsCates(List<Ads> ads) {
		adsCates = ads;
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

	/** A loader of the server's pictures at the given size, cached in the download folder. */
	public ImageResizer getImageWorker(Context context, int width, int height) {
		// The BestGirlUtilities folders are computed once, on the first call, with the same 5 MiB
		// rule for external storage; later calls reuse them whatever the context.
		if (BestGirlUtilities.DOWNLOAD_SAVE_PATH == null) {
			File external = NetworkUtil.hasSdCard() ? CacheUtils.getExternalCacheDir(context) : null;
			BestGirlUtilities.DOWNLOAD_BASE_PATH = external != null
					&& CacheUtils.getUsableSpace(external) >= 5 * 1024 * 1024 ? external.getPath()
					: context.getCacheDir().getPath();
			BestGirlUtilities.DOWNLOAD_SAVE_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.download/";
			BestGirlUtilities.RECYCLE_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.recycle/";
			BestGirlUtilities.DOWNLOAD_PHOTOFRAMES_PATH = BestGirlUtilities.DOWNLOAD_BASE_PATH + "/.photoframes/";
		}
		ImageResizer worker = new ImageFetcher(context, width, height, BestGirlUtilities.DOWNLOAD_SAVE_PATH);
		// The memory cache is built without a disk folder, while the fetcher's own download folder
		// is the save path.
		worker.setImageCache(new ImageCache(new ImageCache.CacheParams(null)));
		return worker;
	}

	/** Leaves the community: closes its screens and signs out. */
	public void exit() {
		// Screens are closed before the user is cleared, which leaves no open activity holding the
		// signed-in state.
		removeAllActivity();
		clearBestgirlUser();
	}

	/* The image-board account (com.huaban.api): its client, token and user, kept in the "huaban"
	 * preferences. */
	private static final String HUABAN_PREFS = "huaban";
	private HuabanAPI huabanAPI;
	private User huabanUser;

	/** The image-board client, signed in with the saved token when there is one. */
	public HuabanAPI getAPI() {
		// Built once; a saved access token is loaded into it, and without one the client starts
		// signed out.
		if (huabanAPI == null) {
			huabanAPI = new HuabanAPI("YOUR_HUABAN_APP_ID", "YOUR_HUABAN_APP_SECRET", "huaban://android/callback");
			SharedPreferences sp = getSharedPreferences(HUABAN_PREFS, MODE_PRIVATE);
			if (sp.getString("access_token", null) != null) {
				AuthToken token = new AuthToken();
				token.access_token = sp.getString("access_token", null);
				token.token_type = sp.getString("token_type", null);
				token.expires_in = sp.getString("expires_in", null);
				token.refresh_token = sp.getString("refresh_token", null);
				huabanAPI.setToken(token);
			}
		}
		return huabanAPI;
	}

	public void setAPIToken(AuthToken token) {
		// Goes through getAPI, so the client is created if needed. The token is not stored;
		// saveToken does that.
		getAPI().setToken(token);
	}

	public void saveToken(AuthToken token) {
		// commit writes synchronously, so the token is on disk when the call returns.
		getSharedPreferences(HUABAN_PREFS, MODE_PRIVATE).edit().putString("access_token", token.access_token)
				.putString("token_type", token.token_type).putString("expires_in", token.expires_in)
				.putString("refresh_token", token.refresh_token).commit();
	}

	public void setUser(User user) {
		huabanUser = user;
	}

	public void saveUser(User user) {
		// Stores the id and name that getHuabanUser restores after a restart.
		getSharedPreferences(HUABAN_PREFS, MODE_PRIVATE).edit().putString("user_id", user.userid)
				.putString("username", user.username).commit();
	}

	/** The signed-in image-board user, null when none. */
	public User getHuabanUser() {
		// Restored from preferences when no user is held in memory and a saved user_id exists;
		// otherwise null.
		if (huabanUser == null) {
			SharedPreferences sp = getSharedPreferences(HUABAN_PREFS, MODE_PRIVATE);
			if (sp.getString("user_id", null) != null) {
				huabanUser = new User();
				huabanUser.userid = sp.getString("user_id", null);
				huabanUser.username = sp.getString("username", null);
			}
		}
		return huabanUser;
	}

	public boolean isHuaBanLogin() {
		return getHuabanUser() != null;
	}

	/** Signs out of the image board. */
	public void logout() {
		// Clearing the whole "huaban" preferences removes both the token and the user, and
		// dropping the client makes the next getAPI build one with no token.
		huabanUser = null;
		getSharedPreferences(HUABAN_PREFS, MODE_PRIVATE).edit().clear().commit();
		huabanAPI = null;
	}

	/** The gold purchase screen that is open, which the MM purchase handler closes when billing ends. */
	private com.privaria.beauty.zuimei.pay.BestgirlSelectPayActivity mSelectPayActivity = null;

	public com.privaria.beauty.zuimei.pay.BestgirlSelectPayActivity getBestgirlSelectPayActivity() {
		return mSelectPayActivity;
	}

	public void setBestgirlSelectPayActivity(com.privaria.beauty.zuimei.pay.BestgirlSelectPayActivity activity) {
		mSelectPayActivity = activity;
	}

	/** The Baidu map engine, made by the first map screen that opens. */
	public com.baidu.mapapi.BMapManager mBMapManager = null;

	/** Hears the map engine's network and key state. */
	public static class MyGeneralListener implements com.baidu.mapapi.MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
			// Both callbacks only log the error code.
			Log.d("BestGirlApp", "map network state " + error);
		}

		@Override
		public void onGetPermissionState(int error) {
			Log.d("BestGirlApp", "map key state " + error);
		}
	}

	// ---- the sport home ----

	/** An image loader for the sport home's photo strip, w by h pixels. */
	public static com.privaria.beauty.zuimei.bitmap.util.ImageFetcher createImageFetcher(Context context,
			int width, int height) {
		// The cast holds because getImageWorker builds an ImageFetcher.
		return (com.privaria.beauty.zuimei.bitmap.util.ImageFetcher) getInstance().getImageWorker(context, width,
				height);
	}

	/** The coolcamera account's user id, which the nearby runners are listed for. */
	public int getUserId() {
		// 0 when no points info is held.
		return getUserInfo() == null ? 0 : getUserInfo().getUid();
	}

	/** The user's own card at the top of the nearby runners. */
	public com.privaria.beauty.zuimei.api.model.UserProfile getUserProfile() {
		// Null when no community user is signed in. The card takes the name and picture from that
		// user and the city from the last location fix.
		UserDetail user = getBestgirlUser();
		if (user == null) {
			return null;
		}
		return new com.privaria.beauty.zuimei.api.model.UserProfile(user.getUname(), user.getUimg(),
				currentCity, "", 0);
	}

	/** Told that the position changed: asks the location client for the new fix. */
	public final class LocationChangedListener implements com.baidu.location.LocationChangedListener {
		@Override
		public void onLocationChanged() {
			// Asks the static client for a fix; nothing happens while it is null.
			if (locationClient != null) {
				locationClient.getLocation();
			}
		}
	}

	/** Keeps each fix the location client sends, as its JSON text, in LocationHolder. */
	public final class ReceiveListener implements com.baidu.location.ReceiveListener {
		@Override
		public void onReceive(String result) {
			if (result == null) {
				return;
			}
			try {
				// The fix is read from content.point: for
				// {"content":{"point":{"x":"116.4","y":"39.9"}}} longitude becomes "116.4" and
				// latitude "39.9".
				org.json.JSONObject point = new org.json.JSONObject(result).getJSONObject("content")
						.getJSONObject("point");
				LocationHolder.longitude = point.getString("x");
				LocationHolder.latitude = point.getString("y");
			} catch (org.json.JSONException e) {
				// Malformed text or a missing key is logged, and the previous position in
				// LocationHolder stays.
				Log.e("BestGirlApp", "bad location " + result, e);
			}
		}
	}
}
