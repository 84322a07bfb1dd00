/*
 * Adapts a list of strings to a list view, one popup menu row per string.
 */
package com.solvovan.yhshxc.activity.zrmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvovan.yhshxc.R;

import java.util.List;

/** The entries of a screen's drop-down menu (扫描, 盘盈, ...), one line each. */
public class MenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is kept as-is, not copied, and is read on every getCount and getView.
	 */
	private List<String> list;

	public MenuAdapter(Context context, List<String> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only its text is set again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popmenu_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.popmenu_item_name)).setText(list.get(position));
		return convertView;
	}
}
