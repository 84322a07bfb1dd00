/*
 * Presents the camera settings screen and runs its side actions: clearing the local cache,
 * formatting the camera card, writing a wifi config file and opening time sync, space and device
 * info screens. onCreate builds the camera controller, binds the preferences by key and attaches
 * change listeners. onStart asks the camera for all settings unless a child screen has just
 * returned. Camera notifications arrive through onMessage, which drives the wifi configurator and
 * shows the upload result dialogs. Static value tables map displayed strings to the 1-based codes
 * returned by the *Index methods, so their order matters.
 */
package com.privaria.beauty.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.util.AtomicFile;
import android.util.Log;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.DeviceInfoActivity;
import com.privaria.beauty.activity.SpaceInfoActivity;
import com.privaria.beauty.activity.TimeSyncActivity;
import com.privaria.beauty.bitmap.StorageSupport;
import com.privaria.beauty.camera.CameraCallback;
import com.privaria.beauty.camera.CameraController;
import com.privaria.beauty.camera.MessageListener;
import com.privaria.beauty.command.CommandMessage;
import com.privaria.beauty.util.StorageHelper;
import com.privaria.beauty.util.WifiConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Properties;

public class SettingsFragment extends PreferenceFragment implements MessageListener {
    /**
     * Static tables shared by every instance and filled once in the static initializer; the *Index
     * methods turn a table position into the 1-based string that is returned.
     */
    private static String[] tvStandards;
    private static String[] photoSizes;
    static String[] ntscResolutions;
    static String[] palResolutions;
    static String[] timelapseValues;
    static String[] captureModes;
    static String[] videoQualities;
    static String[] photoQualities;
    static String[] burstModes;
    static String[] delayValues;
    static String[] intervalValues;
    static String[] photoStampValues;
    static String[] videoStampValues;
    public static String wifiSsid;
    public static String wifiPassword;
    /**
     * Static, so it is shared across instances: set true in onCreate and cleared in
     * onActivityResult, so that returning from a child screen skips the settings fetch in onStart.
     */
    private static boolean needCheckSettings;
    static WifiConfigurator wifiConfigurator;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences sharedPrefs;
    /**
     * When true at onStop, the viewfinder is restarted and the flag is cleared; onCreate and the
     * static initializer reset it to false.
     */
    static boolean vfStopped;
    public CameraController cameraController;
    String pendingValue;
    public String currentVideoStandard;
    public String currentVideoResolution;
    public String currentVideoQuality;
    public String currentVideoStamp;
    public String currentCaptureMode;
    public String currentPhotoSize;
    public String currentPhotoQuality;
    public String currentPhotoStamp;
    public String currentTimelapse;
    public String currentTimeDelay;
    static ProgressDialog progressDialog;
    public static AlertDialog uploadFailDialog;
    public static AlertDialog wifiRestartDialog;
    public static AlertDialog timelapseDialog;
    ListPreference powerUpPref;
    ListPreference videoStandardPref;
    ListPreference videoQualityPref;
    ListPreference videoResolutionPref;
    ListPreference videoStampPref;
    ListPreference captureModePref;
    ListPreference photoQualityPref;
    ListPreference photoStampPref;
    ListPreference photoSizePref;
    ListPreference timelapsePref;
    ListPreference timeDelayPref;
    EditTextPreference wifiNamePref;
    EditTextPreference wifiPasswordPref;
    CheckBoxPreference autoClearCachePref;
    Preference manualClearCachePref;
    Preference batteryLevelPref;
    private Preference formatSdPref;
    private Preference timeSyncPref;
    private Preference spaceInfoPref;
    private Preference deviceInfoPref;
    String newVideoStandard;
    String newVideoResolution;
    String newVideoQuality;
    String newVideoStamp;
    String newPhotoSize;
    String newPhotoQuality;
    String newPhotoStamp;
    String newTimelapse;
    /**
     * Message 1 on this handler is logged as the put-file no-response notice; onMessage removes it
     * once a put-file result arrives.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new SettingsHandler(this);

    /**
     * Deletes the whole cache directory, including the directory itself. When quiet is false, the
     * summary is reset to show zero and a toast confirms the result.
     */
    private void clearCache(boolean quiet) {
        deleteFiles(getCachePath());
        if (!quiet) {
            manualClearCachePref.setSummary(new StringBuilder(String.valueOf(getActivity().getString(R.string.manual_clear_cache_summary))).append(
                    "0").toString());
            Toast.makeText(getActivity(), R.string.manual_clear_cache_ok, 0).show();
        }
    }

