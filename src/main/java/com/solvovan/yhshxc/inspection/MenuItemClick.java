package com.solvovan.yhshxc.inspection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privaria.beauty.activity.fragment.HomeMenuFragment;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.zuimei.BestGirlApp;

import java.util.Date;

/**
 * Opens a menu chosen in a menu folder as the home menu opens it, once the network time (that
 * its usable hours are checked against) is known.
 */
public class MenuItemClick {
	private final Menu menu;
	private final Context context;

	public MenuItemClick(Menu menu, Context context) {
		this.menu = menu;
		this.context = context;
	}

	/** Fetches the network time on a thread of its own, then opens the menu. */
	public void setOrder3Time() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Date date = PublicUtils.getNetDate();
				main.post(new Runnable() {
					@Override
					public void run() {
						HomeMenuFragment home = BestGirlApp.getInstance().getHomeMenuFragment();
						if (home == null) {
							Toast.makeText(context, "InvalidMenu", Toast.LENGTH_LONG).show();
						} else {
							home.onItemclickMenu(menu, null, date);
						}
					}
				});
			}
		}).start();
	}
}
