/*
 * Builds the home screen's company name and menu grid, and launches the activity tied to each
 * menu's type. refreshUI reads every menu from MainMenuDB and adds one ModuleComp cell per menu to
 * the GridLayout, each wired to open(). open() first checks the menu's usable hours, then finds
 * the activity class name in the static SCREENS table by menu type. It checks that an installed
 * activity matches before starting it with the menu's identifiers as extras. The fragment is
 * stored on the application object from onCreateView until onDestroyView.
 */
package com.privaria.beauty.activity.fragment;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.MenuUsableControl;
import com.privaria.beauty.activity.MenuUsableTipFragment;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.comp.menu.ModuleComp;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.StyleDB;
import com.privaria.beauty.style.StyleUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.beauty.zuimei.BestGirlApp;

import java.io.File;
import java.util.List;

/**
 * 首页: the company's name and the main menu, one cell (ModuleComp) per menu of MAIN_MENU. A
 * cell opens the screen of its menu's type.
 */
public class HomeMenuFragment extends Fragment {

	/** The screen of each menu type (Menu.TYPE_*). */
	private static final SparseArray<String> SCREENS = new SparseArray<String>();
	static {
		// Keys are menu type codes and values are fully qualified activity class names. The
		// component is built from the name at run time, so a class the installed app lacks is
		// caught by the resolveActivity check in open().
		SCREENS.put(Menu.TYPE_NOTICE, "com.privaria.beauty.notify.NotifyListActivity");
		SCREENS.put(Menu.TYPE_MODULE, "com.privaria.beauty.activity.ModuleActivity");
		SCREENS.put(Menu.TYPE_ATTENDANCE, "com.privaria.beauty.attendance.AttendanceListActivity");
		SCREENS.put(Menu.TYPE_BBS, "com.privaria.beauty.module.bbs.BBSMainActivity");
		SCREENS.put(Menu.TYPE_ORDER2, "com.privaria.beauty.order2.Order2MainActivity");
		SCREENS.put(Menu.TYPE_TODO, "com.privaria.beauty.activity.todo.TodoListActivity");
		SCREENS.put(Menu.TYPE_ORDER3, "com.privaria.beauty.order3.Order3MainActivity");
		// Both order3 types share one activity and differ only in the menuType extra that open()
		// sends.
		SCREENS.put(Menu.TYPE_ORDER3_SEND, "com.privaria.beauty.order3.Order3MainActivity");
		SCREENS.put(Menu.TYPE_CAR_SALES, "com.privaria.beauty.activity.carSales.CarSalesMainActivity");
		SCREENS.put(Menu.WEI_CHAT, "com.privaria.beauty.wechat.WechatActivity");
		SCREENS.put(Menu.QUESTIONNAIRE, "com.privaria.beauty.activity.questionnaire.QuestionnaireActivity");
		SCREENS.put(Menu.WORK_PLAN, "com.privaria.beauty.workplan.WorkPlanActivity");
		SCREENS.put(Menu.WORK_SUM, "com.privaria.beauty.workSummary.WorkSummaryMainActivity");
		// second version: 会议管理 is menu type 27, 新版考勤 type 13 (the icons HomeMenuSecondAdapter gives them)
		SCREENS.put(27, "com.solvovan.yhshxc.MeetingAgenda.HomeMeetingActivity");
		SCREENS.put(Menu.TYPE_NEW_ATTENDANCE, "com.solvovan.yhshxc.attendance.NewAtendanceActivity");
		// 列表布局: the menu's records with the drop-down of its modules (second version)
		SCREENS.put(Menu.MAIN_LIST, "com.solvovan.yhshxc.activity.search.ResQuerySecondActivity");
		SCREENS.put(Menu.TYPE_NEARBY, "com.privaria.beauty.nearbyVisit.NearbyVisitActivity");
	}

