package com.privaria.beauty.zuimei.sport.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns sensor events into steps for its StepListeners. A step-detector sensor reports each step
 * itself; from an accelerometer a step is a swing of the acceleration's magnitude above and back
 * below its running mean, at least 250 ms after the previous one.
 */
public class StepDetector implements SensorEventListener {

	private static final float THRESHOLD = 1.5f;
	private static final long MIN_INTERVAL_MS = 250;

	private final List<StepListener> mListeners = new ArrayList<StepListener>();
	private float mMean = 9.81f;
	private boolean mAbove = false;
	private long mLastStep = 0;

	public void addStepListener(StepListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_STEP_DETECTOR) {
			step();
		} else if (type == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
			mMean = mMean * 0.9f + magnitude * 0.1f;
			if (!mAbove && magnitude > mMean + THRESHOLD) {
				mAbove = true;
			} else if (mAbove && magnitude < mMean) {
				mAbove = false;
				long now = event.timestamp / 1000000L;
				if (now - mLastStep >= MIN_INTERVAL_MS || mLastStep == 0) {
					mLastStep = now;
					step();
				}
			}
		}
	}

	private void step() {
		for (StepListener listener : mListeners) {
			listener.onStep();
		}
		for (StepListener listener : mListeners) {
			listener.passValue();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
