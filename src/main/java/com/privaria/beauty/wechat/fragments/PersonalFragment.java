package com.privaria.beauty.wechat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.SharedPreferencesUtil;

/**
 * 汇聊's 我的 tab: who the user is (name, role, company).
 */
public class PersonalFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wechat_personal, container, false);
		SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(getActivity());
		((TextView) v.findViewById(R.id.tv_wechat_user_name)).setText(preferences.getUserName());
		((TextView) v.findViewById(R.id.tv_wechat_user_role)).setText(preferences.getUserRoleName());
		((TextView) v.findViewById(R.id.tv_wechat_user_company)).setText(preferences.getCompanyName());
		return v;
	}
}
