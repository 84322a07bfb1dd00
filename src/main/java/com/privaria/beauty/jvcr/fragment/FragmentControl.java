/*
 * Shows one large button that opens FinderViewActivity once the phone is on a Wi-Fi network whose
 * IPv4 address starts with 192.168.42. A tap reads the current Wi-Fi connection. On that subnet it
 * launches at once. On another network it shows a loading dialog, registers a connectivity
 * receiver and asks WifiConnector to join the network saved in preferences. The receiver forwards
 * each Wi-Fi connect to mHandler, which checks the subnet again; a timeout message retries once
 * with built-in defaults and then shows a timeout alert. The tap listener, the receiver and the
 * handler share validAmbaAP, mDlg and mTryDefaultConf.
 */
package com.privaria.beauty.jvcr.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.activity.FinderViewActivity;
import com.privaria.beauty.jvcr.utils.WifiConnector;
import com.privaria.beauty.jvcr.widget.LoadingDialog;

@SuppressLint("NewApi")
public class FragmentControl extends Fragment {
    private static final String TAG = "FragmentControl";

    /**
     * Static, so it is shared across instances; it is set in onCreateView and read by both the tap
     * listener and the handler.
     */
    static WifiManager mWifiManager;
    /**
     * Holds the result of the last subnet check, true only when the Wi-Fi address started with
     * 192.168.42; it is reset in onStart and at the start of each connectivity message.
     */
    static boolean validAmbaAP = false;
    /**
     * Tracks whether mWifiConnectReceiver is registered, so onStop unregisters it only when it was
     * registered.
     */
    private boolean mReceiverReg;
    /**
     * Set on each tap; the first timeout uses it up to try the default network, so a second
     * timeout shows the alert instead.
     */
    boolean mTryDefaultConf;

    private View view;
    private Button mBtnControl;
    /**
     * Loading dialog shown while a join is pending; because it is static, a dialog left from an
     * earlier tap is dismissed before a new one is created.
     */
    static Dialog mDlg;
    SharedPreferences mSP;

    /**
     * Sent by the receiver when Wi-Fi reports connected.
     */
    private static final int MSG_CONNECTIVITY_ACTION = 1000;
    /**
     * Sent 8000 ms after each join attempt, or at once when a connect lands on the wrong subnet.
     */
    private static final int MSG_CONNECT_WIFI_TIMEOUT = 1001;

