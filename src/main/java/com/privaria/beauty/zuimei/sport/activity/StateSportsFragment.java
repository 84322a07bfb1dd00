/*
 * Shows one day's step and calorie totals against the user's goals, with buttons to move between
 * days and to open related screens. onActivityCreated reads the "ID" intent extra. When it is 0
 * (the signed-in user's own record), it computes a calories-per-step factor, starts and binds
 * StepService, and loads today's data. Otherwise it loads another user's history. showDay redraws
 * the current dayOffset, either from in-memory counts or by starting background threads that
 * report to handlers, which fill the views through the static show methods. onDestroy writes
 * today's counts to the local database and starts a sync.
 */
package com.privaria.beauty.zuimei.sport.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AlwaysMarqueeTextView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.CameraApp;
import com.privaria.beauty.zuimei.api.model.SportChartInfo;
import com.privaria.beauty.zuimei.api.model.UserInfo;
import com.privaria.beauty.zuimei.bitmap.util.ImageFetcher;
import com.privaria.beauty.zuimei.sport.StepSettings;
import com.privaria.beauty.zuimei.sport.db.SportDatabase;
import com.privaria.beauty.zuimei.sport.pedometer.MapImageAdapter;
import com.privaria.beauty.zuimei.sport.pedometer.SportMapActivity;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;
import com.privaria.beauty.zuimei.sport.pedometer.StepSync;
import com.privaria.beauty.zuimei.sport.view.DrawImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StateSportsFragment extends Fragment implements View.OnClickListener {
	TextView stepFinishText;
	TextView caloriesFinishText;
	TextView stepGoalText;
	TextView caloriesGoalText;
	DrawImageView stepDrawImage;
	DrawImageView caloriesDrawImage;
	private ImageButton nextButton;
	private ImageButton previewButton;
	private ImageButton cameraButton;
	private ImageButton squareButton;
	private Button updateButton;
	private BestGirlApp app;
	private TextView timeText, stateText, deviceText;
	/**
	 * True when the intent's "ID" extra is 0 or missing, meaning the user's own record; it gates
	 * service binding, the onResume recalculation and the save in onDestroy.
	 */
	private boolean isToday = false;

	/**
	 * Set only on the path that binds StepService, so onDestroy unbinds only a connection that was
	 * actually requested.
	 */
	private boolean serviceRunning;

	protected int userId;

	protected int completedCalories;

	protected int goalCalories;

	/**
	 * Added to the stored counts wherever today's totals are shown or saved; stepOffset is reset
	 * to 0 in onActivityCreated.
	 */
	protected int stepOffset, calorieOffset;

	protected int goalSteps;
	protected int completedSteps;

	private Handler refreshHandler = new SportsRefreshHandler(this);

	private Handler loadHandler = new SportsLoadHandler(this);

	/**
	 * Stays null unless the own-record path in onActivityCreated creates it.
	 */
	protected Handler updateHandler = null;

	/**
	 * Day shown, relative to today: 0 is today and negative values are past days. The next button
	 * never moves it above 0.
	 */
	int dayOffset = 0;

	private Handler historyHandler = new SportsHistoryHandler(this);
	private ServiceConnection serviceConnection = new StepServiceConnection(this);

	/**
	 * Fixed when the fragment is constructed, so it keeps that date even if the fragment stays
	 * open past midnight.
	 */
	private String todayDate = new SimpleDateFormat("yyyy-MM-dd")
			.format(new Date());

	protected boolean isRefreshing = false;

	ProgressDialog progressDialog;

	/**
	 * Filled by showMapImages and handed to SportMapActivity as the "images" extra.
	 */
	List mapImages = new ArrayList();

	/**
	 * Static flag, true from onActivityCreated until onDestroy.
	 */
	public static boolean isSportActive = false;

	private static int walkStrideInches = 60;
	private static int runStrideInches = 70;

	private static double walkDistanceFactor = 0.517;

	private static double runDistanceFactor = 0.75031498;

	/**
	 * Calories per step, recomputed in onActivityCreated and, for the own record, in onResume.
	 */
	private double distanceFactor;

	/**
	 * Released in onDestroy when non-null; it is not assigned anywhere in this class.
	 */
	StepService stepService;

	/**
	 * The cast truncates toward zero, e.g. 15 steps at a factor of 0.0700 give 1.05, reported as
	 * 1.
	 */
	public final int caloriesFromSteps(int steps) {
		return (int) (distanceFactor * steps);
	}

	private void setDateLabel(String date) {

		// compareTo returning 0 means the two date strings are equal, so only today shows the
		// localized "today" label and the update button.
		if (todayDate.compareTo(date) == 0) {
			timeText.setText(getResources().getString(R.string.today));
			updateButton.setVisibility(View.VISIBLE);
		} else {
			timeText.setText(date);
			updateButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Default overload: results go to loadHandler.
	 */
	private void loadData(String start, String end, int status) {
		loadData(start, end, loadHandler, status);
	}

	private void loadData(final String start, final String end,
			final Handler handler, int status) {
		// Status 1 shows the loading message and 2 the refreshing message; any other value (0 from
		// onResume) loads without a dialog.
		if (status == 2) {
			showProgress(status);
		} else if (status == 1) {
			showProgress(status);
		}
		// A new thread starts on every call; earlier threads are not cancelled, so their results
		// can arrive after newer ones.
		new SportsDataLoadThread(this, start, end, handler).start();
	}

	private void loadSettings(int status) {
		// Settings are kept in a per-user preferences file named "sports" plus the user id; goals
		// default to 400 calories and 6189 steps.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"sports" + app.getBestgirlUser().getUserId(), 0);
		goalCalories = sp.getInt("editCalories", 400);
		goalSteps = sp.getInt("editStep", 6189);

		// Pushes the goals into the shared StepSettings instance so other users of that singleton
		// see the same values.
		StepSettings settings = StepSettings.getInstance();
		settings.setGoalCalories(goalCalories);
		settings.setGoalSteps(goalSteps);

		Resources res = getResources();
		String[] stateStrings = { res.getString(R.string.walk),
				res.getString(R.string.run) };
		// The stored "type" indexes a two-entry array, so it must be 0 (walk) or 1 (run).
		stateText.setText("运动类型：" + stateStrings[sp.getInt("type", 0)]);
		deviceText.setText("监测设备：" + Build.MODEL);
		showDay(status);

	}

	// Both threads report to the refresh handler.
	private void fetchAndLoad(String start, String end, int status) {
		// The refresh thread and the load thread run at the same time and report to the same
		// handler, with no set order between their messages.
		Handler handler = refreshHandler;
		new SportsRefreshThread(this, start, end, handler).start();
		loadData(start, end, refreshHandler, status);
	}

	/**
	 * Own record on today: paint at once from in-memory counts, then load. Today for another user:
	 * fetch and load. Past day: show the date, hide the camera, fetch and load. Example: pressing
	 * preview once on the own record sets dayOffset to -1, so the third branch fetches yesterday
	 * to today.
	 */
	private void showDay(int status) {
		String form1 = formatDate(dayOffset);
		if (dayOffset == 0 && isToday) {
			Log.e("StateSportsFragment", "way 1 ");

			setDateLabel(todayDate);
			cameraButton.setVisibility(View.VISIBLE);
			caloriesFinishText.setText(String.valueOf(completedCalories
					+ calorieOffset));
			caloriesDrawImage.setProgress(completedCalories + calorieOffset,
					goalCalories);

			stepFinishText.setText(String.valueOf(completedSteps + stepOffset));
			stepDrawImage.setProgress(completedSteps + stepOffset, goalSteps);

			stepGoalText.setText(String.valueOf(goalSteps));
			caloriesGoalText.setText(String.valueOf(goalCalories));
			loadData(form1, formatDate(dayOffset + 1), status);
		} else if (dayOffset == 0) {
			Log.e("StateSportsFragment", "way 2 ");

			setDateLabel(todayDate);
			fetchAndLoad(form1, formatDate(dayOffset + 1), status);
		} else {
			setDateLabel(form1);
			cameraButton.setVisibility(View.GONE);
			fetchAndLoad(form1, formatDate(dayOffset + 1), status);
		}
	}

	/**
	 * Calendar.add rolls over month and year boundaries; an offset of -1 on the first of a month
	 * gives the last day of the previous month.
	 */
	private static String formatDate(int day) {
		Calendar cd = Calendar.getInstance();
		cd.add(Calendar.DATE, day);

		Date date = cd.getTime();

		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private void showProgress(int status) {
		// The dialog is created once and reused. Later calls only change its message and show it
		// if it is hidden.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);

		}
		if (status == 1) {
			progressDialog.setMessage("加载中，请稍后");
		} else {
			progressDialog.setMessage("刷新中，请稍后");
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Despite its name, it reads the record for the shown dayOffset and falls back to zeros when
	 * no row exists. An exception is printed and leaves the previous counts in place. The cursor
	 * and database are closed in finally whatever happens. It then rereads the goals and redraws
	 * both counters.
	 */
	public final void loadTodayRecord() {

		SportDatabase db = SportDatabase.getInstance(getActivity()
				.getApplicationContext());
		Cursor c = null;
		try {
			c = db.queryRecord(formatDate(dayOffset));
			// getCount and moveToFirst must both succeed before any column is read.
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				completedCalories = c.getInt(c
						.getColumnIndex("complete_calories"));
				completedSteps = c.getInt(c.getColumnIndex("completed_step"));
			} else {

				completedSteps = 0;
				completedCalories = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}

		SharedPreferences sp = getActivity().getSharedPreferences(
				"sports" + app.getBestgirlUser().getUserId(), 0);
		goalCalories = sp.getInt("editCalories", 400);
		goalSteps = sp.getInt("editStep", 6189);
		stepGoalText.setText(String.valueOf(goalSteps));

		caloriesGoalText.setText(String.valueOf(goalCalories));
		stepFinishText.setText(String.valueOf(completedSteps + stepOffset));
		caloriesFinishText.setText(String.valueOf(completedCalories
				+ calorieOffset));
		stepDrawImage.setProgress(completedSteps + stepOffset, goalSteps);
		caloriesDrawImage.setProgress(completedCalories + calorieOffset,
				goalCalories);
		StepSettings settings = StepSettings.getInstance();
		settings.setGoalSteps(goalSteps);
		settings.setGoalCalories(goalCalories);
	}

	// Called by the handlers once the background threads deliver their results.
	static void showChartData(StateSportsFragment fragment, Message message) {
		// Only the first list element is drawn. A null or empty result resets all four numbers and
		// both progress images to zero, goals included.
		if (fragment != null) {
			List list = (List) message.obj;
			if (list != null && list.size() > 0) {
				SportChartInfo info = (SportChartInfo) list.get(0);
				fragment.stepFinishText.setText(String.valueOf(info.getCompletedSteps()));
				fragment.caloriesFinishText.setText(String.valueOf(info.getCompletedCalories()));
				fragment.stepGoalText.setText(String.valueOf(info.getGoalSteps()));
				fragment.caloriesGoalText.setText(String.valueOf(info.getGoalCalories()));
				fragment.stepDrawImage.setProgress(info.getCompletedSteps(), info.getGoalSteps());
				fragment.caloriesDrawImage.setProgress(info.getCompletedCalories(), info.getGoalCalories());
			} else {
				fragment.stepGoalText.setText(String.valueOf(0));
				fragment.caloriesGoalText.setText(String.valueOf(0));
				fragment.stepFinishText.setText(String.valueOf(0));
				fragment.caloriesFinishText.setText(String.valueOf(0));
				fragment.caloriesDrawImage.setProgress(0, 0);
				fragment.stepDrawImage.setProgress(0, 0);
			}
		}
	}

	static void showMapImages(StateSportsFragment fragment, Message message) {
		if (fragment != null) {
			List list = (List) message.obj;
			// Skipped when the fragment has no activity, as after detaching, since the layout
			// lookups need one.
			if (fragment.getActivity() != null) {
				fragment.getActivity().getApplication();
				ImageFetcher imageFetcher = BestGirlApp.createImageFetcher(
						fragment.getActivity().getApplicationContext(), 100, 100);
				// The stored list is replaced, not appended, so the map screen gets only the
				// latest day's images.
				fragment.mapImages.clear();
				if (list != null && list.size() > 0) {
					fragment.mapImages.addAll(list);
					MapImageAdapter adapter = new MapImageAdapter(fragment.getActivity()
							.getApplicationContext(), list, imageFetcher);
					LinearLayout layout = (LinearLayout) fragment.getActivity()
							.findViewById(R.id.sport_horizontal_layout);
					layout.removeAllViews();
					// One view is built per adapter item with no recycled view, and the horizontal
					// layout is cleared first so repeated calls do not stack images.
					for (int i = 0; i < adapter.getCount(); i++) {
						layout.addView(adapter.getView(i, null, null));
					}
				} else {
					((LinearLayout) fragment.getActivity().findViewById(
							R.id.sport_horizontal_layout)).removeAllViews();
				}
			}
		}
	}

	static void showUserInfo(StateSportsFragment fragment, Message message) {
		UserInfo info = (UserInfo) message.obj;
		// The sport type indexes a two-entry array, so it must be 0 or 1.
		if (info != null && fragment != null) {
			((AlwaysMarqueeTextView) fragment.getActivity().findViewById(
					R.id.tx_title)).setText(info.getUserName());
			((TextView) fragment.getActivity().findViewById(R.id.sport_state))
					.setText("当前运动类型："
							+ String.valueOf((new String[] { "走路", "跑步" })[info.getSportType()]));
			((TextView) fragment.getActivity().findViewById(R.id.sport_device))
					.setText("当前监测设备：" + info.getMonitorDevice());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (BestGirlApp) getActivity().getApplication();
		isSportActive = true;

		stepOffset = 0;

		timeText = (TextView) getActivity().findViewById(R.id.time);
		stepFinishText = (TextView) getActivity().findViewById(R.id.step_finish);
		caloriesFinishText = (TextView) getActivity().findViewById(
				R.id.calories_finish);
		stepGoalText = (TextView) getActivity().findViewById(R.id.step_goal);
		caloriesGoalText = (TextView) getActivity().findViewById(R.id.calories_goal);
		stateText = (TextView) getActivity().findViewById(R.id.sport_state);
		deviceText = (TextView) getActivity().findViewById(R.id.sport_device);
		stateText.setOnClickListener(this);
		deviceText.setOnClickListener(this);
		stepDrawImage = (DrawImageView) getActivity()
				.findViewById(R.id.sport_step_drawimage);
		caloriesDrawImage = (DrawImageView) getActivity().findViewById(R.id.sport_calories_drawimage);
		// RGB colours for the step and calorie progress images.
		stepDrawImage.setColor(98, 196, 223);
		caloriesDrawImage.setColor(229, 126, 112);

		HorizontalScrollView scrollView = (HorizontalScrollView) getActivity()
				.findViewById(R.id.sportcondition_scrollView);
		scrollView.setHorizontalScrollBarEnabled(false);

		TextView maptextView = (TextView) getActivity().findViewById(
				R.id.sport_map_text);
		maptextView.setOnClickListener(this);

		ImageButton mapButton = (ImageButton) getActivity().findViewById(
				R.id.sport_map);
		mapButton.setOnClickListener(this);

		nextButton = (ImageButton) getActivity().findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		previewButton = (ImageButton) getActivity().findViewById(R.id.priview);
		previewButton.setOnClickListener(this);
		ImageButton ackButton = (ImageButton) getActivity().findViewById(
				R.id.ack);
		ackButton.setOnClickListener(this);

		squareButton = (ImageButton) getActivity().findViewById(
				R.id.sport_square);
		updateButton = (Button) getActivity().findViewById(R.id.sport_update);
		updateButton.setOnClickListener(this);
		squareButton.setOnClickListener(this);
		cameraButton = (ImageButton) getActivity().findViewById(
				R.id.sportcondtion_camera_image);
		cameraButton.setOnClickListener(this);

		RelativeLayout layout = (RelativeLayout) getActivity().findViewById(
				R.id.sport_step_layout);
		layout.setOnClickListener(this);

		layout = (RelativeLayout) getActivity().findViewById(R.id.sport_calories_layout);
		layout.setOnClickListener(this);

		SharedPreferences sp = getActivity().getSharedPreferences(
				"sports" + app.getBestgirlUser().getUserId(), 0);
		// Any nonzero stored type counts as running.
		boolean isRun = sp.getInt("type", 0) != 0;
		// Unlike onResume, no default is applied here, so a stored weight of 0 gives a factor of 0
		// until onResume recalculates it.
		int weight = sp.getInt("weight", 0);
		double factor = isRun ? runDistanceFactor : walkDistanceFactor;
		// Per-step factor from weight and stride length (63360 inches per mile).
		distanceFactor = factor
				* (weight * 2.2)
				* (isRun ? runStrideInches : walkStrideInches)
				/ 63360.0;
		// Stores the current session id in this user's preferences file.
		sp.edit().putString("session_id", ((BestGirlApp) getActivity().getApplication()).getSessionId()).commit();
		// An "ID" extra of 0 or none selects the user's own record; any other value is the id of
		// the user being viewed.
		isToday = getActivity().getIntent().getIntExtra("ID", 0) == 0;
		if (isToday) {
			userId = BestGirlApp.getInstance().getBestgirlUser().getUserId();
			((AlwaysMarqueeTextView) getActivity().findViewById(
					R.id.tx_title)).setText(BestGirlApp.getInstance().getBestgirlUser()
					.getUserName());
			SharedPreferences prefs = getActivity().getSharedPreferences(
					"sports" + app.getBestgirlUser().getUserId(), 0);
			String type = prefs.getInt("type", 0) == 0 ? "走路" : "跑步";

			stateText.setText("当前的运动类型：" + type);
			deviceText.setText("当前监测设备：" + Build.MODEL);
			updateHandler = new SportsUpdateHandler(this);
			serviceRunning = true;
			// The service is started before it is bound, so under Android's rules it keeps running
			// after onDestroy unbinds it.
			getActivity().startService(new Intent(getActivity(), StepService.class));
			getActivity().bindService(new Intent(getActivity(), StepService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
			// Status 1 shows the loading dialog while today's data loads.
			loadData(formatDate(dayOffset), formatDate(dayOffset + 1), 1);

		} else {
			userId = getActivity().getIntent().getIntExtra("ID", 0);
			Handler handler = historyHandler;
			// Loads the viewed user's information on a background thread and reports to
			// historyHandler.
			new SportsHistoryThread(this, handler).start();

			RelativeLayout layout2 = (RelativeLayout) getActivity()
					.findViewById(R.id.sport_square_layout);
			layout2.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
			cameraButton.setVisibility(View.GONE);
			fetchAndLoad(formatDate(dayOffset), formatDate(dayOffset + 1), 1);
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ack:
			getActivity().finish();
			break;
		case R.id.next:
			// Forward moves stop at today. At today the button is disabled and a toast is shown;
			// preview enables it again.
			if (dayOffset < 0) {
				dayOffset++;
				if (dayOffset == 0) {
					// Arriving at today uses the refreshing message (status 2); other days use the
					// loading message.
					showDay(2);
				} else {
					showDay(1);
				}

			} else {
				nextButton.setEnabled(false);
				Toast toast_01 = Toast.makeText(getActivity().getApplicationContext(),
						"已是最新记录！", 1);
				toast_01.show();
			}

			break;
		case R.id.priview:
			// There is no lower limit, so preview can go back any number of days.
			dayOffset--;
			nextButton.setEnabled(true);
			if (dayOffset == 0) {
				showDay(2);
			} else {
				showDay(1);
			}
			break;
		case R.id.sport_square:

			Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
			startActivity(intent);
			break;
		case R.id.sport_update:
			// Rereads the goals and sport type and redraws the day with the refreshing dialog.
			loadSettings(2);
			break;
		case R.id.sport_step_layout:
		case R.id.sport_calories_layout:
			Intent goalIntent = new Intent(getActivity(), SlimGirlGoal.class);
			Bundle goalBundle = new Bundle();
			// Each settings screen receives "setting" = 1 in its extras.
			goalBundle.putInt("setting", 1);
			goalIntent.putExtras(goalBundle);
			startActivity(goalIntent);
			break;
		case R.id.sport_state:
			Intent typeIntent = new Intent(getActivity(), SlimGirlType.class);
			Bundle typeBundle = new Bundle();
			typeBundle.putInt("setting", 1);
			typeIntent.putExtras(typeBundle);
			startActivity(typeIntent);
			break;
		case R.id.sport_device:
			Intent deviceIntent = new Intent(getActivity(), SlimGirlMonitorDevice.class);
			Bundle deviceBundle = new Bundle();
			deviceBundle.putInt("setting", 1);
			deviceIntent.putExtras(deviceBundle);
			startActivity(deviceIntent);
			break;
		case R.id.sport_map_text:
		case R.id.sport_map:
			LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.sport_horizontal_layout);
			// The map opens only when showMapImages has placed at least one image view in the
			// strip.
			if (layout.getChildCount() > 0) {
				Intent mapIntent = new Intent(getActivity(), SportMapActivity.class);
				// mapImages is an ArrayList, which is Serializable, so the cast holds.
				mapIntent.putExtra("images", (Serializable) mapImages);
				startActivity(mapIntent);
			}else{
				Toast.makeText(getActivity(), "没有地图信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.sportcondtion_camera_image:
			startActivity(new Intent(getActivity(), CameraApp.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.sportcondition, null);
	}


	@Override
	public void onDestroy() {
		// Unbinding comes first, while getActivity is still available to this call.
		if (serviceRunning) {
			getActivity().unbindService(serviceConnection);
		}
		super.onDestroy();
		isSportActive = false;
		SportDatabase sdb = SportDatabase.getInstance(getActivity().getApplicationContext());
		String today = formatDate(0);

		ContentValues initialValues = new ContentValues();

		// Calories are recomputed from steps with distanceFactor rather than taken from the stored
		// calorie count.
		int calories = caloriesFromSteps(completedSteps + stepOffset);
		initialValues.put("uid", userId);
		initialValues.put("completed_step", completedSteps + stepOffset);
		initialValues.put("complete_calories", calories);
		initialValues.put("time", today);

		// Only the signed-in user's own record is saved (isToday), always under today's date,
		// whichever day is being shown.
		if (isToday) {
			sdb.saveRecord(today, userId, initialValues);
		}
		sdb.close();

		if (stepService != null) {
			stepService.release();
		}
		Log.v("TAG", "PedometerBaseActivity " + completedSteps + "  "
				+ stepOffset);

		// Starts a sync using the session id stored on the application.
		StepSync.sync(getActivity().getApplicationContext(),
				((BestGirlApp) getActivity().getApplication()).getSessionId());
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(getActivity().getApplicationContext());
		super.onPause();
	}

	@Override
	public void onResume() {
		if (isToday) {
			SharedPreferences sp = getActivity().getSharedPreferences(
					"sports" + app.getBestgirlUser().getUserId(), 0);
			boolean isRun = sp.getInt("type", 0) != 0;
			int weight = sp.getInt("weight", 0);
			// A missing weight falls back to 65 before the factor is computed.
			if (weight == 0) {
				weight = 65;
			}
			double factor = isRun ? runDistanceFactor : walkDistanceFactor;
			// Worked example: walking at the default 65 kg gives 0.517 × 143 × 60 / 63360 ≈
			// 0.0700, so 1000 steps come to 70 calories.
			distanceFactor = factor
					* (weight * 2.2)
					* (isRun ? runStrideInches : walkStrideInches)
					/ 63360.0;
			// Status 0 redraws the day without a progress dialog.
			loadSettings(0);
		}
		MobclickAgent.onResume(getActivity().getApplicationContext());
		super.onResume();
	}

	/**
	 * Step callback object for StepService.
	 */
	StepService.Callback stepListener = new SportsStepListener(this);

}
