/*
 * Builds the About preference screen, showing the stored camera firmware version and the installed
 * app version as summaries. Tapping the camera upgrade entry opens FwUpgradeActivity, and tapping
 * the app upgrade entry starts AppUpgradeService; every click is also handed on to the default
 * handling.
 */
package com.privaria.beauty.jvcr.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.FwUpgradeActivity;
import com.privaria.beauty.jvcr.service.AppUpgradeService;

/**
 * About Fragment.
 */

public class AboutFragment extends PreferenceFragment {
	private static final String TAG = "AboutFragment";

	private Preference mCameraVer;
	private Preference mCameraVerUpgrade;
	private Preference mAppVer;
	private Preference mAppVerUpgrade;
	private SharedPreferences sp;

	/**
	 * Called when the fragment is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.about_preference);

		mCameraVer = findPreference("camera_ver");
		mCameraVerUpgrade = findPreference("camera_ver_upgrade");
		mAppVer = findPreference("app_ver");
		mAppVerUpgrade = findPreference("app_ver_upgrade");

		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Until camera_fw_ver is stored in the default preferences, the summary shows the
		// not-checked text.
		String fwVer = sp.getString("camera_fw_ver", getResources().getString(R.string.ver_not_check));
		mCameraVer.setSummary(fwVer);

		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo;
		try {
			// Flag 0 asks for no extra package data; only versionName is read.
			packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
			mAppVer.setSummary(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		Log.d(TAG, "preference=" + preference);
		// Entries are matched by identity against the references found in onCreate.
		if (preference == mCameraVerUpgrade) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), FwUpgradeActivity.class);
			startActivity(intent);
		} else if (preference == mAppVerUpgrade) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), AppUpgradeService.class);
			getActivity().startService(intent);
		}
		// The result of super is returned in every case.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
