/*
 * Shows the About preference screen: the camera firmware version saved in the default shared
 * preferences and this app's installed version name. Taps on the two upgrade entries open the
 * firmware upgrade activity or start the app upgrade service. The four Preference fields are
 * looked up once in onCreate, and onPreferenceTreeClick compares clicks against those same
 * objects.
 */
package com.privaria.beauty.fragment;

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
import com.privaria.beauty.activity.FwUpgradeActivity;
import com.privaria.beauty.service.AppUpgradeService;

public class AboutFragment extends PreferenceFragment {
    private Preference cameraVerPref;
    private Preference cameraVerUpgradePref;
    private Preference appVerPref;
    private Preference appVerUpgradePref;

    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.about_preference);
        cameraVerPref = (Preference) findPreference("camera_ver");
        cameraVerUpgradePref = (Preference) findPreference("camera_ver_upgrade");
        appVerPref = (Preference) findPreference("app_ver");
        appVerUpgradePref = (Preference) findPreference("app_ver_upgrade");


        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // If no "camera_fw_ver" value has been saved yet, the summary falls back to the "not
        // checked" string.
        String summary = preferences.getString("camera_fw_ver", getResources().getString(R.string.ver_not_check));
        cameraVerPref.setSummary(summary);

        PackageManager pm = getActivity().getPackageManager();
        PackageInfo info = null;
        // If the package lookup fails, the exception is only printed and the app version entry
        // keeps its summary from the XML resource.
        try {
            info = pm.getPackageInfo(getActivity().getPackageName(), 0);
            appVerPref.setSummary(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Log.d("AboutFragment", "preference=" + preference);
        // Comparison is by identity, so it matches only the Preference instances fetched in
        // onCreate.
        if (cameraVerUpgradePref == preference) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FwUpgradeActivity.class);
            startActivity(intent);
        } else if (appVerUpgradePref == preference) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AppUpgradeService.class);
            getActivity().startService(intent);
        }

        // The superclass handler runs for every click, including the two upgrade entries handled
        // above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
