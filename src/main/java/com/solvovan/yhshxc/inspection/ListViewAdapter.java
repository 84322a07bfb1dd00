package com.solvovan.yhshxc.inspection;

import android.content.Context;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.zrmenu.ZRMduleMenuAdapter;

/** Menus as a list, one line each with the menu's name. */
public class ListViewAdapter extends ZRMduleMenuAdapter {

	public ListViewAdapter(Context context) {
		super(context, R.layout.inspection_list_item, R.id.inspection_list_name);
	}
}
