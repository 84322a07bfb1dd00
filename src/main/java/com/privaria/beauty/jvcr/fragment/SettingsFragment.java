/*
 * Presents the camera's settings screen: it reads the current camera settings, shows them as list
 * values, and sends the user's changes back through AmbaCommandWrap callbacks. It also manages the
 * local image cache, SD card formatting and uploads of the camera's Wi-Fi name and password.
 * onCreate builds the command wrapper with this fragment as its MessageListener, loads the
 * preference XML, looks up the preferences and attaches one change listener type. onStart reads
 * the camera settings and maps each camera string to a 1-based list value.
 * MyPreferenceChangeListener maps the chosen value back to a camera string, and notify handles the
 * camera's asynchronous replies to Wi-Fi uploads. Static flags such as mVfStopped and
 * mNeedCheckSettings, plus the shared dialogs, carry state between these steps.
 */
package com.privaria.beauty.jvcr.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.privaria.beauty.jvcr.activity.DeviceInfoActivity;
import com.privaria.beauty.jvcr.activity.SpaceInfoActivity;
import com.privaria.beauty.jvcr.activity.TimeSyncActivity;
import com.privaria.beauty.jvcr.bitmap.BitmapUtils;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.command.ErrorHandler;
import com.privaria.beauty.jvcr.info.CameraMessage;
import com.privaria.beauty.jvcr.utils.BaseAsyncTask;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.utils.WifiConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Properties;

public class SettingsFragment extends PreferenceFragment implements AmbaCommandHandler.MessageListener {
    private static final String TAG = "SettingsFragment";

    /**
     * Holds "1" for Video or "2" for Photo. This choice is kept only in SharedPreferences and is
     * never sent to the camera.
     */
    private ListPreference default_on_powerup;
    ListPreference video_quality;
    ListPreference video_stamp;
    ListPreference video_resolution;
    ListPreference capture_mode;
    ListPreference photo_quality;
    ListPreference photo_stamp;
    ListPreference photo_size;
    ListPreference timelapse_photo;
    private ListPreference time_delay;

    /**
     * Compared by getVideoStandardItem, where "NTSC" gives "1" and any other matching name gives
     * "2".
     */
    private static String[] optional_videoStandard = {
            "NTSC",
            "PAL"
    };

    /**
     * Index i pairs with entry value i+1 in videoresolution_entryValues. The trailing numbers on
     * some rows are those 1-based values; for example, "848x480 60P 16:9" sits at index 17, so its
     * value is "18". The row text is what setResolution sends to the camera.
     */
    static String[] ntsc_videoresolution_entry ={
        "1920x1080 60P 16:9",
        "1920x1080 30P 16:9",
        "1920x1080 48P 16:9",
        "1920x1080 24P 16:9",
        "1600x1200 60P 4:3",
        "1600x1200 30P 4:3",
        "1600x1200 48P 4:3",
        "1600x1200 24P 4:3",
        "1280x960 60P 4:3",
        "1280x960 30P 4:3",
        "1280x960 48P 4:3",
        "1280x960 24P 4:3",
        "1280x720 60P 16:9",
        "1280x720 30P 16:9",
        "1280x720 48P 16:9",
        "1280x720 24P 16:9",
        "1280x720 120P 16:9",
        "848x480 60P 16:9",//18
        "848x480 30P 16:9",
        "848x480 48P 16:9",
        "848x480 24P 16:9",
        "848x480 120P 16:9",//22
        "848x480 240P 16:9",//23
        "640x480 60P 4:3",
        "640x480 30P 4:3",
        "640x480 48P 4:3",
        "640x480 24P 4:3",
        "640x480 120P 4:3",
        "640x480 240P 4:3",
        };

    /**
     * Parallel to the NTSC table row for row, so one stored value means the same size under both
     * standards. Only the frame rates differ: 60/30/120/240 become 50/25/100/200, while 48P and
     * 24P stay the same.
     */
    static String[] pal_videoresolution_entry ={
        "1920x1080 50P 16:9",
        "1920x1080 25P 16:9",
        "1920x1080 48P 16:9",
        "1920x1080 24P 16:9",
        "1600x1200 50P 4:3",
        "1600x1200 25P 4:3",
        "1600x1200 48P 4:3",
        "1600x1200 24P 4:3",
        "1280x960 50P 4:3",
        "1280x960 25P 4:3",
        "1280x960 48P 4:3",
        "1280x960 24P 4:3",
        "1280x720 50P 16:9",
        "1280x720 25P 16:9",
        "1280x720 48P 16:9",
        "1280x720 24P 16:9",
        "1280x720 100P 16:9",
        "848x480 50P 16:9",//18
        "848x480 25P 16:9",
        "848x480 48P 16:9",
        "848x480 24P 16:9",
        "848x480 100P 16:9",//22
        "848x480 200P 16:9",//23
        "640x480 50P 4:3",
        "640x480 25P 4:3",
        "640x480 48P 4:3",
        "640x480 24P 4:3",
        "640x480 100P 4:3",
        "640x480 200P 4:3",
        };


    /**
     * Has 29 values, one for each row of either resolution table. getAllSettings installs them
     * together with the table that matches the camera's video standard.
     */
    static String[] videoresolution_entryValues = {
        "1", "2","3","4","5","6","7","8","9","10",
        "11", "12","13","14","15","16","17","18","19","20",
        "21", "22","23","24","25","26","27","28","29"};

