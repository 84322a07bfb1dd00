/*
 * Backs a grid of participant names from two parallel arrays. Each cell shows listName[i] and
 * carries listId[i] as the tag of its TextView, so a click handler can read the id.
 */
package com.solvovan.yhshxc.MeetingAgenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvovan.yhshxc.R;

/** The participants picked for a meeting or schedule, one name a cell; names and ids line up by index. */
public class MeetingName_GridviewAdapter extends BaseAdapter {
	private Context context;
	private String[] listName;
	private String[] listId;

	public MeetingName_GridviewAdapter(Context context, String[] listName, String[] listId) {
		this.context = context;
		this.listName = listName;
		this.listId = listId;
	}

	@Override
	public int getCount() {
		// The count comes from the names alone, so a shorter id array does not shorten the grid.
		return listName.length;
	}

	@Override
	public Object getItem(int position) {
		return listName[position];
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id; the user ids travel only in the view tags.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the adapter view has no recycled row to reuse, so a recycled row
			// gets its text and tag overwritten.
			convertView = View.inflate(context, R.layout.meeting_name_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_meeting_name);
		name.setText(listName[position]);
		// When there are fewer ids than names, the extra cells get a null tag.
		name.setTag(position < listId.length ? listId[position] : null);
		return convertView;
	}
}
