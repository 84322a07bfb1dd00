/*
 * Shows a caller-supplied list of ThemeColorData, one row per entry in list order, each row with a
 * colour swatch and the entry's name.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.List;

/**
 * The theme colours of the personal tab's theme dialog: each row a swatch and the colour's name.
 */
public class ThemeListAdapter extends BaseAdapter {

	private final Context context;
	private final List<ThemeColorData> datas;

	public ThemeListAdapter(Context context, List<ThemeColorData> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ThemeColorData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are refilled, not inflated again; both views are set on every call, so no
		// colour from an earlier row is left behind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.theme_list_item, null);
		}
		ThemeColorData data = datas.get(position);
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so each
		// entry needs a form such as "#RRGGBB".
		convertView.findViewById(R.id.v_theme_color).setBackgroundColor(Color.parseColor(data.getColor()));
		((TextView) convertView.findViewById(R.id.tv_theme_name)).setText(data.getName());
		return convertView;
	}
}