    /**
     * Sets the flag before registering so onStop knows to unregister; each call registers the same
     * receiver object.
     */
    final void registerWIFI() {
        mReceiverReg = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mWifiConnectReceiver, filter);
    }

    /**
     * Watches only CONNECTIVITY_ACTION and hands the work to mHandler rather than acting itself.
     */
    private BroadcastReceiver mWifiConnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, "onReceive, action=" + action);
            // The sticky broadcast replayed at registration tells of the network joined before the
            // tap, not of the join, so it is skipped.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !isInitialStickyBroadcast()) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                Log.d(TAG, "onReceive, CONNECTIVITY_ACTION, isConnected=" + ni.isConnected() + " state=" + ni.getState());
                // Disconnected and connecting states are ignored; only a finished Wi-Fi connect
                // wakes the handler.
                if (ni.isConnected()) {
                    mHandler.sendEmptyMessage(MSG_CONNECTIVITY_ACTION);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = vi.inflate(R.layout.control, null);
        // Devices whose locale country is CN use a separate button view from the same layout.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            mBtnControl = (Button) view.findViewById(R.id.control_btn_cn);
        } else {
            mBtnControl = (Button) view.findViewById(R.id.control_btn);
        }
        mBtnControl.setVisibility(View.VISIBLE);
        int height = getActivity().getResources().getDisplayMetrics().heightPixels;
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        // The size scales from a 1080x1920 reference: on a 720x1280 screen the button is
        // 738*720/1080 = 492 by 738*1280/1920 = 492 pixels, with topMargin 222*1280/1920 = 148.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(738 * width / 1080,
                738 * height / 1920);
        param.topMargin = 222 * height / 1920;
        mBtnControl.setLayoutParams(param);
        mSP = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Cleared on each start so a stale true from an earlier visit cannot launch the viewer;
        // mReceiverReg matches onStop having unregistered.
        validAmbaAP = false;
        mReceiverReg = false;
        mBtnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTryDefaultConf = true;

                // 3 is WifiManager.WIFI_STATE_ENABLED; in any other Wi-Fi state validAmbaAP stays
                // false and the warning alert is shown.
                if (3 == mWifiManager.getWifiState()) {
                    String getSSID = mWifiManager.getConnectionInfo().getSSID();
                    String getBSSID = mWifiManager.getConnectionInfo().getBSSID();
                    int ip = mWifiManager.getConnectionInfo().getIpAddress();

                    StringBuffer buf = new StringBuffer();
                    // getIpAddress packs the first octet in the low byte, so each unsigned 8-bit
                    // shift exposes the next octet; for example, 0x012AA8C0 yields 192.168.42.1.
                    buf.append(ip & 0xFF).append('.')
                            .append((ip >>>= 8) & 0xFF).append('.')
                            .append((ip >>>= 8) & 0xFF).append('.')
                            .append((ip >>>= 8) & 0xFF);
                    Log.d(TAG, "onClick, getSSID=" + getSSID + " getBSSID=" + getBSSID + " getIpAddress="
                            + buf.toString());
                    if (getSSID == null) {
                        Log.i(TAG, "onClick, ssid null");
                        validAmbaAP = false;
                    } else if (buf.toString().startsWith("192.168.42")) {
                        validAmbaAP = true;
                    } else {
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                        mDlg = LoadingDialog.create(getActivity(), getResources().getString(R.string.search_wifi));
                        mDlg.show();
                        mDlg.setCancelable(false);
                        // If no connect arrives within 8 seconds, the handler's timeout case
                        // retries with the defaults.
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_WIFI_TIMEOUT, 8000);

                        // Saved credentials are tried first; the defaults given here apply only
                        // when the keys are absent.
                        String wifiName = mSP.getString("wifi_name", "A-LOOK");
                        String wifiPass = mSP.getString("wifi_password", "1234567890");
                        Log.d(TAG, "onClick, try connect with stored wifiName=" + wifiName);
                        // Registered before the join starts so the connect broadcast it triggers
                        // is not missed.
                        registerWIFI();
                        WifiConnector wc = new WifiConnector(getActivity());
                        wc.connect(wc.createConfiguration(wifiName, wifiPass));
                        // Returns without launching or alerting; the outcome arrives later through
                        // mHandler.
                        return;
                    }

                }
                Log.d(TAG, "onClick, validAmbaAP=" + validAmbaAP);
                // Reached when Wi-Fi was not enabled, when the SSID was null, or when the subnet
                // check passed.
                if (!validAmbaAP) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.warning);
                    builder.setMessage(R.string.wifi_connection_lost);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FinderViewActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop, mReceiverReg=" + mReceiverReg);
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which the flag check avoids.
        if (mReceiverReg) {
            mReceiverReg = false;
            getActivity().unregisterReceiver(mWifiConnectReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // A join still timing out would otherwise go on without the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mDlg != null) {
            mDlg.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handles both message codes; a connect on the wrong subnet turns into a timeout, so the two
     * cases form a small retry loop.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mHandler, msg.what=" + msg.what);
            switch (msg.what) {
                case MSG_CONNECTIVITY_ACTION: {
                    // Cleared so the decision rests only on the network just joined.
                    validAmbaAP = false;
                    // The connect has arrived, so the pending timeout is cancelled before
                    // deciding.
                    if (mHandler.hasMessages(MSG_CONNECT_WIFI_TIMEOUT)) {
                        mHandler.removeMessages(MSG_CONNECT_WIFI_TIMEOUT);
                    }
                    String getSSID = mWifiManager.getConnectionInfo().getSSID();
                    String getBSSID = mWifiManager.getConnectionInfo().getBSSID();
                    int ip = mWifiManager.getConnectionInfo().getIpAddress();
                    StringBuffer buf = new StringBuffer();
                    buf.append(ip & 0xFF).append('.')
                            .append((ip >>>= 8) & 0xFF).append('.')
                            .append((ip >>>= 8) & 0xFF).append('.')
                            .append((ip >>>= 8) & 0xFF);

                    Log.d(TAG, "MSG_CONNECTIVITY_ACTION, getSSID=" + getSSID + " getBSSID="
                            + getBSSID + " getIpAddress=" + buf.toString());
                    if (getSSID == null) {
                        Log.i(TAG, "MSG_CONNECTIVITY_ACTION, ssid null");
                        validAmbaAP = false;
                    } else if (buf.toString().startsWith("192.168.42")) {
                        validAmbaAP = true;
                    }

                    Log.d(TAG, "MSG_CONNECTIVITY_ACTION, validAmbaAP=" + validAmbaAP);
                    if (validAmbaAP) {
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), FinderViewActivity.class);
                        startActivity(intent);
                    } else {
                        // Treated as an immediate timeout: the first time it tries the default
                        // network, and after that it shows the timeout alert.
                        mHandler.sendEmptyMessage(MSG_CONNECT_WIFI_TIMEOUT);
                    }
                    break;
                }

                case MSG_CONNECT_WIFI_TIMEOUT: {
                    // True only for the first timeout after a tap, whether it came from the
                    // 8-second delay or from a wrong-subnet connect.
                    if (mTryDefaultConf) {
                        mTryDefaultConf = false;
                        String wifiName, wifiPass;
                        wifiName = "A-LOOK";
                        wifiPass = "1234567890";
                        Log.d(TAG,
                                "MSG_CONNECT_WIFI_TIMEOUT, try connect with default wifiName=" + wifiName);
                        // A fresh 8-second timeout is queued before the join; since
                        // mTryDefaultConf is now false, its expiry ends in the alert.
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECT_WIFI_TIMEOUT, 8000);
                        WifiConnector wc = new WifiConnector(getActivity());
                        wc.connect(wc.createConfiguration(wifiName, wifiPass));
                    } else {
                        // Second failure: the dialog is dismissed and the user is told the search
                        // timed out; the receiver stays registered until onStop.
                        Log.d(TAG, "MSG_CONNECT_WIFI_TIMEOUT, connect timeout");
                        if (mDlg != null) {
                            mDlg.dismiss();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(R.string.warning);
                        builder.setMessage(R.string.search_wifi_timeout);
                        builder.setPositiveButton(R.string.ok, null);
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    break;
                }
            }
        }
    };
}
