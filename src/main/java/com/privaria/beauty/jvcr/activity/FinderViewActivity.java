/*
 * Runs the viewfinder screen for a remote camera reached through AmbaCommandWrap: its buttons
 * start and stop video recording, single, delayed, burst and precise-continuous photos. Each
 * capture command is sent with an invoker object. Camera notifications come back through notify(),
 * which resets the buttons, dialogs and state. Views, capture state and preferences sit in static
 * fields shared with the static helpers and the handler classes. The lifecycle order matters:
 * onCreate binds views and prefs, onStart builds a fresh commandWrap and picks the mode, onResume
 * starts the session or syncs time, and onStop posts a notification while a capture is still
 * running.
 */
package com.privaria.beauty.jvcr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.command.CaptureController;
import com.privaria.beauty.jvcr.info.CameraMessage;
import com.privaria.beauty.jvcr.download.DownloadHelper;
import com.privaria.beauty.jvcr.utils.ScreenHelper;
import com.privaria.beauty.jvcr.widget.BatteryView;
import com.privaria.beauty.jvcr.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class FinderViewActivity extends BaseActivity implements
		CaptureController, AmbaCommandHandler.MessageListener {
	/**
	 * When a session is active, stopping is handed to the camera with a StopSessionInvoker, and
	 * this method does not call finish() on that path. With no session, it releases any open
	 * download channel and finishes at once. Exceptions reach the caller; onBackPressed catches
	 * them and finishes.
	 */
	final void stopSession() throws Exception {
		Log.d("FinderViewActivity", "->stopSession()");

		if (commandWrap.isSessionStarted()) {
			commandWrap.stopSession(new StopSessionInvoker(this));
		} else {
			
			if (DownloadHelper.isChannelOpen()) {
				Log.d("FinderViewActivity", "need not stop session, continue release channel");
				// The helper is prepared with the application context before its channel is
				// released.
				DownloadHelper.prepare(getApplicationContext());
				DownloadHelper.releaseChannel();
				Log.d("FinderViewActivity",
						"need not stop session, release channel complete");
			} else {
				Log.d("FinderViewActivity",
						"need not stop session, need not release channel");
			}
			finish();
		}
	}

	/**
	 * Set to true in onCreate and cleared through clearStartupPending.
	 */
	static boolean startupPending;

	/**
	 * Set to true in onCreate and cleared through clearVfTimeoutPending.
	 */
	static boolean vfTimeoutPending;

	/**
	 * Set in onResume when the prefs say a burst was still running. The next
	 * continue_burst_complete consumes it and posts 1004 instead of 1003; a storage error during
	 * burst also clears it.
	 */
	private static boolean burstResume;

	/**
	 * Paused before each capture command and resumed when notify sees the capture end; onPause
	 * pauses and releases it.
	 */
	ScreenHelper screenHelper;
	boolean screenHelperEnabled = true;
	/**
	 * True when the display is wider than tall at onCreate; that case also turns on fullscreen.
	 */
	boolean landscape;

	// view refs
	static ImageButton toPicButton;
	/**
	 * These view fields are static so the static helpers can reach them, and every onCreate binds
	 * them again with findViewById.
	 */
	static ImageButton modelButton;
	static ImageButton actionButton;
	static ImageButton continueButton;
	static ImageButton actionInVideoButton;

	static TextView timeText;
	static TextView resolutionText;
	static TextView qualityText;
	static TextView captureText;
	static BatteryView batteryView;
	static TextView brightnessText;
	/**
	 * Replaced in several places; most paths dismiss the previous dialog before creating a new
	 * one.
	 */
	static Dialog loadingDialog;
	/**
	 * Shown by onResume when a burst was in progress and dismissed in onStop.
	 */
	static Dialog precisePhotoDialog;

	/**
	 * The toasts are built once in onCreate and shown again as needed; a null check guards each
	 * show.
	 */
	private Toast recordingToast;
	private Toast preciseToast;
	private Toast storageRunoutToast;
	private Toast storageIoErrorToast;
	public Toast captureOkToast;

	// states
	static boolean finishing;

	/**
	 * Set by setPreviewReady and cleared in onPause.
	 */
	boolean previewReady = false;
	/**
	 * Set through setBackPressed and reset in onResume; when it is true, onStop posts no
	 * notification.
	 */
	boolean backPressed;
	/**
	 * Set in onCreate; autoSyncTime clears it on its first call, so the clock is pushed at most
	 * once per creation.
	 */
	private static boolean needSyncTime;
	/**
	 * Set when notify shows the TCP error dialog, so onResume does not show a second one.
	 */
	private boolean tcpErrorNotified = false;

	/**
	 * Touch start point recorded on ACTION_DOWN; brightness moves are measured from it.
	 */
	private float touchStartX;
	private float touchStartY;
	/**
	 * Brightness last applied by a drag; comparing with it decides whether to show "+" or "-".
	 */
	private float lastBrightness;
	/**
	 * The shorter side of the screen in pixels, recomputed on every touch event.
	 */
	private int screenSize;
	/**
	 * True until the first vertical drag seeds the window brightness from the system setting.
	 */
	private boolean brightnessInit = true;

	private static int hours = 0;
	private static int minutes = 0;
	private static int seconds = 0;
	/**
	 * Reset to 0 by startTimer and advanced one step by each formatElapsedTime call.
	 */
	public static int elapsedSeconds = 0;

	private String hourText;
	private String minuteText;
	private String secondText;

	/**
	 * Built again in every onStart; onResume and the button handlers depend on it being set before
	 * they run.
	 */
	public static AmbaCommandWrap commandWrap;
	public static RecordState recordState;
	public static ContinueState continueState;

	/**
	 * Restored in onStart as RECORD_VIDEO or TAKE_PHOTO only; the model button switches it between
	 * the video and photo modes.
	 */
	public static CaptureMode captureMode;

	// default setting
	public static String videoResolution;
	public static String videoQuality;
	public static String photoSize;
	public static String photoQuality;
	public static String captureModeName;
	/**
	 * Either "off" or a count of whole seconds; the photo button parses it with Integer.valueOf.
	 */
	public static String delaySetting;
	/**
	 * Set when storage runs out during a burst, so the next continue_burst_complete skips posting
	 * 1003; cleared there and in onStart.
	 */
	private boolean storageFullInBurst = false;

	// SharedPreferences
	public static SharedPreferences prefs;
	/**
	 * A single editor taken in onCreate. The model button puts Record_Video on it and commits
	 * before refreshOptions reads the value back.
	 */
	public static SharedPreferences.Editor prefsEditor;

	/**
	 * The English and Chinese label tables hold the same three levels in the same order; the
	 * English labels are the strings the model button compares quality values against.
	 */
	private static String qualitySettingEN[] = { "S.Fine", "Fine", "Normal" };
	private static String qualitySettingCN[] = new String[] { "超清", "清晰", "普通" };
	/**
	 * Photo sizes offered in every photo mode except burst, where refreshOptions leaves the size
	 * list empty.
	 */
	private static String[] photoSizeSetting = new String[] {
			"16M (4608x3456 4:3)", "14M (4608x3072 3:2)",
			"12M (4608x2592 16:9)", "0.3M (640x480 4:3)" };
	/**
	 * The NTSC and PAL tables list the same resolutions in the same order; PAL swaps the
	 * 60/30/120/240 frame rates for 50/25/100/200.
	 */
	private static String[] videoSetting_Ntsc = new String[] {
			"1920x1080 60P 16:9", "1920x1080 30P 16:9",
			"1920x1080 48P 16:9", "1920x1080 24P 16:9", "1600x1200 60P 4:3",
			"1600x1200 30P 4:3", "1600x1200 48P 4:3", "1600x1200 24P 4:3",
			"1280x960 60P 4:3", "1280x960 30P 4:3", "1280x960 48P 4:3",
			"1280x960 24P 4:3", "1280x720 60P 16:9", "1280x720 30P 16:9",
			"1280x720 48P 16:9",
			"1280x720 24P 16:9", "1280x720 120P 16:9", "848x480 60P 16:9",
			"848x480 30P 16:9", "848x480 48P 16:9", "848x480 24P 16:9",
			"848x480 120P 16:9", "848x480 240P 16:9", "640x480 60P 4:3",
			"640x480 30P 4:3", "640x480 48P 4:3", "640x480 24P 4:3",
			"640x480 120P 4:3", "640x480 240P 4:3" };

	private static String[] videoSetting_Pal = new String[] {
			"1920x1080 50P 16:9", "1920x1080 25P 16:9",
			"1920x1080 48P 16:9", "1920x1080 24P 16:9", "1600x1200 50P 4:3",
			"1600x1200 25P 4:3", "1600x1200 48P 4:3", "1600x1200 24P 4:3",
			"1280x960 50P 4:3", "1280x960 25P 4:3", "1280x960 48P 4:3",
			"1280x960 24P 4:3", "1280x720 50P 16:9", "1280x720 25P 16:9",
			"1280x720 48P 16:9",
			"1280x720 24P 16:9", "1280x720 100P 16:9", "848x480 50P 16:9",
			"848x480 25P 16:9", "848x480 48P 16:9", "848x480 24P 16:9",
			"848x480 100P 16:9", "848x480 200P 16:9", "640x480 50P 4:3",
			"640x480 25P 4:3", "640x480 48P 4:3", "640x480 24P 4:3",
			"640x480 100P 4:3", "640x480 200P 4:3" };

	/**
	 * Raw lists cleared and rebuilt by each refreshOptions call.
	 */
	private List qualityOptions = new ArrayList(); // quality options
	private List sizeOptions = new ArrayList(); // photoSize or videoResolution

	// handle for ui thread
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UiHandler(this);

	// timer
	public Handler mainHandler = new Handler();

	// handle for time out
	@SuppressLint("HandlerLeak")
	private Handler timeoutHandler = new TimeoutHandler(this);

	/**
	 * Run once by startTimer after the count is reset.
	 */
	private Runnable timerRunnable = new TimerRunnable(this);

	/**
	 * Run directly by showCaptureText on the caller's thread.
	 */
	Runnable captureRunnable = new CaptureRunnable(this);

	/**
	 * Clears the flag and returns the value just stored, which is always false.
	 */
	static boolean clearVfTimeoutPending() {
		vfTimeoutPending = false;
		return false;
	}

	/**
	 * Marks the preview ready and returns true; onPause turns it off again.
	 */
	static boolean setPreviewReady(FinderViewActivity activity) {
		activity.previewReady = true;
		return true;
	}

	/**
	 * Shows the capture label, then runs captureRunnable once.
	 */
	static void showCaptureText(FinderViewActivity activity) {
		captureText.setVisibility(View.VISIBLE);
		activity.captureRunnable.run();
	}

	/**
	 * Marks that back was pressed and returns true; onStop reads the flag to skip the background
	 * notification.
	 */
	static boolean setBackPressed(FinderViewActivity activity) {
		activity.backPressed = true;
		return true;
	}

	/**
	 * Clears the flag and returns the value just stored, which is always false.
	 */
	static boolean clearStartupPending() {
		startupPending = false;
		return false;
	}

	static void hideCaptureText() {
		captureText.setVisibility(View.GONE);
	}

	public static void hideTimer() {
		timeText.setVisibility(View.GONE);
	}

	/**
	 * Shows the time label and resets the count before the runnable first runs.
	 */
	public final void startTimer() {
		timeText.setVisibility(View.VISIBLE);
		elapsedSeconds = 0;
		timerRunnable.run();
	}

	/**
	 * Pre-increments elapsedSeconds before formatting, so each call advances the clock by one
	 * second and pads each field to two digits. Example: at 3724 the count becomes 3725; hours
	 * 3725/3600 = 1, minutes (3725 % 3600)/60 = 125/60 = 2, seconds 125 % 60 = 5, giving
	 * "01:02:05". Hours are not capped: 100 hours prints as "100".
	 */
	public final String formatElapsedTime() {

		hours = ++elapsedSeconds / 3600;
		minutes = (elapsedSeconds % 3600) / 60;
		seconds = (elapsedSeconds % 3600) % 60;
		if (hours < 10) {
			hourText = "0" + Integer.valueOf(hours).toString();
		} else {
			hourText = Integer.valueOf(hours).toString();
		}
		if (minutes < 10) {
			minuteText = "0" + Integer.valueOf(minutes).toString();
		} else {
			minuteText = Integer.valueOf(minutes).toString();
		}
		if (seconds < 10) {
			secondText = "0" + Integer.valueOf(seconds).toString();
		} else {
			secondText = Integer.valueOf(seconds).toString();
		}
		return hourText + ":" + minuteText + ":" + secondText;
	}

	/**
	 * One instance is attached to each button, and onClick dispatches on the view id. The invokers
	 * created here get this listener, not the activity, as their constructor argument.
	 */
	final class ButtonClickListener implements View.OnClickListener {

		/**
		 * Gives code holding this listener access to the enclosing activity.
		 */
		FinderViewActivity owner() {
			return FinderViewActivity.this;
		}

		@Override
		public final void onClick(View v) {

			switch (v.getId()) {
			case R.id.action:
				Log.i("FinderViewActivity", "mButtonAction");

				// Disabled before the command goes out to block repeat taps; later callbacks, such
				// as notify on storage errors or video_record_complete, enable it again.
				actionButton.setEnabled(false);

				if (captureMode.isRecordVideo()) {

					// Message 4000 fires after 15 s unless it is removed first; notify removes it
					// on storage errors and record completion, and onStop removes it too.
					uiHandler.sendEmptyMessageDelayed(4000, 15000);
					Log.i("FinderViewActivity", "recordVideo------");

					// recordState picks the direction: off starts recording, any other state stops
					// it.
					if (recordState.isOff()) {
						if (screenHelperEnabled && screenHelper != null) {
							screenHelper.pause();
						}

						try {
							commandWrap.startRecord(new StartRecordInvoker(this));

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {

						Log.i("FinderViewActivity", "video false");
						// Sensor-driven rotation comes back as recording stops.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

						if (screenHelperEnabled && screenHelper != null) {
							screenHelper.pause();
						}

						try {
							commandWrap.stopRecord(new StopRecordInvoker(this));

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				} else if (captureMode.isTakePhoto()) {
					Log.i("FinderViewActivity", "takePhoto---------");

					timeText.setVisibility(View.GONE);
					// With a delay set, only the countdown dialog is shown here and message 6001
					// is queued for the delay in milliseconds, e.g. "5" gives 5000 ms. The capture
					// is left to that message, so this path neither pauses screenHelper nor queues
					// 4000.
					if (!"off".equals(delaySetting)) {

						Log.d("FinderViewActivity", "timedelay="
								+ String.format(
										getResources().getString(
												R.string.photo_delay),
										delaySetting));
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						loadingDialog = LoadingDialog.create(FinderViewActivity.this,
								String.format(
										getResources().getString(
												R.string.photo_delay),
										delaySetting));
						loadingDialog.show();
						Log.d("FinderViewActivity", "zuse=" + Integer.valueOf(delaySetting));
						uiHandler
								.sendEmptyMessageDelayed(
										6001,
										Integer.valueOf(delaySetting) * 1000);
					} else {
						// An immediate shot pauses the screen helper, queues 4000, shows the
						// stream dialog and sends takePhoto.
						if (screenHelperEnabled && screenHelper != null) {
							screenHelper.pause();
						}
						uiHandler.sendEmptyMessageDelayed(4000, 15000);

						loadingDialog = LoadingDialog.create(FinderViewActivity.this,
								getResources().getString(
										R.string.stream));
						loadingDialog.show();

						try {
							commandWrap.takePhoto(new TakePhotoInvoker(this));

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				}
				break;

			case R.id.continue_action:

				Log.i("FinderViewActivity", "mButtonConAction");
				// The continue button is disabled and 4000 queued before either burst or precise
				// handling.
				continueButton.setEnabled(false);
				uiHandler.sendEmptyMessageDelayed(4000, 15000);

				// Burst is one takePhoto with a BurstPhotoInvoker. The burst's end arrives later
				// in notify as continue_burst_complete.
				if (captureMode.isBurstPhoto()) {
					Log.i("FinderViewActivity", "continue_action, isBurstPhoto");
					if (screenHelperEnabled && screenHelper != null) {
						screenHelper.pause();
					}
					try {
						commandWrap.takePhoto(new BurstPhotoInvoker(this));

					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else if (captureMode.isPrecisePhoto()) {

					// Precise mode toggles on continueState: when off it starts continuous
					// capture, otherwise it restores rotation and sends stopTakePhoto.
					if (continueState.isOff()) {
						Log.d("FinderViewActivity",
								"continue_action, isPrecisePhoto, begin takePhoto");

						if (screenHelperEnabled && screenHelper != null) {
							screenHelper.pause();
						}
						try {
							commandWrap.takePhoto(new PrecisePhotoInvoker(this));

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {
						Log.d("FinderViewActivity",
								"continue_action, isPrecisePhoto, stop takePhoto");
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						try {
							commandWrap
									.stopTakePhoto(new StopPrecisePhotoInvoker(this));

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				}

				break;

			case R.id.toPic:
				// vf_nodelaye is set to true even when the album does not open.
				prefs.edit().putBoolean("vf_nodelaye", true).commit();

				// The album opens only when neither recording nor precise-continuous capture is
				// on; otherwise the matching toast explains why.
				if (recordState != RecordState.RECORD_ON&&continueState!=ContinueState.ON) {

					Intent intent = new Intent();
					intent.setClass(FinderViewActivity.this,
							RemoteAlbumActivity.class);
					startActivity(intent);

				} else if(recordState == RecordState.RECORD_ON){
					if (null != recordingToast) {
						recordingToast.show();
					}
				}
				else {
					if (null != preciseToast) {
						preciseToast.show();
					}
				}
				break;

			case R.id.model:
				Log.d("FinderViewActivity", "captureDefaultState=" + captureMode);

				// Any photo mode switches to video. From video, the photo submode comes from
				// captureModeName: "precise quality cont." gives precise, "burst mode" gives
				// burst, and any other name gives single photo.
				if (captureMode.isTakePhoto() || captureMode.isBurstPhoto() || captureMode.isPrecisePhoto()) {

					captureMode = CaptureMode.RECORD_VIDEO;

					continueButton.setVisibility(View.GONE);
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setImageResource(R.drawable.ctrl_video_on);
					modelButton.setImageResource(R.drawable.ctrl_model_video);

					// The prefs key is spelled "vidoResolution"; the current field value is the
					// fallback when it is missing.
					videoResolution = prefs.getString("vidoResolution",
							videoResolution);
					videoQuality = prefs.getString("videoQuality", videoQuality);

					resolutionText.setText(videoResolution);

					// Maps the stored English quality label to its localized resource for display.
					int videoQualityRid = 0;

					if ("S.Fine".equals(videoQuality)) {
						videoQualityRid = R.string.videosfine;
					} else if ("Fine".equals(videoQuality)) {
						videoQualityRid = R.string.videofine;
					} else if ("Normal".equals(videoQuality)) {
						videoQualityRid = R.string.videonomal;
					}
					qualityText.setText(getResources().getString(
							videoQualityRid));

					// Written through the shared editor and committed after the branch;
					// refreshOptions depends on that commit happening first.
					prefsEditor.putBoolean("Record_Video", true);

				} else {

					if (captureModeName.equals("precise quality cont.")) {
						captureMode = CaptureMode.PRECISE_PHOTO;
						continueButton.setVisibility(View.VISIBLE);
						continueButton
								.setImageResource(R.drawable.ctrl_precise_photo_on);
						actionButton.setVisibility(View.GONE);
					} else if (captureModeName.equals("burst mode")) {
						captureMode = CaptureMode.BURST_PHOTO;
						continueButton.setVisibility(View.VISIBLE);
						continueButton
								.setImageResource(R.drawable.ctrl_burst_photo_on);
						actionButton.setVisibility(View.GONE);
					} else {
						captureMode = CaptureMode.TAKE_PHOTO;

						continueButton.setVisibility(View.GONE);
						actionButton.setVisibility(View.VISIBLE);
						// The single-photo icon shows whether a capture delay is set.
						if ("off".equals(delaySetting)) {
							actionButton
									.setImageResource(R.drawable.ctrl_photo);
						} else {
							actionButton
									.setImageResource(R.drawable.ctrl_photo_delay);
						}
					}

					modelButton.setImageResource(R.drawable.ctrl_model_photo);
					photoSize = prefs.getString("photoSize", photoSize);
					photoQuality = prefs.getString("photoQuality", photoQuality);
					resolutionText.setText(photoSize);

					int photoQualityRid = 0;
					if ("S.Fine".equals(photoQuality)) {
						photoQualityRid = R.string.photosfine;
					} else if ("Fine".equals(photoQuality)) {
						photoQualityRid = R.string.photofine;
					} else if ("Normal".equals(photoQuality)) {
						photoQualityRid = R.string.photonomal;
					}
					qualityText.setText(getResources().getString(
							photoQualityRid));

					prefsEditor.putBoolean("Record_Video", false);

				}

				prefsEditor.commit();
				refreshOptions();

				break;

			// Takes a still photo during recording; the button is disabled and 4000 queued as for
			// the other captures.
			case R.id.action_invideo:
				Log.i("FinderViewActivity", "mButtonActionInVideo");
				actionInVideoButton.setEnabled(false);
				uiHandler.sendEmptyMessageDelayed(4000, 15000);
				try {
					commandWrap.takePhoto(new InVideoCaptureInvoker(this));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Called from onResume when the session is already up; exceptions are only printed.
	 */
	public final void syncTime() {

		try {
			commandWrap.syncTime(new SyncTimeInvoker(this));
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Runs once per creation because needSyncTime is cleared on entry. The auto_synctime pref,
	 * true by default, gates it. The local clock is sent as "yyyy-MM-dd HH:mm:ss" with two-digit
	 * fields, so a month of 3 becomes "03" and a minute of 5 becomes "05".
	 */
	public final void autoSyncTime() {

		Log.d("FinderViewActivity", "autoSyncTime, mNeedSyncTime=" + needSyncTime);
		if (needSyncTime) {
			needSyncTime = false;

			final boolean bAuto = prefs.getBoolean(
					"auto_synctime", true);
			Log.d("FinderViewActivity", "autoSyncTime, bAuto=" + bAuto);
			if (bAuto) {
				final Calendar c = Calendar.getInstance();

				int sysYear = c.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, hence the +1.
				int sysMonth = c.get(Calendar.MONTH) + 1;
				int sysDay = c.get(Calendar.DAY_OF_MONTH);
				int sysHour = c.get(Calendar.HOUR_OF_DAY);
				int sysMin = c.get(Calendar.MINUTE);
				int sysSec = c.get(Calendar.SECOND);

				final String sSumTime = sysYear
						+ "-"
						+ (sysMonth < 10 ? "0" + sysMonth : "" + sysMonth)
						+ "-"
						+ (sysDay < 10 ? "0" + sysDay : "" + sysDay)
						+ " "
						+ (sysHour < 10 ? "0" + sysHour : "" + sysHour)
						+ ":"
						+ (sysMin < 10 ? "0" + sysMin : "" + sysMin)
						+ ":"
						+ (sysSec < 10 ? "0" + sysSec : "" + sysSec);
				Log.d("FinderViewActivity", "autoSyncTime, time=" + sSumTime);
				try {
					commandWrap.setTime(sSumTime, new SetTimeInvoker(this));
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Rebuilds both option lists from prefs. Quality labels are Chinese when the locale's country
	 * is "CN" and English otherwise. Sizes come from the PAL or NTSC video table when Record_Video
	 * is set; otherwise from the photo sizes, and burst mode gets none.
	 */
	public final void refreshOptions() {
	
		qualityOptions.clear();
		sizeOptions.clear();

		if (prefs.getBoolean("Record_Video", false)) {
			// quality settings

			Configuration currentConfig = this.getResources()
					.getConfiguration();
			Locale locale = currentConfig.locale;
			if (locale.getCountry().equals("CN")) {
				for (int i = 0; i < qualitySettingCN.length; i++) {
					qualityOptions.add(qualitySettingCN[i]);
				}
			} else {
				for (int i = 0; i < qualitySettingEN.length; i++) {
					qualityOptions.add(qualitySettingEN[i]);
				}

			}
			// resolution settings
			if ("1".equals(prefs.getString("video_standard", ""))) {

				for (int i = 0; i < videoSetting_Pal.length; i++) {
					sizeOptions.add(videoSetting_Pal[i]);
				}
				// Logs the third entry; both video tables are long enough for index 2.
				Log.d("FinderViewActivity", "PAL  mresolutionDataList.get(2)()="
						+ sizeOptions.get(2).toString());
			} else {

				for (int i = 0; i < videoSetting_Ntsc.length; i++) {
					sizeOptions.add(videoSetting_Ntsc[i]);
				}
				Log.d("FinderViewActivity", "NTSC  mresolutionDataList.get(2)()="
						+ sizeOptions.get(2).toString());
			}

		} else {
			// quality settings

			Configuration currentConfig = this.getResources()
					.getConfiguration();
			Locale locale = currentConfig.locale;
			if (locale.getCountry().equals("CN")) {
				for (int i = 0; i < qualitySettingCN.length; i++) {
					qualityOptions.add(qualitySettingCN[i]);
				}
			} else {
				for (int i = 0; i < qualitySettingEN.length; i++) {
					qualityOptions.add(qualitySettingEN[i]);
				}
			}
			// resolution settings
			Log.d("FinderViewActivity", "mCaptureMode=" + captureModeName);
			// Burst mode offers no size choice, so the size list stays empty.
			if (!"burst mode".equals(captureModeName)) {

				for (int i = 0; i < photoSizeSetting.length; i++) {
					sizeOptions.add(photoSizeSetting[i]);
				}
			} else {
				sizeOptions.clear();
			}

		}

	}

	// comm message receiver
	@Override
	public void notify(final Message msgObj) {
		// Camera notifications carry code 7 with a CameraMessage whose notify type picks the
		// branch. 9998 reports a TCP channel error. A 9012 message, or one without a
		// CameraMessage, goes only to the 9998 check.
		Log.d("FinderViewActivity", "FindViewActivity notify, msg=" + msgObj);

		if (msgObj.what != 9012 && msgObj.obj instanceof CameraMessage) {

			CameraMessage cameraMsg = (CameraMessage) msgObj.obj;

			if (msgObj.what == 7
					&& "continue_burst_complete".equals(cameraMsg.getNotifyType())) {

				Log.d("FinderViewActivity", "notify, mbBurstResume=" + burstResume
						+ " mStorageFullInBurst=" + storageFullInBurst);

				// Three outcomes: after a resume mid-burst, post 1004. If the storage branch
				// already cleaned up, just consume the flag. Otherwise post 1003, but only when a
				// loading dialog exists.
				if (burstResume) {
					burstResume = false;
					uiHandler.sendEmptyMessage(1004);
				} else if (storageFullInBurst) {
					storageFullInBurst = false;
				} else {
					if (loadingDialog != null) {
						uiHandler.sendEmptyMessage(1003);
					}
				}

				// In every case the burst end restores rotation, clears in_burst, enables the
				// button, resumes the screen helper and restarts the viewfinder.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				prefs.edit().putBoolean("in_burst", false).commit();

				continueButton.setEnabled(true);

				if (screenHelperEnabled && screenHelper != null) {
					screenHelper.resume();
				}

				try {
					commandWrap
							.restartViewFinder(new RestartViewFinderInvoker(this));
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else if (msgObj.what == 7
					&& ("STORAGE_RUNOUT".equals(cameraMsg.getNotifyType()) || "STORAGE_IO_ERROR"
							.equals(cameraMsg.getNotifyType()))) {

				// Storage errors stop whatever capture is running, so 4000 is dropped first and
				// cleanup depends on the mode; the toast chosen by notify type is shown
				// afterwards.
				if (uiHandler.hasMessages(4000)) {
					uiHandler.removeMessages(4000);
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

				// Puts the screen back in its idle video state: settings clickable, record icon,
				// album button shown, in-video button hidden, timer hidden.
				if (captureMode.isRecordVideo()) {
					Log.d("FinderViewActivity", "NOTI_STORAGE_RUNOUT stopRecordVideo");

					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

					if (screenHelperEnabled && screenHelper != null) {
						screenHelper.resume();
					}

					qualityText.setClickable(true);
					resolutionText.setClickable(true);

					actionButton.setEnabled(true);
					actionButton.setImageResource(R.drawable.ctrl_video_on);
					modelButton.setEnabled(true);
					actionInVideoButton.setVisibility(View.GONE);
					toPicButton.setVisibility(View.VISIBLE);

					prefs.edit().putBoolean("in_video", false).commit();
					hideTimer();

					recordState = RecordState.RECORD_OFF;

				} else if (captureMode.isBurstPhoto()) {
					Log.d("FinderViewActivity",
							"NOTI_STORAGE_RUNOUT stop BurstPhoto, mbBurstResume="
									+ burstResume);
					if (burstResume) {
						burstResume = false;
					}
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// Marks the storage error so the continue_burst_complete that follows skips
					// posting 1003.
					storageFullInBurst = true;
					prefs.edit().putBoolean("in_burst", false).commit();
					continueButton.setEnabled(true);

					if (screenHelperEnabled && screenHelper != null) {
						screenHelper.resume();
					}
				} else if (captureMode.isPrecisePhoto()) {

					Log.d("FinderViewActivity",
							"NOTI_STORAGE_RUNOUT stopPrecisePhoto, mContinueCaptureState.isOff()="
									+ (continueState.isOff()));
					// Cleanup runs only if precise-continuous capture was on; otherwise nothing
					// here changes.
					if (!continueState.isOff()) {

						
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						prefs.edit().putBoolean("in_Precise", false)
								.commit();
						qualityText.setClickable(true);
						resolutionText.setClickable(true);
						continueState=ContinueState.OFF;
						continueButton.setEnabled(true);
						continueButton
								.setImageResource(R.drawable.ctrl_precise_photo_on);
						modelButton.setEnabled(true);

						hideCaptureText();

						if (screenHelperEnabled && screenHelper != null) {
							screenHelper.resume();
						}
					}
				}

				if ("STORAGE_IO_ERROR".equals(cameraMsg.getNotifyType())) {

					if (storageIoErrorToast != null) {
						storageIoErrorToast.show();
					}
				} else if ("STORAGE_RUNOUT".equals(cameraMsg.getNotifyType())) {

					if (storageRunoutToast != null) {
						storageRunoutToast.show();
					}
				}

			} else if (msgObj.what == 7
					&& "video_record_complete".equals(cameraMsg.getNotifyType())) {

				if (uiHandler.hasMessages(4000)) {
					uiHandler.removeMessages(4000);
				}

				// Acts only while recording is not off, so a completion that arrives after a
				// manual stop changes nothing.
				if (!recordState.isOff()) {
					Log.i("FinderViewActivity", "NOTI_VIDEO_RECORD_COMPLETE stopRecordVideo");

					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					// A fresh stream dialog is created, and message 1002 is posted instead of
					// showing it here.
					loadingDialog = LoadingDialog.create(FinderViewActivity.this,
							getResources().getString(
									R.string.stream));
					if (loadingDialog != null) {
						uiHandler.sendEmptyMessage(1002);
					}

					qualityText.setClickable(true);
					resolutionText.setClickable(true);

					actionButton.setEnabled(true);
					actionButton.setImageResource(R.drawable.ctrl_video_on);
					modelButton.setEnabled(true);
					actionInVideoButton.setVisibility(View.GONE);
					toPicButton.setVisibility(View.VISIBLE);

					hideTimer();

					recordState = RecordState.RECORD_OFF;
				}

			} else if (msgObj.what == 7) {

				// Other code-7 types map to a toast; tips stays 0 for unknown types, and those are
				// ignored.
				int tips = 0;
				if ("LOW_SPEED_CARD".equals(cameraMsg.getNotifyType())) {
					tips = R.string.low_speed_card;
				} else if ("CARD_REMOVED".equals(cameraMsg.getNotifyType())) {
					tips = R.string.card_removed;
				} else if ("CANNOT_ISSUE_PIV".equals(cameraMsg.getNotifyType())) {
					tips = R.string.cannot_issue_piv;
				}

				if (tips != 0) {
					Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (msgObj.what == 9998) {

			// The dialog appears only when the base class does not report Wi-Fi loss.
			// tcpErrorNotified keeps onResume from showing it again.
			boolean bNotify = super.isWifiLost();
			Log.d("FinderViewActivity", "CC_CMD_TCP_READY_ERROR, bNotify=" + bNotify);
			if (!bNotify) {

				tcpErrorNotified = true;
				new AlertDialog.Builder(this)
						.setTitle(R.string.warning)
						.setMessage(R.string.tcp_ready_error)
						.setPositiveButton(android.R.string.ok,
								new TcpErrorDialogListener(this)).setCancelable(false).create().show();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// Only delegates; the request code 1000 used for SettingsActivity is not checked here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Log.d("FinderViewActivity", "onBackPressed, recordVideoState=" + recordState
				+ " mContinueCaptureState=" + continueState);

		// While recording or in precise-continuous capture, leaving needs confirmation through the
		// dialog's listener; cancel keeps the activity.
		if (recordState == RecordState.RECORD_ON) {

			new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.exit_while_invideo)
					.setPositiveButton(R.string.ok,
							new ExitInVideoListener(this))
					.setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
		} else if (continueState==ContinueState.ON) {

			new AlertDialog.Builder(this)
					.setTitle(R.string.warning)
					.setMessage(R.string.exit_while_inprecise)
					.setPositiveButton(R.string.ok,
							new ExitInPreciseListener(this))
					.setNegativeButton(R.string.cancel, null).setCancelable(false).create().show();
		} else {
			try {
				// Message 4001 is queued to fire after 5 s; onDestroy removes it if it is still
				// pending. If stopSession throws, the activity finishes directly.
				uiHandler.sendEmptyMessageDelayed(4001, 5000);
				stopSession();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	/**
	 * Assigned in onCreate. The string resource ids notify_invideo_msg and notify_inprecise_msg
	 * serve as notification ids, and onResume and onDestroy cancel both.
	 */
	private NotificationManager mNM;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		// Orientation is judged from the display metrics at creation; landscape also gets
		// fullscreen.
		if (w > h) {
			Log.d("FinderViewActivity", "LandScape");
			landscape = true;
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			landscape = false;
			Log.d("FinderViewActivity", "Portrait");
		}

		// Keeps the screen on while the viewfinder is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.finderview);

		// get pref values
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Prefs must be loaded before onStart, which reads Record_Video and enter_usb_mode from
		// it.
		prefs.edit().putBoolean("vf_nodelaye", true).commit();
		prefsEditor = prefs.edit();

		toPicButton = (ImageButton) findViewById(R.id.toPic);
		actionButton = (ImageButton) findViewById(R.id.action);
		modelButton = (ImageButton) findViewById(R.id.model);
		continueButton = (ImageButton) findViewById(R.id.continue_action);
		actionInVideoButton = (ImageButton) findViewById(R.id.action_invideo);
		timeText = (TextView) findViewById(R.id.tv_time);
		resolutionText = (TextView) findViewById(R.id.tv_resolution);
		qualityText = (TextView) findViewById(R.id.tv_quality);
		captureText = (TextView) findViewById(R.id.tv_capture);
		batteryView = (BatteryView) findViewById(R.id.battery_view);
		brightnessText = (TextView) findViewById(R.id.player_bright);

		// register buttons listener
		toPicButton.setOnClickListener(new ButtonClickListener());
		modelButton.setOnClickListener(new ButtonClickListener());
		actionButton.setOnClickListener(new ButtonClickListener());
		// The capture buttons have both a click listener and a touch listener.
		actionButton.setOnTouchListener(new ActionTouchListener(this));
		
		continueButton.setOnClickListener(new ButtonClickListener());
		continueButton.setOnTouchListener(new ContinueTouchListener(this));
		
		actionInVideoButton.setOnClickListener(new ButtonClickListener());
		actionInVideoButton.setOnTouchListener(new InVideoTouchListener(this));
		

		// screenHelperEnabled starts true, so the helper exists unless the field is changed first.
		if (screenHelperEnabled) {
			screenHelper = new ScreenHelper(this);
		}

		// preview_bright is saved by onTouchEvent; 0.0 means nothing was saved, so the window
		// keeps its default brightness.
		float bright = prefs.getFloat("preview_bright", 0.0F);
		Log.d("FinderViewActivity", "onCreate, bright=" + bright);
		if (bright != 0.0F) {
			Log.d("FinderViewActivity", "onCreate, change bright=" + bright);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = bright;
			getWindow().setAttributes(lp);
		}

		// states
		recordState = RecordState.RECORD_OFF;
		continueState=ContinueState.OFF;
		// These flags start set for each new instance; the helpers above clear them.
		vfTimeoutPending = true;
		startupPending = true;
		needSyncTime = true;

		// onResume reads these three flags to choose which dialog to show; they are cleared here
		// and in onDestroy.
		prefs.edit().putBoolean("in_burst", false).commit();
		prefs.edit().putBoolean("in_video", false).commit();
		prefs.edit().putBoolean("in_Precise", false).commit();

		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The toasts are created once and reused by the button, menu and notify paths.
		captureOkToast = Toast.makeText(this, R.string.capture_ok,
				Toast.LENGTH_SHORT);
		recordingToast = Toast.makeText(this, R.string.recording_video,
				Toast.LENGTH_SHORT);
		preciseToast = Toast.makeText(this, R.string.precise_quality_vont,
				Toast.LENGTH_SHORT);
		storageRunoutToast = Toast
				.makeText(this, R.string.storage_runout_stream,
						Toast.LENGTH_SHORT);
		storageIoErrorToast = Toast.makeText(this, R.string.storage_ioerror,
				Toast.LENGTH_SHORT);

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.finder_view_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		Log.d("FinderViewActivity", "onDestroy");

		super.onDestroy();
		// Marks the activity as finishing for code that reads the static flag.
		finishing = true;

		prefs.edit().putBoolean("in_burst", false).commit();
		prefs.edit().putBoolean("in_video", false).commit();
		prefs.edit().putBoolean("in_Precise", false).commit();
		// Cleanup is wrapped so a failure in cancelling notifications or removing messages does
		// not escape onDestroy.
		try {
			if (uiHandler != null && uiHandler.hasMessages(4001)) {
				uiHandler.removeMessages(4001);
			}
			mNM.cancel(R.string.notify_invideo_msg);
			mNM.cancel(R.string.notify_inprecise_msg);

			recordState = RecordState.RECORD_OFF;
			continueState=ContinueState.OFF;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_settings:
			
			// Settings open only when idle; recording or precise-continuous capture shows the
			// matching toast instead.
			if (recordState == RecordState.RECORD_ON) {
				if (null != recordingToast) {
					recordingToast.show();
				}
			} else {
				if(continueState==ContinueState.ON){
					if (null != preciseToast) {
						preciseToast.show();
					}	
				}
				else{
					Intent intent = new Intent();
					intent.setClass(FinderViewActivity.this, SettingsActivity.class);
					startActivityForResult(intent, 1000);
					// This break leaves the switch; the outer break is reached only on the toast
					// paths.
					break;
				}
				
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		Log.d("FinderViewActivity", "onPause");

		super.onPause();
		// The helper is paused and then released each time the activity pauses.
		if (screenHelperEnabled && screenHelper != null) {
			screenHelper.pause();
			screenHelper.release();
		}
		previewReady = false;

	}

	@Override
	protected void onResume() {
		Log.d("FinderViewActivity", "onResume");

		super.onResume();
		finishing = false;
		backPressed = false;

		mNM.cancel(R.string.notify_invideo_msg);
		mNM.cancel(R.string.notify_inprecise_msg);

		// Sets remote_album_init to true on every resume.
		prefs.edit().putBoolean("remote_album_init", true).commit();

		// commandWrap is always set here, because onStart builds it before each onResume.
		if (commandWrap.isChannelError()) {
			Log.e("FinderViewActivity", "onResume, tcp channel error, haveNotifyTcpError= " + tcpErrorNotified);

			// Skipped when notify has already shown the TCP dialog.
			if (!tcpErrorNotified) {
				boolean bNotify = super.isWifiLost();
				Log.d("FinderViewActivity", "onResume, tcp channel error, bNotify=" + bNotify);
				if (!bNotify) {

					new AlertDialog.Builder(this)
							.setTitle(R.string.warning)
							.setMessage(R.string.tcp_ready_error)
							.setPositiveButton(android.R.string.ok,
									new ResumeTcpErrorDialogListener(this)).setCancelable(false).create().show();
				}
			}

		} else {
			Log.d("FinderViewActivity", "onResume, tcp channel ok");

			boolean inBurst = prefs.getBoolean("in_burst", false);
			boolean inVideo = prefs.getBoolean("in_video", false);
			boolean inPrecise = prefs.getBoolean("in_Precise", false);
			Log.d("FinderViewActivity", "onResume, inBurst=" + inBurst + " inVideo=" + inVideo
					+ " inPrecise=" + inPrecise);

			// Cleared on every resume and set again only when a burst is recorded as in progress.
			burstResume = false;
			// Burst in progress shows the non-cancelable precisestart dialog. Neither video nor
			// precise shows the load_vf dialog. Video or precise in progress shows no dialog.
			if (inBurst) {
				
				if (precisePhotoDialog != null) {
					precisePhotoDialog.dismiss();
				}
				precisePhotoDialog = LoadingDialog.create(FinderViewActivity.this,
						getResources().getString(
								R.string.precisestart));
				precisePhotoDialog.show();
				precisePhotoDialog.setCancelable(false);
				burstResume = true;
			} else if (!inVideo && !inPrecise) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				loadingDialog = LoadingDialog.create(FinderViewActivity.this,
						getResources()
								.getString(R.string.load_vf));
				loadingDialog.show();

			}

			// Without a session, message 2000 is queued for 15 s and the session is started;
			// onStop drops 2000 if it is still pending. With a session, only the time is synced.
			if (!commandWrap.isSessionStarted()) {

				uiHandler.sendEmptyMessageDelayed(2000, 15000);
				commandWrap
						.startSession(new StartSessionInvoker(this));

			} else {
				syncTime();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Records this activity's name through the base class.
		setCurrentActivityName("FinderViewActivity");

		boolean bUsbMode = prefs.getBoolean("enter_usb_mode", false);
		Log.d("FinderViewActivity", "onStart, bUsbMode=" + bUsbMode);
		if (bUsbMode) {
			// USB mode in prefs is handled by the base class before the command objects are built.
			super.processUsbMode2();

		}


		// A new handler and command wrapper are built on every start, each wired to this activity
		// as listener.
		AmbaCommandHandler commandHandler = new AmbaCommandHandler(this,
				this);

		commandWrap = new AmbaCommandWrap(getApplicationContext(),
				commandHandler);
		timeText.setText("00:00:00");
		// Only video or single photo is restored; burst and precise come back as TAKE_PHOTO until
		// the model button is used.
		boolean recordVideo = prefs.getBoolean("Record_Video", false);
		if (recordVideo) {
			captureMode = CaptureMode.RECORD_VIDEO;
		} else {
			captureMode = CaptureMode.TAKE_PHOTO;
		}
		modelButton.setEnabled(true);
		
		storageFullInBurst = false;
	}

	@Override
	protected void onStop() {
		Log.d("FinderViewActivity", "onStop");

		super.onStop();

		// Pending 2000 and 4000 messages and both dialogs are cleared so nothing fires against the
		// stopped screen.
		if (uiHandler.hasMessages(2000)) {
			uiHandler.removeMessages(2000);
		}

		if (uiHandler.hasMessages(4000)) {
			uiHandler.removeMessages(4000);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (precisePhotoDialog != null) {
			precisePhotoDialog.dismiss();
		}

		Log.d("FinderViewActivity", "onStop, mIsBackPressed=" + backPressed
				+ " recordVideoState=" + recordState
				+ " mContinueCaptureState=" + continueState);
		// When the screen is left without pressing back, a capture still running gets a
		// notification. Its intent uses the MAIN/LAUNCHER action and category to return to this
		// activity, and the string resource id serves as the notification id.
		if (!backPressed) {
			if (recordState == RecordState.RECORD_ON) {
				if (mNM != null) {

					NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
					builder.setContentTitle(getResources().getString(
							R.string.app_name));
					builder.setContentText(getResources().getString(
							R.string.notify_invideo_msg));
					builder.setAutoCancel(true);
					builder.setSmallIcon(R.drawable.veecamera_small);
					builder.setDefaults(Notification.DEFAULT_SOUND);
					Intent intent = new Intent(this, FinderViewActivity.class);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					PendingIntent pi = PendingIntent.getActivity(this, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pi);
					mNM.notify(R.string.notify_invideo_msg, builder.build());

					Log.d("FinderViewActivity", "onStop, show in_video notification");
				}

			} else if (continueState==ContinueState.ON) {
				if (mNM != null) {
					NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
					builder.setContentTitle(getResources().getString(
							R.string.app_name));
					builder.setContentText(getResources().getString(
							R.string.notify_inprecise_msg));
					builder.setAutoCancel(true);
					builder.setSmallIcon(R.drawable.veecamera_small);
					builder.setDefaults(Notification.DEFAULT_SOUND);
					Intent intent = new Intent(this, FinderViewActivity.class);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					PendingIntent pi = PendingIntent.getActivity(this, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(pi);
					mNM.notify(R.string.notify_inprecise_msg, builder.build());

					Log.d("FinderViewActivity", "onStop, show in_precise notification");
				}
			}

			// Precise-continuous state is forced off after the notification is posted; recordState
			// is kept.
			continueState=ContinueState.OFF;
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The shorter screen side scales drags the same way in both orientations.
		screenSize = dm.widthPixels < dm.heightPixels ? dm.widthPixels
				: dm.heightPixels;

		float curX = event.getRawX();
		float curY = event.getRawY();

		float changeY = curY - touchStartY;
		float changeX = curX - touchStartX;
		// The slope of the drag from the touch-down point. A purely vertical drag divides by 0 and
		// gives Infinity, which counts as vertical. 0/0 gives NaN, which fails the > 2 test.
		float slop = Math.abs(changeY / changeX);

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getRawY();
			touchStartX = event.getRawX();
			break;

		case MotionEvent.ACTION_MOVE: {
			// Only steep drags, more than twice as vertical as horizontal, change brightness.
			if (slop > 2) {
				if (brightnessInit) {
					float bright = 0.01F;

					// The system value 0–255 is scaled to the window's 0–1 range, e.g. 128 gives
					// about 0.502. If the setting is missing, 0.01 is used.
					try {
						bright = (float) Settings.System.getInt(
								getContentResolver(), "screen_brightness") / 255;
					} catch (Settings.SettingNotFoundException e) {
						e.printStackTrace();
						bright = 0.01F;
					}

					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.screenBrightness = bright;
					getWindow().setAttributes(lp);

					brightnessInit = false;

					Log.d("FinderViewActivity", "initBrightnessTouch, lp.screenBrightness="
							+ lp.screenBrightness);
				}

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				float stepSize = 0.07f;

				// An upward drag is negative in raw Y, so it raises brightness. changeY is
				// measured from the touch-down point, so each move event adds a step for the whole
				// drag so far: 540 px up on a 1080 px side adds 0.07 × 0.5 = 0.035 on every move.
				float count = -changeY / (screenSize);

				lp.screenBrightness += (stepSize * count);

				// Clamped to [0.01, 1.0]; at a limit the value stops changing, so no symbol
				// appears.
				lp.screenBrightness = (lp.screenBrightness <= 0.01f) ? 0.01f
						: lp.screenBrightness;
				lp.screenBrightness = (lp.screenBrightness > 1.0f) ? 1.0f
						: lp.screenBrightness;

				Log.d("FinderViewActivity", "doBrightnessTouch, lp.screenBrightness="
						+ lp.screenBrightness);

				String symbol = null;

				if (lastBrightness < lp.screenBrightness) {
					symbol = "+";
				} else if (lastBrightness > lp.screenBrightness) {
					symbol = "-";
				}

				// The window and label are updated only when the value moved.
				if (symbol != null) {
					getWindow().setAttributes(lp);
					String showBtigntnessText = getString(R.string.brightness)
							+ symbol;

					brightnessText.setVisibility(View.VISIBLE);

					brightnessText.setText(showBtigntnessText);

					// Queuing 1006 again after each change means it fires 1 s after the last
					// change.
					if (uiHandler.hasMessages(1006)) {
						uiHandler.removeMessages(1006);
					}
					uiHandler.sendEmptyMessageDelayed(1006, 1000L);

					lastBrightness = lp.screenBrightness;

					// Saved on each change; onCreate applies it to the next window.
					prefs.edit().putFloat("preview_bright", lastBrightness)
							.commit();

				}

			}

			break;
		}

		default:
			break;
		}

		// Returns true for every event, so the activity consumes all touches that reach it.
		return true;
	}

}
