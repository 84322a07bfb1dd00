/*
 * Builds the control screen: it inflates the control layout and picks one of two buttons, chosen
 * by whether the locale country is "CN". It sizes that button in proportion to the screen against
 * a 1080x1920 reference. onStart clears the static controlEnabled flag and attaches a
 * ControlClickListener to the button. The Wi-Fi manager is kept in a static field shared across
 * instances.
 */
package com.privaria.beauty.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.beauty.R;

@SuppressLint("NewApi")
public class FragmentControl extends Fragment {
    private View rootView;

    public Handler handler = new Handler();
    private Button controlButton;

    static boolean controlEnabled;
    static WifiManager wifiManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        LayoutInflater lay = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = lay.inflate(R.layout.control, null);
        // Only the country code is checked, so any locale with country "CN" gets the CN button,
        // whatever its language.
        if  (getResources().getConfiguration().locale.getCountry().equals("CN")){
            controlButton = (Button) rootView.findViewById(R.id.control_btn_cn);
        } else {
            controlButton = (Button) rootView.findViewById(R.id.control_btn);
        }

        controlButton.setVisibility(View.VISIBLE);
        int height = getActivity().getResources().getDisplayMetrics().heightPixels;
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
        @SuppressWarnings("deprecation")
        LinearLayout.LayoutParams control = new LinearLayout.LayoutParams(width*738/1080, height*738/1920);
        // On 1280 px height this gives 1280*222/1920 = 148 px.
        control.topMargin = height*222/1920;
        controlButton.setLayoutParams(control);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("FragmentControl", "onStart");
        // Reset on every start, so the flag is false each time the fragment becomes visible again.
        controlEnabled = false;
        controlButton.setOnClickListener(new ControlClickListener(this));
    }
}
