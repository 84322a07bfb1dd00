/*
 * Feeds a drop-down list with one plain text row per module, showing its name. The module list is
 * held as given, not copied, so changes to it show up after notifyDataSetChanged.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.bo.Module;

import java.util.List;

/**
 * The drop-down of the query screens' add button: one row per module of the menu, by its name.
 */
public class ResQueryMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<Module> modules;

	public ResQueryMenuAdapter(Context context, List<Module> modules) {
		mContext = context;
		this.modules = modules;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null.
		return modules.size();
	}

	@Override
	public Module getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused: a recycled row only has its text replaced.
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
