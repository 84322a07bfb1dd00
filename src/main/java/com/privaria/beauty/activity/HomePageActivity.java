/*
 * Hosts the main screen's tabs: a home menu fragment with a header fragment above it, a personal
 * fragment, and a stock fragment that is added only when the local menu table holds a folder named
 * 库存. onCreate builds all of them in one transaction, and tab clicks then show or hide them, so
 * each fragment keeps its state while hidden. A broadcast that StyleDownLoadService can send makes
 * the home menu refresh itself. An intent whose CLOSE extra is 1 finishes the activity, whether it
 * arrives at creation or through onNewIntent.
 */
package com.privaria.beauty.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.fragment.HomeMenuFragment;
import com.privaria.beauty.service.StyleDownLoadService;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.activity.fragment.HomeMenuNewFragment;
import com.solvovan.yhshxc.activity.fragment.PersonalFragment;
import com.solvovan.yhshxc.activity.repertory.RepertoryFragment;
import com.solvovan.yhshxc.database.MenuShiHuaDB;

/**
 * 主页 of the field-sales part: the home tab (the main menu) and the personal tab. Started with
 * extra "CLOSE" 1 it closes the app.
 */
public class HomePageActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * The broadcast receiver calls this fragment's refreshUI. It also marks that onCreate got past
	 * the close check and registered the receiver.
	 */
	public HomeMenuFragment homeFragment;
	/** The home tab's head: the new home page (its title, and the home data it requests). */
	private Fragment homeNewFragment;
	private Fragment personalFragment;
	private TextView tabHome;
	private TextView tabPersonal;
	/** 库存: the tab of the company's stock menu folder, shown when it has one. */
	private Fragment stockFragment;
	private TextView tabStock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a close intent the activity ends before any view or receiver is set up, which leaves
		// homeFragment null; onDestroy relies on that.
		if (isClose(getIntent())) {
			finish();
			return;
		}
		setContentView(R.layout.home_page);
		tabHome = (TextView) findViewById(R.id.tab_home);
		tabPersonal = (TextView) findViewById(R.id.tab_personal);
		tabHome.setOnClickListener(this);
		tabPersonal.setOnClickListener(this);
		homeFragment = new HomeMenuFragment();
		personalFragment = newPersonalFragment();
		homeNewFragment = new HomeMenuNewFragment();
		FragmentTransaction start = getFragmentManager().beginTransaction();
		// After recreation the fragment manager restores the earlier fragments under these tags;
		// removing them first keeps a second copy from stacking in the same containers.
		for (String tag : new String[] { "home_new", "home", "personal", "stock" }) {
			Fragment old = getFragmentManager().findFragmentByTag(tag);
			if (old != null) {
				start.remove(old);
			}
		}
		// Home and personal share fl_home_content and are switched by show and hide; personal
		// starts hidden, so the home tab is the one seen first.
		start.add(R.id.fl_home_new, homeNewFragment, "home_new")
				.add(R.id.fl_home_content, homeFragment, "home")
				.add(R.id.fl_home_content, personalFragment, "personal").hide(personalFragment);
		tabStock = (TextView) findViewById(R.id.tab_stock);
		// Unless the folder exists, the stock tab stays hidden and has no click listener, so
		// onClick only sees tab_stock when stockFragment is set.
		if (new MenuShiHuaDB(this).findByName(STOCK_FOLDER) != null) {
			stockFragment = new RepertoryFragment();
			start.add(R.id.fl_home_content, stockFragment, "stock").hide(stockFragment);
			tabStock.setVisibility(View.VISIBLE);
			tabStock.setOnClickListener(this);
		}
		start.commit();
		tabHome.setSelected(true);
		refreshUI();
		// the company's menu pictures: fetched in the background, shown once there
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the flag limits the receiver to broadcasts from within the app; older
			// versions have no such parameter.
			registerReceiver(styleReceiver, new IntentFilter(ACTION_STYLE), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(styleReceiver, new IntentFilter(ACTION_STYLE));
		}
		startService(new Intent(this, StyleDownLoadService.class));
	}

	/** The menu folder RepertoryFragment shows. */
	static final String STOCK_FOLDER = "库存";

	/** Sent when the company's style pictures are fetched. */
	public static final String ACTION_STYLE = "BROADCAST_ACTION_STYLE";

	private final BroadcastReceiver styleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (homeFragment != null) {
				homeFragment.refreshUI();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// This matches the registration: homeFragment is null only when onCreate returned early
		// for a close intent, before it registered the receiver.
		if (homeFragment != null) {
			unregisterReceiver(styleReceiver);
		}
		super.onDestroy();
	}

	/** The personal tab. */
	protected Fragment newPersonalFragment() {
		return new PersonalFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (isClose(intent)) {
			finish();
		}
	}

	private boolean isClose(Intent intent) {
		return intent != null && intent.getIntExtra("CLOSE", 0) == 1;
	}

	/** Shows the user's name again, after init or a re-sync. */
	public void refreshUI() {
		((TextView) findViewById(R.id.tv_home_user)).setText(SharedPreferencesUtil.getInstance(this).getUserName());
	}

	@Override
	public void onClick(View v) {
		// Any view other than the home and stock tabs counts as the personal tab.
		boolean home = v.getId() == R.id.tab_home;
		boolean stock = v.getId() == R.id.tab_stock;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (home) {
			ft.show(homeFragment).show(homeNewFragment).hide(personalFragment);
		} else if (stock) {
			ft.show(stockFragment).hide(homeFragment).hide(homeNewFragment).hide(personalFragment);
		} else {
			ft.show(personalFragment).hide(homeFragment).hide(homeNewFragment);
		}
		// The stock fragment is hidden for both the home and personal picks, and skipped when
		// there is no stock tab.
		if (stockFragment != null && !stock) {
			ft.hide(stockFragment);
		}
		ft.commit();
		tabHome.setSelected(home);
		tabStock.setSelected(stock);
		tabPersonal.setSelected(!home && !stock);
	}
}