    /**
     * Every optional_* array is indexed by list value minus one, so value "2" selects "Photo".
     */
    private static String[] optional_defaultPowerUp = {
            "Video",
            "Photo"
    };
    private static String[] optional_videoQuality = {
            "S.Fine",
            "Fine",
            "Normal"
    };
    private static String[] optional_photoQuality = {
            "S.Fine",
            "Fine",
            "Normal"
    };
    /**
     * "precise quality cont." is the only mode under which setTimelapsePhoto accepts a change.
     */
    private static String[] optional_capturMode = {
            "precise quality",
            "precise quality cont.",
            "burst mode"
    };
    private static String[] optional_photoSize = {
            "16M (4608x3456 4:3)",
            "14M (4608x3072 3:2)",
            "12M (4608x2592 16:9)",
            "0.3M (640x480 4:3)"
    };
    /**
     * "default" is sent to the camera as "off", and getTimelapsePhotoItem maps "off" back to "1".
     */
    private static String[] optional_timelapsePhoto = {
            "default",
            "2",
            "5",
            "30"
    };
    /**
     * Used only to store "time_delay_save" locally; no command sends it.
     */
    private static String[] optional_timedelay = {
            "off",
            "5",
            "10",
            "15"
    };
    /**
     * Used by both setVideoStamp and getVideoStampItem, so the order of its entries must match the
     * order of the list's values.
     */
    private static String[] optional_videoStamp = {
            "off",
            "date",
            "time",
            "date/time"
    };
    private static String[] optional_photoStamp = {
            "off",
            "date",
            "time",
            "date/time"
    };
    private CheckBoxPreference mCBAutoSyncTime;
    private Preference mTimeSync;
    private Preference mSpaceInfo;
    private Preference mDeviceInfo;
    Preference mBatteryLvl;
    private CheckBoxPreference mCBAutoClearCache;
    private Preference mManaualClearCache;
    private Preference mFormatSD;
    public AmbaCommandWrap ambaCommandWrap;
    static WifiConfigurator mWifiSettings;
    EditTextPreference wifi_name;
    EditTextPreference wifi_password;
    /**
     * Set to true in onCreate and cleared by onActivityResult for request codes 1000, 2000 and
     * 3000. While it is false, onStart neither re-reads the camera settings nor recalculates the
     * cache size.
     */
    private static boolean mNeedCheckSettings;
    /**
     * Becomes true when the first video setting change stops the viewfinder. Later changes then
     * skip the stop. onStop restarts the viewfinder and clears the flag. Being static, the flag is
     * also reset in onCreate.
     */
    private static boolean mVfStopped = false;
    /**
     * Created in onCreate and reused by showProcessDlg, which calls it without a null check, so it
     * must exist before formatSD runs.
     */
    static ProgressDialog mProgressDialog;
    public static AlertDialog noResponseDlg;
    public static AlertDialog notifyDlg;
    public static AlertDialog setTimelapseDlg;
    /**
     * These are message codes for uiHandler. PUT_FILE_NORESPONSE is the 10-second upload timeout,
     * and RESET_WIFIPASSWORD undoes a rejected short password.
     */
    public static final int PUT_FILE_NORESPONSE = 1;
    public static final int RESET_WIFIPASSWORD = 2;
    /**
     * The last Wi-Fi name and password the camera accepted. They are recorded when the
     * put_file_complete dialog is confirmed, and written back on failure or timeout. reCoverWifi
     * passes them to Properties.setProperty, which rejects null, so it writes only those that are
     * set.
     */
    public static String tempWifiName;
    public static String tempWifiPWD;
    /**
     * The fields from here through captureMode hold the raw strings the camera reported in
     * getAllSettings.
     */
    public String vidoResolution;
    public String stdDefVideo;
    public String videoQuality;
    public String videoStamp;
    public String photoSize;
    public String photoStamp;
    public String timelapsePhoto;
    public String appStatus;
    public String photoQuality;
    public String captureMode;
    /**
     * The fields from here through timedelay hold the strings last chosen or sent. The listener
     * reads capturemode and timelapsephoto to decide whether timelapse and capture mode may be
     * combined.
     */
    String resolution;
    String videoquality;
    String videostamp;
    String photosize;
    String photostamp;
    String photoquality;
    String timelapsephoto;
    String capturemode;
    String timedelay;
    public SharedPreferences.Editor editor;
    public SharedPreferences sp;
    /**
     * Runs on the main thread, so both delayed and immediate messages execute after the current
     * preference callback has returned.
     */
    @SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 10 seconds after a Wi-Fi name or password is applied. notify removes it
                // when put_file_complete or put_file_fail arrives, so it fires only when the
                // camera never answered.
                case PUT_FILE_NORESPONSE:
                    Log.d(TAG, "put file no response");
                    if (noResponseDlg != null) {
                        noResponseDlg.show();
                    }
                    break;
                // The listener queues this message while it returns true for a short password.
                // Running afterwards lets it overwrite both the text the preference just stored
                // and the SharedPreferences value with tempWifiPWD.
                case RESET_WIFIPASSWORD:
                    Log.d(TAG, "reset wifipassword");
                    wifi_password.setText(tempWifiPWD);
                    sp.edit().putString("wifi_password", tempWifiPWD).commit();
                default:
                    break;
            }
        }
    };

    /**
     * The request code 3000 here, together with 2000 and 1000 in the other launchers, is what
     * onActivityResult checks before clearing mNeedCheckSettings.
     */
    private void checkDeviceInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceInfoActivity.class);
        startActivityForResult(intent, 3000);
    }

    private void checkSpaceInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SpaceInfoActivity.class);
        startActivityForResult(intent, 2000);
    }

    /**
     * Deletes the whole cache directory, the directory itself included. When format is true the
     * caller shows its own toast, so the summary and the toast here are skipped.
     */
    final void clearCache(boolean format) {
        deleteFiles(getDiskCacheDir());
        if (!format) {
            mManaualClearCache.setSummary(getActivity().getString(
                    R.string.manual_clear_cache_summary) + "0");
            Toast.makeText(getActivity(),
                    R.string.manual_clear_cache_ok, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries.
     * listFiles returns null for a path that is not a readable directory; in that case only the
     * delete of the path itself is tried.
     */
    private void deleteFiles(String path) {
        Log.d(TAG, "deleteFiles, path=" + path);
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFiles(files[i].getAbsolutePath());
                } else {
                    files[i].delete();
                }
            }
        }
       dir.delete();
    }

    /**
     * The card is named "D:". The progress dialog is shown before the command goes out, and the
     * callback dismisses it before reading the result.
     */
    final void formatSD() {
        showProcessDlg(R.string.prompt, R.string.formating_sd);
        try {
            ambaCommandWrap.formatCard("D:", new CommandCallback() {
                @Override
                public void completed(Message msg) throws Exception {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    CommandResponse resp = (CommandResponse)msg.obj;
                    CameraMessage cm = resp.cameraMessage;
                    // A result code of 0 means success. On success the local cache is also
                    // cleared, with format set to true so only the format toast appears.
                    if (cm.getResultCode() != 0) {
                        Toast.makeText(getActivity(), R.string.format_sd_fail,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clearCache(true);
                        Toast.makeText(getActivity(),
                                R.string.format_sd_complete, Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the hand-built external cache path when external storage is mounted or cannot be
     * removed. Otherwise, for example when a removable card is unmounted, it uses the app's
     * internal cache directory.
     */
    private String getDiskCacheDir() {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !isExternalStorageRemovable()) {
            cachePath = getExternalCacheDir(getActivity());
        } else {
            cachePath = getActivity().getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Each key must exist in settings_preference. findPreference returns null for a missing key,
     * and preferenceChangeListener would then fail when it attaches the listener.
     */
    private void initPreference() {
        default_on_powerup = (ListPreference) findPreference("default_on_power_up");
        video_quality = (ListPreference) findPreference("video_quality");
        video_stamp = (ListPreference) findPreference("video_stamp");
        video_resolution    = (ListPreference) findPreference("video_resolution");
        capture_mode = (ListPreference) findPreference("capture_mode");
        photo_quality = (ListPreference) findPreference("photo_quality");
        photo_stamp = (ListPreference) findPreference("photo_stamp");
        photo_size = (ListPreference) findPreference("photo_size");
        timelapse_photo = (ListPreference) findPreference("timelapse_photo");
        time_delay = (ListPreference) findPreference("time_delay");
        wifi_name       = (EditTextPreference) findPreference("wifi_name");
        wifi_password       = (EditTextPreference) findPreference("wifi_password");
        mTimeSync = findPreference("time_sync");
        mSpaceInfo = findPreference("space_info");
        mDeviceInfo = findPreference("device_info");
        mBatteryLvl = findPreference("battery_level");
        mCBAutoClearCache = (CheckBoxPreference) findPreference("auto_clearcache");
        mManaualClearCache = findPreference("manual_clearcache");
        mFormatSD = findPreference("format_sd");
        mCBAutoSyncTime = (CheckBoxPreference) findPreference("auto_timesync");

    }

    /**
     * A separate listener object is attached to each preference, but the objects hold no state of
     * their own. onPreferenceChange tells the preferences apart by comparing identity with the
     * fields.
     */
    private void preferenceChangeListener(){
        default_on_powerup.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        video_quality.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        video_stamp.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        video_resolution.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        capture_mode.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        photo_quality.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        photo_stamp.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        photo_size.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        timelapse_photo.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        time_delay.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        wifi_name.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        wifi_password.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        mCBAutoClearCache.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
        mCBAutoSyncTime.setOnPreferenceChangeListener(new MyPreferenceChangeListener());
    }

    /**
     * Rewrites wifi.conf in the temp directory with AP_SSID and AP_PASSWD taken from tempWifiName
     * and tempWifiPWD when they are set. Other keys loaded from the existing file are kept. If the file cannot be
     * read, only these two keys are written.
     */
    final void reCoverWifi() {
        // The stored keys are written as AP_SSID and AP_PASSWD, and the other keys loaded from the
        // same file keep their values.
        new FileScanner();
        String path = FileScanner.getDirectory("temp") + "/wifi.conf";
        Properties props = new Properties();
        AtomicFile file = new AtomicFile(new File(path));
        try {
            FileInputStream fis = file.openRead();
            props.load(fis);
            fis.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (tempWifiName != null) {
            props.setProperty("AP_SSID", tempWifiName);
        }
        if (tempWifiPWD != null) {
            props.setProperty("AP_PASSWD", tempWifiPWD);
        }
        // The old file is removed only after its contents have been read into props, so the write
        // below starts from an empty file.
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = file.startWrite();
            // Properties.store writes "wifi.conf" as a comment line, followed by a timestamp
            // comment and the key=value lines.
            props.store(fos, "wifi.conf");
            fos.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes string resource ids. The dialog can be cancelled with Back, but a touch outside it
     * does not close it.
     */
    private void showProcessDlg(int title, int message) {
        String titlestr = getResources().getString(title);
        String messagestr = getResources().getString(message);
        mProgressDialog.setTitle(titlestr);
        mProgressDialog.setMessage(messagestr);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void timeSync() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TimeSyncActivity.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * New values arrive as entry-value strings "1".."n", and the setters turn them into an index
     * with Integer.parseInt(nv)-1; for example, "3" in setVideoQuality selects "Normal". A setter
     * returns false when the value is unchanged, which keeps the preference as it is. Returning
     * true lets the preference store the new value after the command has been queued, whether or
     * not the camera accepts it.
     */
    class MyPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
        private boolean setCaptureMode(Object newValue) {
                String nv = newValue.toString();
                // Compares the current value with newValue so that picking the same entry again
                // sends nothing.
                if (capture_mode.getValue() != null && capture_mode.getValue().equals(newValue)) {
                    return false;
                } else if (!"off".equals(timelapsephoto)){
                    capturemode = optional_capturMode[Integer.parseInt(nv)-1];
                        try {
                        ambaCommandWrap.setTimelapsePhoto("off", new CommandCallback() {
                        @Override
                        public void completed(Message msg) throws Exception {
                        timelapsephoto = "off";
                        editor = sp.edit();
                        editor.putString("timelapsePhoto", timelapsephoto);
                        editor.commit();
                        // "1" is the "default" entry, the same list value getTimelapsePhotoItem
                        // gives for "off". This keeps the timelapse list in step with the camera.
                        timelapse_photo.setValue("1");
                        if ("burst quality".equals(capturemode)) {
                              capturemode = "burst mode";
                            }
                        ambaCommandWrap.setCaptureMode(capturemode, new CommandCallback() {
                                @Override
                                public void completed(Message msg) throws Exception {
                                }
                             });
                         }
                     });
                 } catch (Exception e1) {
                    e1.printStackTrace();
                 }

                 } else {
                    capturemode = optional_capturMode[Integer.parseInt(nv)-1];
                    if ("burst quality".equals(capturemode)) {
                        capturemode = "burst mode";
                    }
                    try {
                        ambaCommandWrap.setCaptureMode(capturemode, new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                            }
                         });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            return true;
        }

        /**
         * Only local state changes: the two booleans are always written as opposites and committed
         * together. onStart later reads set_default_photo to choose the shown value.
         */
        private boolean setDefaultOnowerUp(Object newValue) {
            String nv = newValue.toString();
            if (default_on_powerup.getValue() != null && default_on_powerup.getValue().equals(newValue)) {
                return false;
            } else {
                String defaultValue = optional_defaultPowerUp[Integer.parseInt(nv)-1];
                SharedPreferences.Editor editor = sp.edit();
                if (defaultValue.equals("Video")) {
                    default_on_powerup.setValue("1");
                    editor.putBoolean("Record_Video", true);
                    editor.putBoolean("set_default_photo", false);
                } else if (defaultValue.equals("Photo")) {
                    default_on_powerup.setValue("2");
                    editor.putBoolean("Record_Video", false);
                    editor.putBoolean("set_default_photo", true);
                }
                editor.commit();
            }
            return true;
        }

        private boolean setPhotoQuality(Object newValue) {
                String nv = newValue.toString();
                if (photo_quality.getValue() != null && photo_quality.getValue().equals(newValue))  {
                    return false;
                }
                photoquality= optional_photoQuality[Integer.parseInt(nv)-1];
                try {
                    ambaCommandWrap.setPhotoQuality(photoquality, new CommandCallback() {
                        @Override
                        public void completed(Message msg) throws Exception {
                        }
                    });
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            return true;
        }

        /**
         * Reads the text from the preference's own entries instead of from optional_photoSize, so
         * the string sent is exactly what the list shows.
         */
        private boolean setPhotoSize(Object newValue) {
                String nv = newValue.toString();
                if (photo_size.getValue() != null && photo_size.getValue().equals(newValue)) {
                    return false;
                }
                CharSequence[] entries = photo_size.getEntries();
                photosize = (String)entries[Integer.parseInt(nv)-1];
                try {
                    ambaCommandWrap.setPhotoSize(photosize, new CommandCallback() {
                        @Override
                        public void completed(Message msg) throws Exception {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return true;
        }

        private boolean setPhotoStamp(Object newValue) {
                String nv = newValue.toString();
                if (photo_stamp.getValue() != null && photo_stamp.getValue().equals(newValue)) {
                    return false;
                } else {
                    photostamp = optional_photoStamp[Integer.parseInt(nv)-1];
                    {
                        try {
                            ambaCommandWrap.setPhotoStamp(photostamp, new CommandCallback() {
                                @Override
                                public void completed(Message msg) throws Exception {
                                }
                            });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        }
                }
            return true;
        }

        /**
         * vf_nodelaye is set to false even when the value is unchanged, because the write comes
         * before the equality check.
         */
        private boolean setResolution(Object newValue) {
            String nv = newValue.toString();
            sp.edit().putBoolean("vf_nodelaye", false).commit();
            if (video_resolution.getValue() != null && video_resolution.getValue().equals(newValue)) {
                return false;
            } else {
                CharSequence[] entries = video_resolution.getEntries();
                // The entries come from the table getAllSettings installed. For example, under PAL
                // the value "13" gives index 12, "1280x720 50P 16:9".
                resolution = (String)entries[Integer.parseInt(nv)-1];
                if (!mVfStopped) {
                    mVfStopped = true;
                    try {
                        // Before the first video change the viewfinder is stopped, and the
                        // resolution is sent only from the stop callback. The callback reads the
                        // resolution field when it runs, so it sends the latest choice.
                        ambaCommandWrap.stopViewFinder(new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                                try {
                                    ambaCommandWrap.setVideoResolution(resolution, new CommandCallback() {
                                        @Override
                                        public void completed(Message msg) throws Exception {
                                        }
                                    });
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ambaCommandWrap.setVideoResolution(resolution, new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                            }
                        });
                        } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            return true;
        }


        /**
         * The delay is stored only in SharedPreferences; no camera command is sent.
         */
        private boolean setTimeDelay(Object newValue) {
            String nv = newValue.toString();
            if (time_delay.getValue() != null && time_delay.getValue().equals(newValue)) {
                return false;
            } else {
                timedelay = optional_timedelay[Integer.parseInt(nv)-1];
                Log.d(TAG, "setTimeDelay=" + timedelay);
                editor = sp.edit();
                editor.putString("time_delay_save", timedelay);
                editor.commit();
            }

            return true;
        }

        private boolean setTimelapsePhoto(Object newValue) {
            String nv = newValue.toString();
            if (timelapse_photo.getValue() != null && timelapse_photo.getValue().equals(newValue)) {
                return false;
            } else if (!"precise quality cont.".equals(capturemode)) {
                setTimelapseDlg.show();
                return false;
            } else {
                // Example: "3" selects "5". The value is committed to SharedPreferences before the
                // command is sent.
                timelapsephoto = optional_timelapsePhoto[Integer.parseInt(nv)-1];
                if ("default".equals(timelapsephoto)) {
                    timelapsephoto = "off";
                }
                editor = sp.edit();
                editor.putString("timelapsePhoto", timelapsephoto);
                editor.commit();
                try {
                    ambaCommandWrap.setTimelapsePhoto(timelapsephoto, new CommandCallback() {
                    @Override
                    public void completed(Message msg) throws Exception {
                    }
                });
                    } catch (Exception exception) {
                    exception.printStackTrace();
                }
        }
            return true;
        }

        /**
         * Follows the same stop-then-send order as setResolution, and shares mVfStopped with it,
         * so only the first of these video changes stops the viewfinder.
         */
        private boolean setVideoQuality(Object newValue) {
            String nv = newValue.toString();
            sp.edit().putBoolean("vf_nodelaye", false).commit();
            if (video_quality.getValue() != null && video_quality.getValue().equals(newValue)) {
                return false;
            } else {
                videoquality = optional_videoQuality[Integer.parseInt(nv)-1];
                if (!mVfStopped) {
                    mVfStopped = true;
                    try {
                        ambaCommandWrap.stopViewFinder(new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                            try {
                                ambaCommandWrap.setVideoQuality(videoquality, new CommandCallback() {
                                    @Override
                                    public void completed(Message msg) throws Exception {
                                    }
                                });
                                } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ambaCommandWrap.setVideoQuality(videoquality, new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    }
            }
            return true;
        }

        /**
         * Follows the same stop-then-send pattern as setVideoQuality, using optional_videoStamp.
         */
        private boolean setVideoStamp(Object newValue) {
            String nv = newValue.toString();
            sp.edit().putBoolean("vf_nodelaye", false).commit();
            if (video_stamp.getValue() != null && video_stamp.getValue().equals(newValue)) {
                return false;
            } else {
                videostamp = optional_videoStamp[Integer.parseInt(nv)-1];
                if (!mVfStopped) {
                    mVfStopped = true;
                    try {
                        ambaCommandWrap.stopViewFinder(new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                            try {
                                ambaCommandWrap.setVideoStamp(videostamp, new CommandCallback() {
                                    @Override
                                    public void completed(Message msg) throws Exception {
                                        }
                                });
                                } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ambaCommandWrap.setVideoStamp(videostamp, new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                            }
                        });
                        } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    }
            }
            return true;
        }

        /**
         * Dispatches by preference identity. needChanged starts as true, so a branch that does not
         * set it lets the new value be stored.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean needChanged = true;
            if (preference == video_resolution) {
                needChanged = setResolution(newValue);
            } else if (preference == video_stamp) {
               needChanged = setVideoStamp(newValue);
            } else if (preference == photo_stamp) {
               needChanged = setPhotoStamp(newValue);
            } else if (preference == video_quality) {
               needChanged = setVideoQuality(newValue);
            } else if (preference == photo_quality) {
               needChanged = setPhotoQuality(newValue);
            } else if (preference == photo_size) {
              needChanged = setPhotoSize(newValue);

            } else if (preference == timelapse_photo) {
                needChanged = setTimelapsePhoto(newValue);
            } else if (preference == time_delay) {
                needChanged = setTimeDelay(newValue);
            } else if (preference == capture_mode) {
                needChanged= setCaptureMode(newValue);
            } else if(preference == wifi_name) {
                // The stored name, defaulting to "tf_camera_ap", is compared with the new one. A
                // changed name is applied through WifiConfigurator and starts the 10-second
                // no-response timer. When mWifiSettings is null, nothing is sent, but the new text
                // is still kept.
                String ssid = sp.getString("wifi_name", "tf_camera_ap");
                if (ssid.equals(newValue)) {
                    needChanged = false;
                } else {
                    Log.i(TAG, "change wifi name");
                        if (mWifiSettings != null) {
                            mWifiSettings.setSsid(newValue.toString());
                            mWifiSettings.apply();
                            uiHandler.sendEmptyMessageDelayed(PUT_FILE_NORESPONSE, 10000);
                        }
                }
            } else if(preference == wifi_password) {
                String storedPassword = sp.getString("wifi_password", "tf_camera_ap_password");
                if (storedPassword.equals(newValue)) {
                  needChanged=false;
                } else {
                    String newPassword = (String)newValue;
                    if (mWifiSettings != null) {
                        // Passwords with fewer than 8 characters are refused. For example, a
                        // 6-character "abc123" shows the toast, and tempWifiPWD is loaded from the
                        // stored password so RESET_WIFIPASSWORD can put that value back.
                        if (newPassword.length()>= 8) {
                            mWifiSettings.setPassword(newValue.toString());
                            mWifiSettings.apply();
                            uiHandler.sendEmptyMessageDelayed(PUT_FILE_NORESPONSE, 10000);
                        }
                        else {
                            Toast.makeText(getActivity(), R.string.wifi_password_length, Toast.LENGTH_SHORT).show();
                            tempWifiPWD = sp.getString("wifi_password", "");
                            Log.i(TAG,"tempWifiPWD restored");
                            uiHandler.sendEmptyMessage(RESET_WIFIPASSWORD);
                        }
                     }
                }
            } else if (preference == mCBAutoClearCache) {
                // The checked state is written under the preference's own key. Since needChanged
                // stays true, the preference stores it as well.
                boolean checked = (Boolean) newValue;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("auto_clearcache", checked);
                editor.commit();
            } else if (preference == default_on_powerup) {
                // Returns the result directly. The setter returns true for any new value, so the
                // list shows the choice.
                return setDefaultOnowerUp(newValue);
            } else if (preference == mCBAutoSyncTime) {
                boolean checked = (Boolean) newValue;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("auto_synctime", checked);
                editor.commit();
            }
            return needChanged;
        }
    }

    /**
     * Thresholds are 1024, 1048576 and 1073741824 bytes, and "#.00" always gives two decimals with
     * no leading zero. For example, 1536 gives "1.50KB", 500 gives "500.00B" and 0 gives ".00B".
     * The decimal separator follows the default locale.
     */
    public String FormetFileSize(long length) {
        DecimalFormat format = new DecimalFormat("#.00");
        if (length < 1024)
            return format.format((double) length) + "B";
        else if (length < 1048576)
            return format.format((double) length / 1024) + "KB";
        else if (length < 1073741824)
            return format.format((double) length / 1048576) + "MB";
        else
            return format.format((double) length / 1073741824) + "GB";
    }
    /**
     * After all camera settings are read and shown, the device status is read from inside the
     * first callback, so the status always comes second. ListPreference.setValue does not call the
     * change listener, so filling in these values sends no commands back to the camera.
     */
    public void getAllSettings() {
        try {
            ambaCommandWrap.readAllSettings(new CommandCallback() {
                @Override
                public void completed(Message msg) throws Exception {
                    CommandResponse response = (CommandResponse)msg.obj;
                    CameraMessage result = response.cameraMessage;
                    ErrorHandler.SettingsInfo settingsInfo = ErrorHandler.parseSettings(result);
                    vidoResolution = settingsInfo.vidoResolution;
                    stdDefVideo = settingsInfo.stdDefVideo;
                    videoQuality = settingsInfo.videoQuality;
                    videoStamp = settingsInfo.videoStamp;
                    photoSize = settingsInfo.photoSize;
                    timelapsePhoto = settingsInfo.timelapsePhoto;
                    captureMode = settingsInfo.captureMode;
                    photoQuality = settingsInfo.photoQuality;
                    photoStamp = settingsInfo.photoStamp;
                    appStatus = settingsInfo.appStatus;
                    // Copies the values into the fields MyPreferenceChangeListener checks when it
                    // decides whether timelapse and capture mode may be combined.
                    timelapsephoto=timelapsePhoto;
                    capturemode=captureMode;
                    editor = sp.edit();
                    Log.d(TAG,"setTimelapseeditor");
                    editor.putString("vidoResolution", vidoResolution);
                    editor.putString("videoQuality",videoQuality);
                    editor.putString("photoSize",photoSize);
                    editor.putString("timelapsePhoto", timelapsePhoto);
                    editor.putString("photoQuality", photoQuality);
                    editor.putString("captureMode", captureMode);
                    editor.commit();
                    String viedoStandard = settingsInfo.videoStandard;
                    // If the standard is neither "NTSC" nor "PAL", the entries from the XML stay
                    // in place. getVideoResolutionItem then searches the PAL table.
                    if (viedoStandard.equals("NTSC")) {
                        video_resolution.setEntries(ntsc_videoresolution_entry);
                    } else if(viedoStandard.equals("PAL")){
                        video_resolution.setEntries(pal_videoresolution_entry);
                    }
                    // The 29 values are installed after the entries, and setValue then picks the
                    // row whose text matches the camera's resolution.
                    video_resolution.setEntryValues(videoresolution_entryValues);
                    video_resolution.setValue(getVideoResolutionItem(viedoStandard,vidoResolution));
                    video_quality.setValue(getVideoQualityItem(videoQuality));
                    photo_quality.setValue(getPhotoQualityItem(photoQuality));
                    capture_mode.setValue(getCaptureModeItem(captureMode));
                    photo_size.setValue(getPhotoSizeItem(photoSize));
                    timelapse_photo.setValue(getTimelapsePhotoItem(timelapsePhoto));
                    photo_stamp.setValue(getPhotoStampItem(photoStamp));
                    video_stamp.setValue(getVideoStampItem(videoStamp));
                    try {
                        ambaCommandWrap.refreshDeviceStatus(new CommandCallback() {
                            @Override
                            public void completed(Message msg) throws Exception {
                                CommandResponse response = (CommandResponse)msg.obj;
                                CameraMessage result = response.cameraMessage;
                                // The battery summary is updated only when the result code is 0.
                                // The Wi-Fi save and the copy of the texts into SharedPreferences
                                // run regardless of the result code.
                                if (result.getResultCode() == 0) {
                                    mBatteryLvl.setSummary(result.getBatteryLevel());
                                }

                                if (mWifiSettings != null) {
                                    Log.d(TAG, "mWifiSettings=" + mWifiSettings);
                                    mWifiSettings.save("/pref");
                                }

                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("wifi_name", wifi_name.getText());
                                edit.putString("wifi_password", wifi_password.getText());
                                edit.commit();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches linearly and returns the index plus one. When no name matches, the loop ends at the
     * array length, so an unknown mode gives "4".
     */
    public String getCaptureModeItem(String captureModeName) {
        int i = 0;
        for (i = 0; i < optional_capturMode.length; i++) {
            if (captureModeName.equals(optional_capturMode[i]) ) {
                break;
            }
        }

        return "" + (i+1);
    }

    /**
     * Builds the path as external storage root + "/Android/data/" + package name + "/cache".
     */
    public String getExternalCacheDir(Context context) {
        String cacheDir = "/Android/data/" + context.getPackageName() + "/cache";
        return Environment.getExternalStorageDirectory().getPath() + cacheDir;
    }

    /**
     * Adds file lengths recursively through every subdirectory. listFiles returns null for a path
     * that is not a readable directory, and the loop then throws. CalculateCacheTask catches that
     * and shows "0".
     */
    public long getFolderSize(File file) throws Exception {
        long size = 0;
        File flist[] = file.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFolderSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * Matches give the index plus one, for example "Fine" gives "2". An unknown quality gives "4".
     */
    public String getPhotoQualityItem(String quality) {
        int i = 0;
        for (i = 0; i < optional_photoQuality.length; i++) {
            if (quality.equals( optional_photoQuality[i]) ) {
                break;
            }
        }
        return ""+(i+1);
    }

    /**
     * Compares against optional_photoSize, so a size string matching none of its four entries
     * gives "5".
     */
    public String getPhotoSizeItem(String size) {
        int i = 0;
        for (i = 0; i < optional_photoSize.length; i++) {
            if (size.equals( optional_photoSize [i]) ) {
                break;
            }
        }
        return "" + (i+1);
    }

    /**
     * A match on one of the four stamps gives "1".."4", and no match gives "5".
     */
    public String getPhotoStampItem(String stamp) {
        int i = 0;
        for (i = 0; i < optional_photoStamp.length; i++) {
            if (stamp.equals( optional_photoStamp[i]) ) {
                break;
            }
        }
        String photoStampItem;
        if (i ==5) {
            photoStampItem = "4";
        } else {
            photoStampItem = "" +(i+1);
        }

        return photoStampItem;
    }

    /**
     * "off" maps straight to "1", the "default" entry. Other values are searched, so "5" gives
     * index 2 and returns "3", while an unknown value gives "5".
     */
    public String getTimelapsePhotoItem(String timelapse) {

        int i = 0;
       String timelapsePhotoItem;
       if ("off".equals(timelapse)) {
           timelapsePhotoItem = ""+1;
        }else {
            for (i = 0; i < optional_timelapsePhoto.length; i++) {
                if (timelapse.equals( optional_timelapsePhoto[i])) {
                    break;
                }
            }
            timelapsePhotoItem = ""+(i+1);
        }
        return timelapsePhotoItem;
    }

    public String getVideoQualityItem(String quality) {
        int i = 0;
        for (i = 0; i < optional_videoQuality.length; i++) {
            if (quality.equals( optional_videoQuality[i])) {
                break;
            }
        }
        return "" + (i+1);
    }

    /**
     * Only "NTSC" selects the NTSC table; any other standard uses PAL. For example, NTSC with
     * "1280x720 120P 16:9" matches index 16 and returns "17". No match gives "30".
     */
    public String getVideoResolutionItem(String standard, String videoresolution) {

        int i = 0;
        String[] VideoResolution_entry;
        if (standard.equals("NTSC"))
            VideoResolution_entry = ntsc_videoresolution_entry;
        else
            VideoResolution_entry = pal_videoresolution_entry;

        for (i = 0; i < VideoResolution_entry.length; i++) {
            if (videoresolution.equals( VideoResolution_entry[i]) ) {
                break;
            }
        }
        return ""+(i+1);
    }

    public String getVideoStampItem(String stamp) {
        int i = 0;
        for (i = 0; i < optional_videoStamp.length; i++) {
            if (stamp.equals( optional_videoStamp [i])) {
                break;
            }
        }
        String videoStampItem;
        if (i ==5) {
            videoStampItem = "4";
        } else {
            videoStampItem = "" + (i+1);
        }
        return videoStampItem;
    }

    public String getVideoStandardItem(String videoStandardName) {
        int i = 0;
        for (i = 0; i < optional_videoStandard.length; i++) {
            if (videoStandardName.equals( optional_videoStandard[i])) {
                break;
            }
        }
        String videoStandardItem = "" + (i+1);
        return videoStandardItem;
    }
    /**
     * When BitmapUtils reports no support, the storage is treated as removable. getDiskCacheDir
     * then picks the external cache only while that storage is mounted.
     */
    public boolean isExternalStorageRemovable() {
        if (BitmapUtils.supportsRemovableStorage()) {
            return Environment.isExternalStorageRemovable(); }
        else return true;
    }

    /**
     * Receives camera events from AmbaCommandHandler. Messages other than 9012 whose object is a
     * CameraMessage are checked for Wi-Fi upload results. 8000 resets the Wi-Fi configurator, 9998
     * closes the activity and 9018 shows a storage warning. 9009 and other codes are ignored.
     */
    @Override
    public void notify(Message msg) {
        Log.d(TAG, "notify...msg.what=" + msg.what);
        // 9012: upload progress
        if (msg.what != 9012 && msg.obj instanceof CameraMessage) {
            Log.d(TAG, "notify...!=CC_CMD_UPLOAD_PROGRESS");
            CameraMessage cm = (CameraMessage) msg.obj;
            if ("put_file_complete".equals(cm.getEvent())) {
                // The pending 10-second timeout is removed so noResponseDlg does not appear after
                // the camera has answered.
                if (uiHandler.hasMessages(PUT_FILE_NORESPONSE)) {
                    uiHandler.removeMessages(PUT_FILE_NORESPONSE);
                    Log.d(TAG, "put file complete, remove PUT_FILE_NORESPONSE");
                }
                notifyDlg = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.wifi_restart_DIY)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // These texts become the baseline that put_file_fail and noResponseDlg
                            // restore and that reCoverWifi writes back.
                            public final void onClick(DialogInterface dialog, int which) {
                                 tempWifiName = wifi_name.getText();
                                 tempWifiPWD = wifi_password.getText();
                                 Log.d("TAG", "tempWifiName= " + tempWifiName);
                            }
                        }).create();
                notifyDlg.show();
            } else if("put_file_fail".equals(cm.getEvent())){
                if(uiHandler.hasMessages(PUT_FILE_NORESPONSE)){
                    uiHandler.removeMessages(PUT_FILE_NORESPONSE);
                    Log.d(TAG, "put file fail, remove PUT_FILE_NORESPONSE");
                }
                notifyDlg = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.prompt)
                        .setMessage(R.string.wifi_restart_fail)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // Restores the last accepted name and password in the preferences, in
                            // SharedPreferences and in wifi.conf.
                            public final void onClick(DialogInterface dialog, int which) {
                                wifi_name.setText(tempWifiName);
                                wifi_password.setText(tempWifiPWD);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("wifi_name", tempWifiName);
                                edit.putString("wifi_password", tempWifiPWD);
                                edit.commit();
                                reCoverWifi();
                            }
                        }).create();
                notifyDlg.show();
            }
        } else if (msg.what == 8000) {
            mWifiSettings.reset();
        } else if(msg.what != 9009){
            if (msg.what == 9998) {
                 getActivity().finish();
            } else if (msg.what == 9018) {
                // 9018: no more space on the phone
                Log.d(TAG, "notify, CC_CMD_NO_MORE_SPACE " );
                Toast.makeText(getActivity(), R.string.phone_no_more_space, Toast.LENGTH_SHORT).show();
            }
       }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three child screens started by timeSync, checkSpaceInfo and checkDeviceInfo
        // clear the flag. Nothing outside onCreate sets it to true again.
        if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
            mNeedCheckSettings = false;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here. The preferences must be loaded before initPreference looks them up, and
     * sp must be set before any listener or dialog uses it. WifiConfigurator needs the two
     * EditTextPreferences found by initPreference. Statics such as mVfStopped are reset because
     * they outlive earlier instances of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmbaCommandHandler ambaCommandHandler = new AmbaCommandHandler(this, getActivity());
        ambaCommandWrap = new AmbaCommandWrap(getActivity(), ambaCommandHandler);
        addPreferencesFromResource(R.xml.settings_preference);
        initPreference();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // vf_nodelaye starts as true for each new fragment, and the video and resolution setters
        // set it to false.
        sp.edit().putBoolean("vf_nodelaye", true).commit();
        preferenceChangeListener();
        mWifiSettings = new WifiConfigurator(ambaCommandWrap,wifi_name,wifi_password);
        mNeedCheckSettings = true;
        mVfStopped = false;
        mProgressDialog = new ProgressDialog(getActivity());
        // Shown by uiHandler when no upload result arrives within 10 seconds. OK writes back
        // tempWifiName and tempWifiPWD, the same way a put_file_fail does.
        noResponseDlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prompt)
                .setMessage(R.string.wifi_upload_fail)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {

                        wifi_name.setText(tempWifiName);
                        wifi_password.setText(tempWifiPWD);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("wifi_name", tempWifiName);
                        edit.putString("wifi_password", tempWifiPWD);
                        edit.commit();
                        reCoverWifi();
                } }).create();

        // Tells the user that timelapse needs another capture mode. The OK handler does nothing,
        // and the list was already kept unchanged by returning false.
        setTimelapseDlg = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.prompt)
                .setMessage(R.string.setTimelapseDlg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {

                    }
          }).create();
        Log.d(TAG, "onCreate");
    }

    /**
     * Clearing the cache and formatting the card both ask for confirmation first. Taps on the
     * other three items start the child screens. Any other item falls back to the default
     * handling.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
            Preference preference) {
        boolean result = true;
        Log.d(TAG, "preference=" + preference);
        if (mManaualClearCache == preference) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.prompt)
                    .setMessage(R.string.clearing_cache)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public final void onClick(
                                        DialogInterface dialog, int which) {
                                        clearCache(false);
                                }
                            }).create().show();
        } else if (mFormatSD == preference) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.prompt)
                    .setMessage(R.string.format_sd_msg)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public final void onClick(
                                        DialogInterface dialog, int which) {

                                        formatSD();
                                }
                            }).create().show();
        } else if (mTimeSync == preference) {
            timeSync();
        } else if (mSpaceInfo == preference) {
            checkSpaceInfo();
        } else if (mDeviceInfo == preference) {
            checkDeviceInfo();
        } else {
            result = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Defaults to Photo ("2") when set_default_photo has never been written.
        if (sp.getBoolean("set_default_photo", true)) {
            default_on_powerup.setValue("2");
        } else {
            default_on_powerup.setValue("1");
        }
        Log.d(TAG, "onStart, mNeedCheckSettings=" + mNeedCheckSettings);
            // Reading the settings and sizing the cache run only while mNeedCheckSettings is true.
            // Both are asynchronous, so their results arrive after onStart returns.
            if (mNeedCheckSettings) {
                getAllSettings();
                CalculateCacheTask task = new CalculateCacheTask();
                task.execute();
            }
        // The checkbox defaults differ: auto clear cache starts unchecked, and auto time sync
        // starts checked.
        boolean isChecked = sp.getBoolean("auto_clearcache", false);
        mCBAutoClearCache.setChecked(isChecked);
        isChecked = sp.getBoolean("auto_synctime", true);
        mCBAutoSyncTime.setChecked(isChecked);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop, mVfStopped=" + mVfStopped);
        // Restarts the viewfinder only when a video change stopped it. The flag is cleared before
        // the command, so the next video change stops the viewfinder again.
        if (mVfStopped) {
            mVfStopped = false;
            try {
                ambaCommandWrap.restartViewFinder(new CommandCallback() {
                    @Override
                    public void completed(Message msg) throws Exception {
                        Log.d(TAG, "restartViewFinder,mVFC.start");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                }
            }
        }
    /**
     * Runs getFolderSize off the main thread and returns the formatted size, or null when it
     * failed. The post-execute step shows a null result as "0".
     */
    private class CalculateCacheTask extends BaseAsyncTask<String, Void, Object> {
        @Override
        protected Object doInbackground(String... params) {
            String cacheDir = getDiskCacheDir();
            Log.d(TAG, "CalculateCacheTask, cacheDir=" + cacheDir);
            File cachePath = new File(cacheDir);
            String formatSize = null;
            try {
                long size = getFolderSize(cachePath);
                formatSize = FormetFileSize(size);
                Log.d(TAG, "CalculateCacheTask, size=" + size +
                        " formatSize=" + formatSize);
                } catch (Exception e) {
                e.printStackTrace();
            }
            return formatSize;
        }
        
        @Override
        protected void onPostExecute(Object result) {
            String sizeString;
            if (result == null) {
                sizeString = "0";
            } else {
                sizeString = (String) result;
            }
            mManaualClearCache.setSummary(getActivity().getString(
                    R.string.manual_clear_cache_summary) + sizeString);
            super.onPostExecute(result);
        }
    }
}