    /**
     * Depth first: each child file or subdirectory is removed before its parent, because
     * File.delete fails on a non-empty directory. Delete results are ignored, so a locked file
     * leaves its parents in place without any error.
     */
    private void deleteFiles(String str) {
        Log.d("SettingsFragment", "deleteFiles, path=" + str);
        File file = new File(str);
        if (file != null) {
            File[] lSubs;
            int i = 0;
            lSubs = file.listFiles();
            // listFiles returns null for a missing path or a plain file; the loop is then skipped
            // and only the final delete runs.
            if (lSubs != null) {
                while (i < lSubs.length) {
                    if (lSubs[i].isDirectory()) {
                        deleteFiles(lSubs[i].getAbsolutePath());
                    } else {
                        lSubs[i].delete();
                    }
                    i++;
                }
            }
        }
        file.delete();
    }

    private void setChangeListeners() {
        // Each preference gets its own listener instance, all bound to this fragment.
        powerUpPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        videoStandardPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        videoQualityPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        videoStampPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        videoResolutionPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        captureModePref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        photoQualityPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        photoStampPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        photoSizePref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        timelapsePref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        timeDelayPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        wifiNamePref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        wifiPasswordPref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
        autoClearCachePref.setOnPreferenceChangeListener(new PreferenceChangeListener(this));
    }

    /**
     * Keys must match those in R.xml.settings_preference; a missing key leaves the field null and
     * setChangeListeners would then throw. The casts assume each key's declared preference type.
     */
    private void bindPreferences() {
        powerUpPref = (ListPreference) findPreference("default_on_power_up");
        videoStandardPref = (ListPreference) findPreference("video_standard");
        videoQualityPref = (ListPreference) findPreference("video_quality");
        videoStampPref = (ListPreference) findPreference("video_stamp");
        videoResolutionPref = (ListPreference) findPreference("video_resolution");
        captureModePref = (ListPreference) findPreference("capture_mode");
        photoQualityPref = (ListPreference) findPreference("photo_quality");
        photoStampPref = (ListPreference) findPreference("photo_stamp");
        photoSizePref = (ListPreference) findPreference("photo_size");
        timelapsePref = (ListPreference) findPreference("timelapse_photo");
        timeDelayPref = (ListPreference) findPreference("time_delay");
        wifiNamePref = (EditTextPreference) findPreference("wifi_name");
        wifiPasswordPref = (EditTextPreference) findPreference("wifi_password");
        timeSyncPref = findPreference("time_sync");
        spaceInfoPref = findPreference("space_info");
        deviceInfoPref = findPreference("device_info");
        batteryLevelPref = findPreference("battery_level");
        autoClearCachePref = (CheckBoxPreference) findPreference("auto_clearcache");
        manualClearCachePref = findPreference("manual_clearcache");
        formatSdPref = findPreference("format_sd");
    }

