/*
 * Shows camera storage figures (total and free space, and counts of all, video and photo files) in
 * five preferences. onStart sends a "total" space query through the controller with QueryCallback.
 * onResume shows a modal query dialog and posts message 0 to a static DelayedHandler after 2000
 * ms; onPause removes that message and dismisses the dialog. The preferences, texts and dialog are
 * static, so they are shared across instances.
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

public class SpaceInfoFragment extends PreferenceFragment implements MessageListener {
    static Preference spaceTotalPref;
    static Preference spaceFreePref;
    static Preference numTotalPref;
    static Preference numVideoPref;
    static Preference numPhotoPref;
    public CameraController cameraController;
    static String spaceTotalText;
    static String spaceFreeText;
    static String numTotalText;
    static String numVideoText;
    static String numPhotoText;
    static ProgressDialog progressDialog;
    private static Handler handler;
    
    private void showQueryDialog() {
        progressDialog.setTitle(R.string.prompt);
        progressDialog.setMessage(getResources().getString(R.string.query));
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled by back or by an outside touch; only code can dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    static {
        progressDialog = null;
        // The handler is created once at class load and shared by every instance.
        handler = new DelayedHandler();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.spaceinfo_preference);
        // Keys must match those in R.xml.spaceinfo_preference.
        spaceTotalPref = findPreference("space_total");
        spaceFreePref = findPreference("space_free");
        numTotalPref = findPreference("num_total");
        numVideoPref = findPreference("num_video");
        numPhotoPref = findPreference("num_photo");
        CameraCallback callback = new CameraCallback(this, getActivity());
        cameraController = new CameraController(getActivity(), callback);
        progressDialog = new ProgressDialog(getActivity());
    }

    @Override
    public void onMessage(Message message) {
    }
    
    @Override
    public void onResume() {
        super.onResume();
        showQueryDialog();
        // Message 0 runs 2000 ms after each resume unless onPause removes it first.
        handler.sendEmptyMessageDelayed(0, 2000L);
    }

    @Override
    public void onPause() {
        handler.removeMessages(0);
        // The null check covers a pause that follows onDestroy clearing the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            cameraController.querySpace("total", new QueryCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
