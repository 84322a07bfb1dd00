package com.solvovan.yhshxc.inspection;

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

/** The entries of a menu folder as a row of cells: an icon and the entry's name. */
public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Menu> list = new ArrayList<Menu>();

	public GridViewAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.inspection_grid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.inspection_grid_name)).setText(list.get(position).getName());
		return convertView;
	}
}