    static {
        vfStopped = false;
        String[] strArr = new String[2];
        strArr[0] = "NTSC";
        strArr[1] = "PAL";
        tvStandards = strArr;
        // The NTSC and PAL tables line up by position: the same index has the same resolution and
        // aspect, and only the frame rate differs (60 to 50, 30 to 25, 120 to 100, 240 to 200).
        // Because of this, a resolution keeps its 1-based code when the standard changes.
        strArr = new String[29];
        strArr[0] = "1920x1080 60P 16:9";
        strArr[1] = "1920x1080 30P 16:9";
        strArr[2] = "1920x1080 48P 16:9";
        strArr[3] = "1920x1080 24P 16:9";
        strArr[4] = "1600x1200 60P 4:3";
        strArr[5] = "1600x1200 30P 4:3";
        strArr[6] = "1600x1200 48P 4:3";
        strArr[7] = "1600x1200 24P 4:3";
        strArr[8] = "1280x960 60P 4:3";
        strArr[9] = "1280x960 30P 4:3";
        strArr[10] = "1280x960 48P 4:3";
        strArr[11] = "1280x960 24P 4:3";
        strArr[12] = "1280x720 60P 16:9";
        strArr[13] = "1280x720 30P 16:9";
        strArr[14] = "1280x720 48P 16:9";
        strArr[15] = "1280x720 24P 16:9";
        strArr[16] = "1280x720 120P 16:9";
        strArr[17] = "848x480 60P 16:9";
        strArr[18] = "848x480 30P 16:9";
        strArr[19] = "848x480 48P 16:9";
        strArr[20] = "848x480 24P 16:9";
        strArr[21] = "848x480 120P 16:9";
        strArr[22] = "848x480 240P 16:9";
        strArr[23] = "640x480 60P 4:3";
        strArr[24] = "640x480 30P 4:3";
        strArr[25] = "640x480 48P 4:3";
        strArr[26] = "640x480 24P 4:3";
        strArr[27] = "640x480 120P 4:3";
        strArr[28] = "640x480 240P 4:3";
        ntscResolutions = strArr;
        strArr = new String[29];
        strArr[0] = "1920x1080 50P 16:9";
        strArr[1] = "1920x1080 25P 16:9";
        strArr[2] = "1920x1080 48P 16:9";
        strArr[3] = "1920x1080 24P 16:9";
        strArr[4] = "1600x1200 50P 4:3";
        strArr[5] = "1600x1200 25P 4:3";
        strArr[6] = "1600x1200 48P 4:3";
        strArr[7] = "1600x1200 24P 4:3";
        strArr[8] = "1280x960 50P 4:3";
        strArr[9] = "1280x960 25P 4:3";
        strArr[10] = "1280x960 48P 4:3";
        strArr[11] = "1280x960 24P 4:3";
        strArr[12] = "1280x720 50P 16:9";
        strArr[13] = "1280x720 25P 16:9";
        strArr[14] = "1280x720 48P 16:9";
        strArr[15] = "1280x720 24P 16:9";
        strArr[16] = "1280x720 100P 16:9";
        strArr[17] = "848x480 50P 16:9";
        strArr[18] = "848x480 25P 16:9";
        strArr[19] = "848x480 48P 16:9";
        strArr[20] = "848x480 24P 16:9";
        strArr[21] = "848x480 100P 16:9";
        strArr[22] = "848x480 200P 16:9";
        strArr[23] = "640x480 50P 4:3";
        strArr[24] = "640x480 25P 4:3";
        strArr[25] = "640x480 48P 4:3";
        strArr[26] = "640x480 24P 4:3";
        strArr[27] = "640x480 100P 4:3";
        strArr[28] = "640x480 200P 4:3";
        palResolutions = strArr;
        // Holds the strings "1" through "29", so each entry equals its own 1-based position.
        strArr = new String[29];
        strArr[0] = "1";
        strArr[1] = "2";
        strArr[2] = "3";
        strArr[3] = "4";
        strArr[4] = "5";
        strArr[5] = "6";
        strArr[6] = "7";
        strArr[7] = "8";
        strArr[8] = "9";
        strArr[9] = "10";
        strArr[10] = "11";
        strArr[11] = "12";
        strArr[12] = "13";
        strArr[13] = "14";
        strArr[14] = "15";
        strArr[15] = "16";
        strArr[16] = "17";
        strArr[17] = "18";
        strArr[18] = "19";
        strArr[19] = "20";
        strArr[20] = "21";
        strArr[21] = "22";
        strArr[22] = "23";
        strArr[23] = "24";
        strArr[24] = "25";
        strArr[25] = "26";
        strArr[26] = "27";
        strArr[27] = "28";
        strArr[28] = "29";
        timelapseValues = strArr;
        strArr = new String[2];
        strArr[0] = "Video";
        strArr[1] = "Photo";
        captureModes = strArr;
        strArr = new String[3];
        strArr[0] = "S.Fine";
        strArr[1] = "Fine";
        strArr[2] = "Normal";
        videoQualities = strArr;
        strArr = new String[3];
        strArr[0] = "S.Fine";
        strArr[1] = "Fine";
        strArr[2] = "Normal";
        photoQualities = strArr;
        strArr = new String[3];
        strArr[0] = "precise quality";
        strArr[1] = "precise quality cont.";
        strArr[2] = "burst mode";
        burstModes = strArr;
        strArr = new String[4];
        strArr[0] = "16M (4608x3456 4:3)";
        strArr[1] = "14M (4608x3072 3:2)";
        strArr[2] = "12M (4608x2592 16:9)";
        strArr[3] = "0.3M (640x480 4:3)";
        photoSizes = strArr;
        strArr = new String[4];
        strArr[0] = "default";
        strArr[1] = "2";
        strArr[2] = "5";
        strArr[3] = "30";
        delayValues = strArr;
        strArr = new String[4];
        strArr[0] = "off";
        strArr[1] = "5";
        strArr[2] = "10";
        strArr[3] = "15";
        intervalValues = strArr;
        strArr = new String[4];
        strArr[0] = "off";
        strArr[1] = "date";
        strArr[2] = "time";
        strArr[3] = "date/time";
        photoStampValues = strArr;
        strArr = new String[4];
        strArr[0] = "off";
        strArr[1] = "date";
        strArr[2] = "time";
        strArr[3] = "date/time";
        videoStampValues = strArr;
        progressDialog = null;
    }

