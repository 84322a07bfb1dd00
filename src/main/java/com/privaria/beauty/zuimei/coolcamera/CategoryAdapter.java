/*
 * Gives one centered TextView per share category and reuses a recycled TextView when one is
 * offered. The category whose flag is set in ShareActivity.checkedItems gets the clicked
 * background and white text. Flags are read afresh on every getView call, so the look follows the
 * current flags whenever the list redraws.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.bean.ShareItem;

import java.util.ArrayList;

/**
 * The share categories of the share screen; the one chosen (ShareActivity.checkedItems) stands out.
 */
public class CategoryAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList items;

	public CategoryAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; anything else gets a new view.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 12, 8, 12);
		view.setText(((ShareItem) items.get(position)).getTitle());
		// Outside ShareActivity there are no flags, so nothing shows as chosen. A position past
		// the array's end also counts as not chosen: position 5 with 4 flags stays plain.
		boolean[] checked = context instanceof ShareActivity ? ((ShareActivity) context).checkedItems : null;
		boolean chosen = checked != null && position < checked.length && checked[position];
		view.setBackgroundResource(chosen ? R.drawable.sk_bg2_click : R.drawable.sk_bg2);
		view.setTextColor(chosen ? Color.WHITE : Color.DKGRAY);
		return view;
	}
}
