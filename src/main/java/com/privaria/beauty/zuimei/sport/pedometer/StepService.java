package com.privaria.beauty.zuimei.sport.pedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.sport.SporterBundle;

/**
 * Counts steps in the background from the phone's step sensor (or its accelerometer where there is
 * none). mSteps holds the steps not yet added to the day's record; save() adds them. A bound screen
 * hears of each change through its callback.
 */
public class StepService extends Service implements StepListener {

	private static final double IMPERIAL_WALKING_FACTOR = 0.517;
	private static final double IMPERIAL_RUNNING_FACTOR = 0.75031498;

	/** Steps counted since the last save or reset. */
	public static int mSteps = 0;

	private final IBinder mBinder = new StepBinder();
	private SensorManager mSensorManager;
	private StepDetector mStepDetector;
	private ICallback mCallback;
	private double mCaloriesPerStep;

	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	public interface ICallback {
		public void stepsChanged(int value);

		public void paceChanged(int value);

		public void distanceChanged(float value);

		public void speedChanged(float value);

		public void caloriesChanged(float value);

		/** content is "steps;calories", the day's record as it stood before the save. */
		public void saveFinish(String content);
	}

	/** The callback type of the sport home. */
	public interface Callback extends ICallback {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The day records and the device choice are kept under the signed-in user's id, read from
		// "sprots_uid".
		if (BestGirlApp.getInstance() != null && BestGirlApp.getInstance().getBestgirlUser() != null) {
			getSharedPreferences("sprots_uid", Context.MODE_PRIVATE).edit()
					.putInt("sportsUid", BestGirlApp.getInstance().getBestgirlUser().getUid()).commit();
		}
		reloadSettings();
		mStepDetector = new StepDetector();
		mStepDetector.addStepListener(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
		if (sensor == null) {
			sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			mSensorManager.registerListener(mStepDetector, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
		// At the end of each day the count is closed into that day's record.
		TimingManager.getInstance(getApplicationContext()).repeatTiming();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mStepDetector);
		}
		TimingManager.getInstance(getApplicationContext()).cancleRepeatTiming();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerCallback(ICallback callback) {
		mCallback = callback;
	}

	/** Drops the callback; the screen that set it is going away. */
	public void release() {
		mCallback = null;
	}

	/** Reads the sport type and weight again, which set the calories of a step. */
	public void reloadSettings() {
		int uid = getSharedPreferences("sprots_uid", Context.MODE_PRIVATE).getInt("sportsUid", 0);
		SharedPreferences settings = getSharedPreferences("sports" + uid, Context.MODE_PRIVATE);
		boolean running = settings.getInt("type", 0) != 0;
		int weight = settings.getInt("weight", 0);
		weight = (weight == 0) ? 65 : weight;
		mCaloriesPerStep = (running ? IMPERIAL_RUNNING_FACTOR : IMPERIAL_WALKING_FACTOR)
				* (2.2 * weight) * 20.0 / 63360.0;
		SporterBundle.getInstance().setSportsType(running ? 1 : 0);
		passValue();
	}

	/** Adds the counted steps to today's record, starts the count again and reports the record. */
	public void save(Context context) {
		String content = SportUtils.saveSportDB(context, mSteps);
		resetValues();
		if (mCallback != null) {
			mCallback.saveFinish(content);
		}
	}

	public void resetValues() {
		mSteps = 0;
		passValue();
	}

	@Override
	public void onStep() {
		mSteps++;
	}

	@Override
	public void passValue() {
		if (mCallback != null) {
			mCallback.stepsChanged(mSteps);
			mCallback.caloriesChanged((float) (mSteps * mCaloriesPerStep));
		}
	}
}
