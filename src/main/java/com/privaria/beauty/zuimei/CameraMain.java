/*
 * Runs the launch-time auto-login on a loading screen. onCreate reads the saved login values from
 * the "user_login_info" preferences and starts a LoginThread. That thread logs in either with the
 * saved account and password or through loginWeibo, then fetches the points info and stores it on
 * BestGirlApp. Each outcome is posted as a numeric message code to MessageHandler on the main
 * thread. The handler shows toasts, updates the loading views, or opens the next screen and
 * finishes this one. The static flags isDebug, isRunning and isDownloading on BestGirlApp carry
 * the login outcome between the thread, the handler and the rest of the app.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.ApiResult;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.coolcamera.MainTabHostActivity;

public class CameraMain extends Activity {
    private Context context;
    private BestGirlApp app;
    private ProgressBar progressBar;
    private MessageHandler handler = null;
    /**
     * Filled from the display metrics in onCreate and copied into BestGirlApp's static fields so
     * other screens can read the pixel size.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private TextView titleView;
    private SharedPreferences prefs;
    private LinearLayout dialogView = null;
    /**
     * Holds the "weibotype" preference. An empty value selects the account/password login and any
     * other value selects loginWeibo. It must be assigned before the thread starts, because run
     * reads it.
     */
    private String weiboType;

    private LoginThread loginThread = null;

    /**
     * Runs the network login off the UI thread. It reports back only by posting codes to
     * activity.handler (and loginWeibo's refusal toast through runOnUiThread), so views are
     * touched only on the main thread.
     */
    final class LoginThread extends Thread {
        private CameraMain activity;

        LoginThread() {
            activity = CameraMain.this;
        }

        @Override
        public final void run() {
            ApiResult result;
            // The loading dialog is shown only when an account is saved. With no account the
            // thread still tries to log in, with empty credentials.
            if (!"".equals(activity.prefs.getString("account", ""))) {
                // show the loading dialog
                Message.obtain(activity.handler, 11).sendToTarget();
            }
            if (activity.weiboType.equals("")) {
                try {
                    // Missing preferences are sent as empty strings.
                    result = ApiClient.login(activity.prefs.getString("account", ""),
                            activity.prefs.getString("pwd", ""));
                } catch (ApiException e) {
                    e.printStackTrace();
                    Message.obtain(activity.handler, 13)
                            .sendToTarget();
                    return;
                }
                // A result with no message is reported as a network error (13). A status of -1 is
                // reported as a login failure (12), which resets the loading view.
                if (result.getMessage() == null) {
                    Message.obtain(activity.handler, 13)
                            .sendToTarget();
                    return;
                } else if (result == null || result.getStatus() == -1) {
                    Message.obtain(activity.handler, 12)
                            .sendToTarget();
                    return;
                }
                // A type of 0 sets the debug flag, which makes case 10 of MessageHandler open
                // PersonalSettingsActivity instead of MainTabHostActivity.
                if (result.getType() == 0) {
                    BestGirlApp.isDebug = true;
                } else {
                    BestGirlApp.isDebug = false;
                }
                // Only status 1 sets isRunning. Any other status that reaches this point still
                // counts as logged in.
                if (result.getStatus() == 1) {
                    BestGirlApp.isRunning = true;
                } else {
                    BestGirlApp.isRunning = false;
                }
                Log.e("CameraMain", "loginsuccess");
                // The stored token is read below for the points request and again by case 9 of
                // MessageHandler.
                activity.app.setLoginToken(result.getToken());
                activity.app.setLoggedIn(true);
            } else {
                if (!loginWeibo(activity.weiboType, activity.prefs.getString("account", ""),
                        activity)) {
                    Message.obtain(activity.handler, 12)
                            .sendToTarget();
                    return;
                }
            }
            PointsInfo info;
            // With no token the thread ends here without posting any further message, so the
            // screen stays in its loading state.
            if (activity.app.getLoginToken() != null && !"".equals(activity.app.getLoginToken())) {
                try {
                    // The points info saved here is what case 9 checks through getUserInfo before
                    // it opens the next screen.
                    info = ApiClient.getPointsInfo(activity.app.getLoginToken());
                    if (info == null) {
                        Message.obtain(activity.handler, 12)
                                .sendToTarget();
                        return;
                    } else {
                        activity.app.setUserInfo(info);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                    Log.e("CameraMain", "ApiNetException");
                    // After this error the code still falls through and posts code 9. Case 9 then
                    // decides from whatever token and user info the app holds.
                    Message.obtain(activity.handler, 13).sendToTarget();
                } catch (NetworkException e) {
                    e.printStackTrace();
                }
                // The "bylogin" extra is attached to the success message. The handler shown here
                // does not read it.
                Message message = Message.obtain(activity.handler,
                        9);
                Bundle bundle = new Bundle();
                bundle.putBoolean("bylogin", true);
                message.setData(bundle);
                message.sendToTarget();
            }
        }
    }

    /**
     * Returns true only when the network is up, both arguments are non-empty, a stored open_id
     * exists, and the server answers with status 0 or 1. It runs on LoginThread, so the server's
     * refusal message is shown through runOnUiThread.
     */
    private boolean loginWeibo(String weiboType, String weiboName, Context context) {
        boolean loginSucceed = false;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        if (weiboType.equals("") || weiboName.equals("")) {
            return false;
        }
        try {
            SharedPreferences preferences = getSharedPreferences("user_login_info",
                    MODE_PRIVATE);
            String openID = preferences.getString("open_id", "");
            Log.e("CameraMain", "weiboType:" + weiboType);
            Log.e("CameraMain", "weiboName:" + weiboName);
            Log.e("CameraMain", "openid present:" + !"".equals(openID));
            // When any of the three values is empty, the else branch clears the entire preferences
            // file. That also removes the account and weibotype that onCreate reads on the next
            // launch.
            if (weiboType != null && weiboName != null && openID != null && !"".equals(weiboType)
                    && !"".equals(weiboName) && !"".equals(openID)) {
                ApiResult result = ApiClient.loginWeibo(weiboType, weiboName, openID);
                if (result != null) {
                    // Status 0 and status 1 both mean success and set the same app state as the
                    // password path. Any other status shows the server's message as a toast.
                    if (result.getStatus() == 0 || result.getStatus() == 1) {
                        if (result.getType() == 0) {
                            BestGirlApp.isDebug = true;
                        } else {
                            BestGirlApp.isDebug = false;
                        }
                        if (result.getStatus() == 1) {
                            BestGirlApp.isRunning = true;
                        } else {
                            BestGirlApp.isRunning = false;
                        }
                        app.setLoginToken(result.getToken());
                        app.setLoggedIn(true);
                        loginSucceed = true;
                    } else {
                        Log.e("CameraMain", result.getMessage());
                        final String message = result.getMessage();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else {
                SharedPreferences currentPreferences = getSharedPreferences(
                        "user_login_info", MODE_PRIVATE);
                // commit writes the cleared file synchronously on this worker thread.
                currentPreferences.edit().clear().commit();
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return loginSucceed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_loading_main);
        this.context = this;
        handler = new MessageHandler();
        this.app = (BestGirlApp) getApplication();
        // isLaunched makes the network check run only on the first creation after launch. The flag
        // is cleared, and the activity closes at once if the app-level network flag is false.
        if (this.app.isLaunched) {
            this.app.isLaunched = false;
            if (!BestGirlApp.isNetworkAvailable) {
                finish();
                return;
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        titleView = (TextView) findViewById(R.id.loading_title_textview);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The pixel sizes are those of the default display. For example, a 720x1280 portrait
        // screen stores width 720 and height 1280.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        BestGirlApp.screenWidth = screenWidth;
        BestGirlApp.screenHeight = screenHeight;
        // This is the same file loginWeibo reads and may clear.
        prefs = getSharedPreferences("user_login_info", MODE_PRIVATE);
        dialogView = (LinearLayout) findViewById(R.id.main_dialog);
        weiboType = prefs.getString("weibotype", "");
        Log.d("CameraMain", "load data");
        // The thread is started last so that prefs, weiboType, handler and the views it touches
        // through messages are already set.
        loginThread = new LoginThread();
        loginThread.start();
    }

    private final class MessageHandler extends Handler {
        private CameraMain activity;

        private MessageHandler() {
            activity = CameraMain.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on the message code that LoginThread posted. Codes 9 and 12 can also be
            // re-posted from inside this handler.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case 9: // login succeeded
                    Toast.makeText(activity.context,
                            activity.context.getResources().getString(
                                    R.string.bestgirl_toast_login_succes), Toast.LENGTH_SHORT).show();
                    Log.e("CameraMain", "BestGirlApp.mTabActivityHasStart:"
                            + BestGirlApp.isDownloading);
                    Log.e("CameraMain", "mSportsApp.isLogin():" + activity.app.isLoggedIn());
                    // isDownloading works as a one-shot guard. It is set below before opening the
                    // next screen, so a repeated success message only finishes this activity.
                    if ((BestGirlApp.isDownloading) || (!activity.app.isLoggedIn())) {
                        activity.finish();
                        break;
                    } else if (activity.app.getLoginToken() == null
                            || "".equals(activity.app.getLoginToken())
                            || activity.app.getUserInfo() == null) {
                        activity.app.setLoggedIn(false);
                        Message.obtain(activity.handler, 12)
                                .sendToTarget();
                        break;
                    } else {
                        // isDownloading is set before code 10 is queued, so the screen opens at
                        // most once.
                        BestGirlApp.isDownloading = true;
                        Message.obtain(activity.handler, 10)
                                .sendToTarget();
                        break;
                    }
                case 10: // open the next screen
                    // isDebug was set from the login result's type, so a type of 0 routes to the
                    // settings screen.
                    if (BestGirlApp.isDebug) {
                        activity.startActivity(new Intent(activity, PersonalSettingsActivity.class));
                        activity.finish();
                    } else {
                        activity.startActivity(new Intent(activity, MainTabHostActivity.class));
                        activity.finish();
                    }
                    break;

                case 11: // show the loading dialog
                    activity.dialogView.setVisibility(View.VISIBLE);
                    break;

                case 12: // login failed
                    // On failure the screen stays open, with the progress bar hidden and an error
                    // title showing.
                    activity.progressBar.setVisibility(View.INVISIBLE);
                    activity.titleView.setText(R.string.acess_server_error);
                    Toast.makeText(activity.context,
                            activity.getResources().getString(R.string.bestgirl_auto_login_fail),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 13: // network error
                    Toast.makeText(activity.context, R.string.error_cannot_access_net,
                            5).show();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every message code the handler uses, so queued messages are not delivered after
        // the activity is destroyed.
        if (dialogView != null) {
            dialogView.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeMessages(11);
            handler.removeMessages(13);
            handler.removeMessages(12);
            handler.removeMessages(9);
            handler.removeMessages(10);
        }
    }

    /**
     * onPause, onResume, onStart and onStop only call through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