    /**
     * Recursively sums the lengths of the files under a directory. A directory that cannot be
     * listed adds 0, and a plain file passed in directly also returns 0 because listFiles is null
     * for it.
     */
    public long computeFolderSize(File file) {
        long j = 0;
        File[] lSubs = file.listFiles();
        if (lSubs == null) {
            return j;
        }
        for (int i = 0; i < lSubs.length; i++) {
            if (lSubs[i].isDirectory()) {
                j += computeFolderSize(lSubs[i]);
            } else {
                j += lSubs[i].length();
            }
        }
        return j;
    }

    /**
     * Picks the largest unit the value reaches, using binary steps of 1024. For example, 1536 is
     * at least 1024 but below 1048576, so it becomes 1536/1024 = 1.5 and is shown as "1.50KB".
     * Values below 1 in the chosen unit print without a leading zero under the "#.00" pattern.
     */
    public String formatSize(long j) {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return j < 1024 ? new StringBuilder(String.valueOf(decimalFormat.format((double) j))).append("B").toString() : j < 1048576 ? new StringBuilder(String.valueOf(
                decimalFormat.format(((double) j) / 1024.0d))).append("KB").toString() : j < 1073741824 ? new StringBuilder(String.valueOf(
                decimalFormat.format(((double) j) / 1048576.0d))).append("MB").toString() : new StringBuilder(String.valueOf(decimalFormat.format(
                ((double) j) / 1.073741824E9d))).append("GB").toString();
    }

    /**
     * Builds "<external storage>/Android/data/<package name>/cache".
     */
    public String getAppDataPath(Context context) {
        return new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append(
                "/Android/data/" + context.getPackageName() + "/cache").toString();
    }

