/*
 * Reads a Menu from the intent, resolves each of its ids against the main menu store, lists the
 * menus found and hands a tapped one to MenuItemClick.
 */
package com.solvovan.yhshxc.inspection;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.database.MainMenuDB;
import com.solvovan.yhshxc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a menu folder that stands for several menus (extra "menuIdList", the entry): those
 * menus as a list; a tap opens one (MenuItemClick).
 */
public class InspectionMenuActivity extends AbsBaseActivity {
	/**
	 * Protected so InspectionTaskActivity, which adds nothing, shares this list and screen.
	 */
	protected final List<Menu> menus = new ArrayList<Menu>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_menu);
		// The extra named menuIdList holds a whole Menu, not a list; without it the list stays
		// empty and the title keeps the layout's text.
		Menu entry = (Menu) getIntent().getSerializableExtra("menuIdList");
		MainMenuDB db = new MainMenuDB(this);
		if (entry != null) {
			((TextView) findViewById(R.id.inspection_menu_title)).setText(entry.getName());
			for (String id : entry.getMenuIdList()) {
				Menu menu = null;
				try {
					// Ids are trimmed, so "12, 15" works; an id that is not a number or has no
					// menu is skipped, and the others keep their order.
					menu = db.findMenuListByMenuId(Integer.parseInt(id.trim()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (menu != null) {
					menus.add(menu);
				}
			}
		}
		findViewById(R.id.inspection_menu_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.inspection_menu_list);
		ListViewAdapter adapter = new ListViewAdapter(this);
		adapter.setList(menus);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new MenuItemClick(menus.get(position), InspectionMenuActivity.this).setOrder3Time();
			}
		});
	}
}
