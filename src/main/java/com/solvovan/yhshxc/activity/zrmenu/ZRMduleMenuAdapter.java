package com.solvovan.yhshxc.activity.zrmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.bo.Menu;
import com.solvovan.yhshxc.R;

import java.util.ArrayList;
import java.util.List;

/** The entries of a menu folder in a screen's drop-down menu, one line each with its name. */
public class ZRMduleMenuAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Menu> list = new ArrayList<Menu>();

	public ZRMduleMenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Menu> list) {
		this.list = list;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popmenu_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.popmenu_item_name)).setText(list.get(position).getName());
		return convertView;
	}
}
