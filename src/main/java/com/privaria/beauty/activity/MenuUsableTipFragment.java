/*
 * Fragment that shows a usage-time tip; call setTipInfo before its view is created, because
 * onCreateView copies tipInfo into the TextView only once and later calls do not refresh it.
 */
package com.privaria.beauty.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;

public class MenuUsableTipFragment extends Fragment {
    private View menuView;
    private LinearLayout ll = null;
    private String tipInfo;
    private boolean isLeft;
    private TextView tipTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied.
        View view = View.inflate(getActivity(), R.layout.menu_usable_tip_fragment, null);

        ll = (LinearLayout) view.findViewById(R.id.ll_menu_usable_tip);
        tipTv = (TextView) view.findViewById(R.id.tv_menu_usable_tip);
        tipTv.setText(tipInfo);
        return view;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }
}
