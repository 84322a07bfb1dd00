/*
 * Shows each FanItem as a CheckBox whose state lives in the parallel checked list of Booleans,
 * indexed like friends. A tick past MAX_SELECTED is undone with a toast. Every accepted change is
 * written back to checked and reported to the FriendSelectCallback, if one is set.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.bean.FanItem;

import java.util.ArrayList;

/**
 * The friends a share can remind, each with a tick kept in checked (up to ten ticked).
 */
public class FriendAdapter extends BaseAdapter {
	/**
	 * The cap counts ticks across the whole list, not only the visible rows.
	 */
	static final int MAX_SELECTED = 10;
	private final Context context;
	private final ArrayList friends;
	private final ArrayList checked;
	private FriendSelectCallback callBack;

	public FriendAdapter(Context context, ArrayList friends, ArrayList checked, BestGirlApp app) {
		this.context = context;
		this.friends = friends;
		this.checked = checked;
	}

	public void setCallBack(FriendSelectCallback callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Counts the true entries of checked. Every element must be a Boolean, or the cast fails.
	 */
	private int selectedCount() {
		int n = 0;
		for (Object c : checked) {
			if ((Boolean) c) {
				n++;
			}
		}
		return n;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
		// The old listener is removed before setChecked, so binding a recycled box does not fire
		// the previous row's listener and overwrite that row's entry.
		box.setOnCheckedChangeListener(null);
		box.setText(((FanItem) friends.get(position)).getName());
		// Positions beyond the size of checked show unticked.
		box.setChecked(position < checked.size() && (Boolean) checked.get(position));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// With ten already ticked, an eleventh tick is reverted. setChecked(false)
				// re-enters this listener with isChecked false, which stores false for the row and
				// calls back again.
				if (isChecked && selectedCount() >= MAX_SELECTED) {
					button.setChecked(false);
					Toast.makeText(context, R.string.select_remind, Toast.LENGTH_SHORT).show();
					return;
				}
				// set needs a position inside checked; the list is not grown here.
				checked.set(position, isChecked);
				if (callBack != null) {
					callBack.onSelectionChanged();
				}
			}
		});
		return box;
	}
}