    // The *Index methods return the 1-based position of the value in its table, as a string.
    public String videoQualityIndex(String str) {
        // A value not in the table leaves i at the table length, so the result is length+1; an
        // unknown quality therefore gives "4".
        int i = 0;
        while (i < videoQualities.length && !str.equals(videoQualities[i])) {
            i++;
        }
        return new StringBuilder(String.valueOf(i + 1)).toString();
    }

    public String photoQualityIndex(String str) {
        int i = 0;
        while (i < photoQualities.length && !str.equals(photoQualities[i])) {
            i++;
        }
        return new StringBuilder(String.valueOf(i + 1)).toString();
    }

    public String photoSizeIndex(String str) {
        int i = 0;
        while (i < photoSizes.length && !str.equals(photoSizes[i])) {
            i++;
        }
        return new StringBuilder(String.valueOf(i + 1)).toString();
    }

    /**
     * "off" is not in delayValues, so it is mapped to "1", the same code as "default". Any other
     * unknown value gives "5".
     */
    public String delayIndex(String str) {
        int i = 0;
        if ("off".equals(str)) {
            return "1";
        }
        while (i < delayValues.length && !str.equals(delayValues[i])) {
            i++;
        }
        return new StringBuilder(String.valueOf(i + 1)).toString();
    }

    /**
     * A match gives 1 to 4. An unmatched value leaves i at 4, so the result is "5".
     */
    public String videoStampIndex(String str) {
        int i = 0;
        while (i < videoStampValues.length && !str.equals(videoStampValues[i])) {
            i++;
        }
        return i != 5 ? new StringBuilder(String.valueOf(i + 1)).toString() : "4";
    }

    public String photoStampIndex(String str) {
        int i = 0;
        while (i < photoStampValues.length && !str.equals(photoStampValues[i])) {
            i++;
        }
        return i != 5 ? new StringBuilder(String.valueOf(i + 1)).toString() : "4";
    }

    /**
     * Needs progressDialog created in onCreate. The back key can cancel the dialog, but a touch
     * outside it cannot.
     */
    private void showProgressDialog(int titleId, int messageId) {
        String lTitle = getResources().getString(titleId);
        String lMsg = getResources().getString(messageId);
        progressDialog.setTitle(lTitle);
        progressDialog.setMessage(lMsg);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * On platforms before Gingerbread, external storage is assumed to be removable.
     */
    public boolean isRemovableStorage() {
        boolean removable = true;
        if (StorageSupport.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return removable;
    }

    public String burstModeIndex(String str) {
        int i = 0;
        while (i < burstModes.length && !str.equals(burstModes[i])) {
            i++;
        }
        return new StringBuilder(String.valueOf(i + 1)).toString();
    }

    /**
     * Any standard other than "NTSC" selects the PAL table. For example, ("PAL", "1280x720 100P
     * 16:9") matches index 16 and returns "17".
     */
    public String resolutionIndex(String str, String str2) {
        String[] resolutions;
        int i = 0;
        if (str.equals("NTSC")) {
            resolutions = ntscResolutions;
        } else {
            resolutions = palResolutions;
        }
        while (i < resolutions.length && !str2.equals(resolutions[i])) {
            i++;
        }
        return new StringBuilder(String.valueOf(i + 1)).toString();
    }

    public String tvStandardIndex(String str) {
        int i = 0;
        while (i < tvStandards.length && !str.equals(tvStandards[i])) {
            i++;
        }
        return new StringBuilder(String.valueOf(i + 1)).toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three codes match those used by openTimeSync, openSpaceInfo and openDeviceInfo. The
        // result code is not checked, so back-out and success are treated the same.
        if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
            needCheckSettings = false;
        }
    }

    /**
     * The internal cache directory is used only when external storage is not mounted and is
     * removable. Otherwise the external app data path from getAppDataPath is returned.
     */
    final String getCachePath() {
        String lCachePath;
        if (!("mounted".equals(Environment.getExternalStorageState())) && isRemovableStorage()) {
            lCachePath = getActivity().getCacheDir().getPath();
        } else {
            lCachePath = getAppDataPath(getActivity());
        }
        return lCachePath;
    }

    /**
     * The dialog is shown before the format request. If format throws, a stack trace is printed
     * and the dialog is dismissed.
     */
    final void formatSd() {
        showProgressDialog(R.string.prompt, R.string.formating_sd);
        try {
            // FormatCallback gets this fragment so the result can be reported back; the dialog
            // shown above stays open unless the call throws.
            cameraController.format("D:", new FormatCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private void openTimeSync() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TimeSyncActivity.class);
        startActivityForResult(intent, 1000);
    }

    private void openSpaceInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SpaceInfoActivity.class);
        startActivityForResult(intent, 2000);
    }

