/*
 * Inflates the personal tab's header once and sets today's date when it is built. It keeps the
 * name and role text views so the caller can set them later. The date is not refreshed after
 * construction.
 */
package com.privaria.beauty.comp.menu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.DateUtil;

/**
 * The header of the personal tab: the user's name and role and today's date.
 */
public class HomeMenuClockLayout extends Menu {

	private final View view;
	private final TextView tvUserName;
	private final TextView tvRoleName;

	public HomeMenuClockLayout(Context context) {
		// The view has no parent here; the screen that calls getView places it.
		view = View.inflate(context, R.layout.home_menu_clock_layout, null);
		tvUserName = (TextView) view.findViewById(R.id.tv_clock_user_name);
		tvRoleName = (TextView) view.findViewById(R.id.tv_clock_role_name);
		((TextView) view.findViewById(R.id.tv_clock_date)).setText(DateUtil.getCurDate());
	}

	@Override
	public View getView() {
		return view;
	}

	public void setUserName(String name) {
		tvUserName.setText(name);
	}

	public void setUserRoleName(String roleName) {
		tvRoleName.setText(roleName);
	}
}
