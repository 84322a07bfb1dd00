/*
 * Shows camera storage figures as preference summaries: total and free space, and total, video and
 * photo file counts. onStart sends the first query of a chain of five callbacks, and each callback
 * stores its answer in a static field here and sends the next query. onResume shows a blocking
 * progress dialog and schedules message 0 to SummaryHandler after 2 s. The last callback sends
 * message 0 again if the fragment is resumed. The static Preference and value fields are shared
 * with those callbacks and the handler.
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

public class SpaceInfoFragment extends PreferenceFragment implements AmbaCommandHandler.MessageListener {
    static Preference mSpaceTotal;
    static Preference mSpaceFree;
    static Preference mNumTotal;
    static Preference mNumVideo;
    static Preference mNumPhoto;

    static String mSpaceTotalValue;
    static String mSpaceFreeValue;
    static String mNumTotalValue;
    static String mNumVideoValue;
    static String mNumPhotoValue;

    static ProgressDialog mProgressDialog;
    public AmbaCommandWrap ambaCommandWrap;
    /**
     * Set when onStart cannot send the first query; onResume then shows no dialog and schedules no
     * display.
     */
    private boolean mQueryFailed;
    static Handler mHandler = new SummaryHandler();

    @Override
    public void notify(Message msg) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.spaceinfo_preference);

        // Kept in static fields so SummaryHandler can set their summaries; the keys must match
        // those in the XML resource loaded above.
        mSpaceTotal = findPreference("space_total");
        mSpaceFree = findPreference("space_free");
        mNumTotal = findPreference("num_total");
        mNumVideo = findPreference("num_video");
        mNumPhoto = findPreference("num_photo");

        AmbaCommandHandler ambaCommandHandler = new AmbaCommandHandler(this, getActivity());
        ambaCommandWrap = new AmbaCommandWrap(getActivity(), ambaCommandHandler);
        mProgressDialog = new ProgressDialog(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mQueryFailed) {
            return;
        }
        showProcessDlg();
        // The collected values are shown after 2 s at the latest; the last answer of the query
        // chain shows them again when it comes
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onPause() {
        // Drops a pending display message so the handler does not run while paused; the query
        // chain itself is not stopped here.
        mHandler.removeMessages(0);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mProgressDialog = null;
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        mQueryFailed = false;
        try {
            ambaCommandWrap.getSpaceInfo("total",
                    new TotalSpaceCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            mQueryFailed = true;
        }
    }

    private void showProcessDlg() {
        mProgressDialog.setTitle(R.string.prompt);
        mProgressDialog.setMessage(getResources().getString(R.string.query));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }


}