    private void openDeviceInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceInfoActivity.class);
        startActivityForResult(intent, 3000);
    }

    /**
     * Rewrites wifi.conf in the "temp" directory. The existing properties are loaded first, so
     * keys other than the two set here are kept. wifiSsid and wifiPassword must be non-null,
     * because Properties rejects null values.
     */
    final void saveWifiConfig() {
        StorageHelper storageHelper = new StorageHelper();
        String documentPath = storageHelper.getDirectory("temp");
        String confFilePath = new StringBuilder(String.valueOf(documentPath)).append("/").append("wifi.conf").toString();
        Properties properties = new Properties();
        AtomicFile atomicFile = new AtomicFile(new File(confFilePath));
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = atomicFile.openRead();
            // If the file does not exist yet, the exception is only printed and the properties
            // start empty.
            properties.load(fileInputStream);
            fileInputStream.close();
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        // Setting these after the load makes the two keys overwrite any older values read from the
        // file.
        properties.setProperty("AP_SSID", wifiSsid);
        properties.setProperty("AP_PASSWD", wifiPassword);
        File lFile = new File(confFilePath);
        if (lFile.exists()) {
            lFile.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            // AtomicFile writes to a new file and commits it in finishWrite; failWrite discards a
            // partial write.
            fileOutputStream = atomicFile.startWrite();
            properties.store(fileOutputStream, "wifi.conf");
            atomicFile.finishWrite(fileOutputStream);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            atomicFile.failWrite(fileOutputStream);
        } catch (IOException iOException) {
            iOException.printStackTrace();
            atomicFile.failWrite(fileOutputStream);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created first, and the preferences are bound before WifiConfigurator
        // is built, because the configurator takes both the controller and the wifi name and
        // password preferences.
        CameraCallback callback = new CameraCallback(this, getActivity());
        cameraController = new CameraController(getActivity(), callback);
        addPreferencesFromResource(R.xml.settings_preference);
        bindPreferences();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // commit() writes synchronously, so the flag is stored before any later read of the
        // preferences.
        sharedPrefs.edit().putBoolean("vf_nodelaye", true).commit();
        setChangeListeners();
        wifiConfigurator = new WifiConfigurator(cameraController, wifiNamePref, wifiPasswordPref);
        // Forces onStart to fetch the settings for a newly created fragment.
        needCheckSettings = true;
        vfStopped = false;
        // The static dialogs are replaced on each onCreate and bound to the current activity.
        progressDialog = new ProgressDialog(getActivity());
        uploadFailDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt).setMessage(R.string.wifi_upload_fail).setPositiveButton(
                R.string.ok, new UploadFailListener(this)).create();
        timelapseDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt).setMessage(R.string.setTimelapseDlg).setPositiveButton(
                R.string.ok, new TimelapseDialogListener(this)).create();
        Log.d("SettingsFragment", "onCreate");
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean ret;
        Log.d("SettingsFragment", "preference=" + preference);
        // Clear cache and format do not act at once. Each first shows a confirm dialog whose OK
        // listener performs the action, and Cancel does nothing.
        if (manualClearCachePref == preference) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt).setMessage(R.string.clearing_cache).setNegativeButton(R.string.cancel, null).setPositiveButton(
                    R.string.ok, new ClearCacheListener(this)).create().show();
            ret = true;
        } else if (formatSdPref == preference) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt).setMessage(R.string.format_sd_msg).setNegativeButton(R.string.cancel,
                    null).setPositiveButton(R.string.ok, new FormatSdListener(this)).create().show();
            ret = true;
        } else if (timeSyncPref == preference) {
            openTimeSync();
            ret = true;
        } else if (spaceInfoPref == preference) {
            openSpaceInfo();
            ret = true;
        } else if (deviceInfoPref == preference) {
            openDeviceInfo();
            ret = true;
        } else {
            ret = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return ret;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A missing "set_default_photo" counts as true, so the power-up preference defaults to
        // "2".
        if (sharedPrefs.getBoolean("set_default_photo", true)) {
            powerUpPref.setValue("2");
        } else {
            powerUpPref.setValue("1");
        }
        Log.d("SettingsFragment", "onStart, mNeedCheckSettings=" + needCheckSettings);
        if (needCheckSettings) {
            // Issues the settings request, then starts CheckSettingsTask with no arguments.
            fetchSettings();
            new CheckSettingsTask(this).execute(new String[0]);
        }
        // Re-reads the stored checkbox state on each start; the default is unchecked.
        autoClearCachePref.setChecked(sharedPrefs.getBoolean("auto_clearcache", false));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("SettingsFragment", "onStop, mVfStopped=" + vfStopped);
        if (vfStopped) {
            // The flag is cleared before the restart call, so even if the call throws it is not
            // retried on the next stop.
            vfStopped = false;
            try {
                cameraController.restartViewfinder(new VfStopCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void fetchSettings() {
        try {
            // ConnectCallback receives the camera's answer; an exception while sending is only
            // printed.
            cameraController.requestAllSettings(new ConnectCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(Message message) {
        Log.d("SettingsFragment", "notify...msg.what=" + message.what);
        // 9012 is the upload progress notification
        if (message.what == 9012 || !(message.obj instanceof CommandMessage)) {
            if (message.what == 8000) {
                wifiConfigurator.start();
            } else if (message.what == 9009) {
                // Changes directory only when the configurator is in "/tmp/fuse_d/misc"; any other
                // directory is left unchanged.
                if ("/tmp/fuse_d/misc".equals(wifiConfigurator.getCurrentDirectory())) {
                    wifiConfigurator.changeDirectory("/tmp/fuse_a/pref");
                }
            } else if (message.what == 9998) {
                // Code 9998 closes the hosting activity.
                getActivity().finish();
            }
        } else {
            Log.d("SettingsFragment", "notify...!=CC_CMD_UPLOAD_PROGRESS");
            CommandMessage cmdMsg = (CommandMessage) message.obj;
            // Both put-file results cancel the pending message 1 and then show a restart dialog.
            // Only the message text and the OK listener differ between success and failure. Other
            // CommandMessage types are ignored.
            if ("put_file_complete".equals(cmdMsg.getType())) {
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                    Log.d("SettingsFragment", "put file complete, remove PUT_FILE_NORESPONSE");
                }
                wifiRestartDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt).setMessage(R.string.wifi_restart_DIY).setPositiveButton(
                                R.string.ok, new WifiRestartOkListener(this)).create();
                wifiRestartDialog.show();
            } else if ("put_file_fail".equals(cmdMsg.getType())) {
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                    Log.d("SettingsFragment", "put file fail, remove PUT_FILE_NORESPONSE");
                }
                wifiRestartDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.prompt).setMessage(R.string.wifi_restart_fail).setPositiveButton(
                                R.string.ok, new WifiRestartFailListener(this)).create();
                wifiRestartDialog.show();
            }
        }
    }
}
