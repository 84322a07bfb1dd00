package com.solvovan.yhshxc.inspection;

import android.content.Context;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.zrmenu.ZRMduleMenuAdapter;

/** The entries of a menu folder as a row of cells: an icon and the entry's name. */
public class GridViewAdapter extends ZRMduleMenuAdapter {

	public GridViewAdapter(Context context) {
		super(context, R.layout.inspection_grid_item, R.id.inspection_grid_name);
	}
}
