/*
 * Device information screen with entries for brand, model, app type, chip, API version and
 * firmware version. The Preference and text fields are static and shared by all instances.
 * onCreate loads the preferences, builds a CameraController whose CameraCallback reports back to
 * this fragment as its MessageListener, and creates the progress dialog. onStart then asks the
 * controller for device info through a DeviceInfoCallback. onResume shows a blocking progress
 * dialog and posts a delayed message to the shared RefreshHandler. Because the lifecycle runs
 * onCreate before onStart and onResume, the loader and the dialog already exist when they are
 * used; handleMessage ignores every message.
 */
package com.privaria.beauty.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.privaria.beauty.R;
import com.privaria.beauty.camera.CameraCallback;
import com.privaria.beauty.camera.CameraController;
import com.privaria.beauty.camera.MessageListener;

public class DeviceInfoFragment extends PreferenceFragment implements MessageListener {
    static Preference brandPref;
    static Preference modelPref;
    static Preference appTypePref;
    static Preference chipPref;
    static Preference apiVerPref;
    static Preference fwVerPref;

    static String brandText;
    static String modelText;
    static String appTypeText;
    static String chipText;
    static String apiVerText;
    static String fwVerText;

    public CameraController deviceInfoLoader;
    /**
     * Static, so each onCreate replaces the dialog seen by every holder of this field.
     */
    static ProgressDialog progressDialog;

    /**
     * One handler instance serves all fragments of this class.
     */
    private static Handler refreshHandler = new RefreshHandler();

    private void showQueryDialog() {
        progressDialog.setTitle(R.string.prompt);
        progressDialog.setMessage(getResources().getString(R.string.query));
        progressDialog.setIndeterminate(true);
        // Neither the back key nor a touch outside closes the dialog, so it stays until some code
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.deviceinfo_preference);

        brandPref = (Preference) findPreference("info_brand");
        modelPref = (Preference) findPreference("info_model");
        appTypePref = (Preference) findPreference("info_app_type");
        chipPref = (Preference) findPreference("info_chip");
        apiVerPref = (Preference) findPreference("info_api_ver");
        fwVerPref = (Preference) findPreference("info_fw_ver");

        CameraCallback callback = new CameraCallback(this, getActivity());
        deviceInfoLoader = new CameraController(getActivity(), callback);
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        showQueryDialog();
        // Posts message what=0 after 2000 ms, shortly after the dialog appears.
        refreshHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any exception from the query is printed and swallowed, so onResume still shows the
        // dialog.
        try {
            deviceInfoLoader.queryInfo(new DeviceInfoCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
