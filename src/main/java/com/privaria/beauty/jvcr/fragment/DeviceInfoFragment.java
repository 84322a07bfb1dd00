/*
 * Shows the camera's brand, model, app type, chip, API version and firmware version as preference
 * summaries. onStart sends a getDeviceInfo request, and onResume shows a blocking progress dialog
 * and schedules a refresh. The reply stores the values in static fields and, if the fragment is
 * resumed, posts message 0 to mHandler, which closes the dialog and copies the values into the
 * summaries. onPause cancels any pending message and closes the dialog.
 */
package com.privaria.beauty.jvcr.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * Device information Fragment.
 */

public class DeviceInfoFragment extends PreferenceFragment implements
		AmbaCommandHandler.MessageListener {
	/**
	 * Built in onCreate around a command handler that reports to this fragment.
	 */
	public AmbaCommandWrap ambaCommandWrap;
	/**
	 * The handler, the preferences and the dialog belong to this instance; only the values below
	 * are static, so they are shared by every instance.
	 */
	private final Handler mHandler = new Handler() {
		public final void handleMessage(Message message) {
			mProgressDialog.dismiss();
			mBrand.setSummary(mBrandVal);
			mModel.setSummary(mModelVal);
			mAppType.setSummary(mAppTypeVal);
			mChip.setSummary(mChipVal);
			mApiVer.setSummary(mApiVerVal);
			mFwVer.setSummary(mFwVerVal);
		}
	};

	Preference mBrand;
	Preference mModel;
	Preference mAppType;
	Preference mChip;
	Preference mApiVer;
	Preference mFwVer;
	/**
	 * These stay null until a reply with result 0 arrives, and after that they keep the latest
	 * values.
	 */
	static String mBrandVal;
	static String mModelVal;
	static String mAppTypeVal;
	static String mChipVal;
	static String mApiVerVal;
	static String mFwVerVal;
	ProgressDialog mProgressDialog;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the fragment is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.deviceinfo_preference);

		mBrand = findPreference("info_brand");
		mModel = findPreference("info_model");
		mAppType = findPreference("info_app_type");
		mChip = findPreference("info_chip");
		mApiVer = findPreference("info_api_ver");
		mFwVer = findPreference("info_fw_ver");

		// Created in onCreate so the wrapper exists before onStart sends the request.
		AmbaCommandHandler ach = new AmbaCommandHandler(this, getActivity());
		ambaCommandWrap = new AmbaCommandWrap(getActivity(), ach);
		mProgressDialog = new ProgressDialog(getActivity());
	}

	private void showProcessDlg() {
		mProgressDialog.setTitle(R.string.prompt);
		mProgressDialog.setMessage(getResources().getString(R.string.query));
		mProgressDialog.setIndeterminate(true);
		// Neither the back key nor a touch outside closes the dialog; only mHandler or onPause
		// dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		showProcessDlg();
		// The dialog closes and the summaries refresh 2000 ms after onResume at the latest; the
		// answer of getDeviceInfo shows them again when it comes.
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onPause() {
		// Drops a pending refresh so mHandler does not touch the dialog after the fragment leaves
		// the foreground.
		mHandler.removeMessages(0);
		mProgressDialog.dismiss();
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			ambaCommandWrap.getDeviceInfo(new CommandCallback() {
				public void completed(Message msg) throws Exception {
					CommandResponse cr = (CommandResponse) msg.obj;
					CameraMessage cm = cr.cameraMessage;
					// A nonzero result keeps the earlier values, but the summaries are still
					// refreshed from them below when the fragment is resumed.
					if (cm.getResult() == 0) {
						mBrandVal = cm.getBrand();
						mModelVal = cm.getModel();
						mAppTypeVal = cm.getAppType();
						mChipVal = cm.getChip();
						mApiVerVal = cm.getApiVer();
						mFwVerVal = cm.getFwVer();
					}
					// When the fragment is paused, no message is posted; the values wait in the
					// static fields for the refresh that the next onResume schedules.
					if (isResumed()) {
						mHandler.sendEmptyMessage(0);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void notify(Message msg) {
		
	}
}
