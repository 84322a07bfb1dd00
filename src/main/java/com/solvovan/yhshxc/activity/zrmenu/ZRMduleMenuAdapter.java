/*
 * Adapts a list of Menu objects to a list view, one row per entry showing its name. The row layout
 * and the id of the name's TextView are chosen at construction, with defaults in the public
 * constructor. setList swaps in the caller's list and refreshes the view.
 */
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
	/**
	 * Starts empty, so the view shows no rows until setList is called.
	 */
	private List<Menu> list = new ArrayList<Menu>();
	private final int itemLayout;
	private final int nameId;

	public ZRMduleMenuAdapter(Context context) {
		// By default, uses the popup menu row layout and its name TextView.
		this(context, R.layout.popmenu_list_item, R.id.popmenu_item_name);
	}

	/** Menus shown in rows of itemLayout, the name in its TextView nameId. */
	protected ZRMduleMenuAdapter(Context context, int itemLayout, int nameId) {
		inflater = LayoutInflater.from(context);
		this.itemLayout = itemLayout;
		this.nameId = nameId;
	}

	public void setList(List<Menu> list) {
		// The caller's list is used as-is, not copied: later changes to it appear at the next
		// refresh.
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
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; only the name is set again.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
		}
		((TextView) convertView.findViewById(nameId)).setText(list.get(position).getName());
		return convertView;
	}
}