	private Context context;
	private View rootView;
	private GridLayout grid;
	private TextView tvEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_home_menu, container, false);
		grid = (GridLayout) rootView.findViewById(R.id.gl_home_menu);
		tvEmpty = (TextView) rootView.findViewById(R.id.tv_home_menu_empty);
		refreshUI();
		// Registered after the first refreshUI; later callers reach this instance through the
		// application object.
		BestGirlApp.getInstance().setHomeMenuFragment(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The reference is cleared only if it still points here, so a newer instance registered in
		// the meantime is not unset.
		if (BestGirlApp.getInstance().getHomeMenuFragment() == this) {
			BestGirlApp.getInstance().setHomeMenuFragment(null);
		}
		super.onDestroyView();
	}

	/**
	 * Opens menu as its cell does; called by the menu folders' screens (view the tapped entry, date
	 * the network time when it was tapped).
	 */
	public void onItemclickMenu(Menu menu, View view, java.util.Date date) {
		// view and date are not used; the result is the same as tapping the menu's cell.
		open(menu);
	}

	/** Reads the menus and the company's name again (after init or a re-sync). */
	public void refreshUI() {
		// Returns early when no view has been inflated yet, since grid and tvEmpty would be null.
		if (rootView == null) {
			return;
		}
		((TextView) rootView.findViewById(R.id.tv_home_company))
				.setText(SharedPreferencesUtil.getInstance(context).getCompanyName());
		// Old cells are removed first so a repeated refresh rebuilds the grid instead of appending
		// duplicates.
		grid.removeAllViews();
		List<Menu> menus = new MainMenuDB(context).findAllMenuList();
		tvEmpty.setVisibility(menus.isEmpty() ? View.VISIBLE : View.GONE);
		StyleDB styles = new StyleDB(context);
		for (final Menu menu : menus) {
			ModuleComp comp = new ModuleComp(context);
			comp.setModuleCompName(menu.getName());
			comp.setBackgroundResource(R.drawable.home_menu_item_bg);
			View cell = comp.getView();
			// The icon comes from the style stored for the menu's type and id; with no file the
			// cell keeps the layout's default icon.
			File icon = StyleUtil.imageFile(styles.findStyle(StyleUtil.styleType(menu.getType()), menu.getMenuId()));
			if (icon != null) {
				((ImageView) cell.findViewById(R.id.leftIcon)).setImageBitmap(BitmapFactory.decodeFile(icon.getPath()));
			}
			// menu is final, so each listener captures its own menu for open().
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(menu);
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			// Each cell is a third of the screen width, e.g. 1080 px wide gives 360 px cells.
			lp.width = getResources().getDisplayMetrics().widthPixels / 3;
			grid.addView(cell, lp);
		}
	}

	/**
	 * Opens the menu's screen; outside the menu's usable hours (phoneUsableTime) it shows them
	 * instead, and a type without a screen in this build tells so.
	 */
	public void open(Menu menu) {
		MenuUsableControl control = new MenuUsableControl();
		// Outside the usable hours, the tip fragment is placed into fl_menu_usable_tip and nothing
		// is launched; the cast requires the host activity to be a FragmentActivity.
		if (!control.isCanUse(menu.getPhoneUsableTime())) {
			MenuUsableTipFragment tip = new MenuUsableTipFragment();
			tip.setTipInfo(control.tipInfo(menu.getPhoneUsableTime()));
			((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_menu_usable_tip, tip).commit();
			return;
		}
		String screen = SCREENS.get(menu.getType());
		Intent intent = new Intent();
		if (screen != null) {
			intent.setComponent(new ComponentName(context, screen));
		}
		// Two cases give the same toast: a type with no SCREENS entry, and a class name that no
		// installed activity matches.
		if (screen == null || context.getPackageManager().resolveActivity(intent, 0) == null) {
			ToastOrder.makeText(context, getString(R.string.home_menu_unavailable, menu.getName()), Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra("menuId", menu.getMenuId());
		intent.putExtra("menuType", menu.getType());
		intent.putExtra("menuName", menu.getName());
		// targetId carries the same value as menuId; isNoWait is true only when the menu's value
		// is exactly 1.
		intent.putExtra("targetId", menu.getMenuId());
		intent.putExtra("isNoWait", menu.getIsNoWait() == 1);
		startActivity(intent);
	}
}
