/*
 * Adds a settings entry to an options menu and opens the settings or recommend screens, ignoring a
 * launch that finds no activity.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public class MenuHelper {
	public static final int POSITION_SETTING = 1;
	public static final int POSITION_ABOUT = 2;

	/**
	 * The item gets no id and order 1; a click runs r and returns true to mark the click handled.
	 */
	static void addSettingsMenuItem(Menu menu, int textResId, int iconResId, final Runnable r) {
		menu.add(
				Menu.NONE, Menu.NONE, 
				Menu.NONE + 1, textResId
			).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					r.run();
					return true;
				}
			}).setIcon(iconResId);
	}
	
	//添加设置菜单项
	public static void addBaseMenuItems(final Context context, Menu menu){
		// context must be an Activity, since the runnable casts it when the item is clicked.
		addSettingsMenuItem(menu, R.string.menu_setting, 
				R.drawable.ic_menu_settings, new Runnable() {
			public void run() {
				gotoSettings((Activity) context);
			}
		});
	}
	
	static void gotoSettings(Activity activty) {
	    Intent intent = new Intent(activty, com.privaria.beauty.zuimei.Settings.class);
	    // If no activity resolves the intent, the exception is swallowed and nothing happens.
	    try{
	            activty.startActivity(intent);
	        }catch(ActivityNotFoundException e){
	    } 
	}
	
	static void gotoRecommend(Activity activty) {
	    Intent intent = new Intent(activty, com.privaria.beauty.Recommend.class);
	    try{
	            activty.startActivity(intent);
	        }catch(ActivityNotFoundException e){
	    } 
	}
}
