/*
 * Shows a list of GroupUser in a grid, one GroupUserView for each member.
 */
package com.privaria.beauty.wechat.exchange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privaria.beauty.wechat.bo.GroupUser;

import java.util.List;

/**
 * The members of a topic's group in a grid (picture and name, GroupUserView).
 */
public class WechatGrridViewAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The list is held, not copied, so changes made to it appear after notifyDataSetChanged.
	 */
	private final List<GroupUser> groupUsers;

	public WechatGrridViewAdapter(Context context, List<GroupUser> groupUsers) {
		this.context = context;
		this.groupUsers = groupUsers;
	}

	@Override
	public int getCount() {
		return groupUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return groupUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh GroupUserView is built on every call and convertView is ignored, so no view is
		// reused while scrolling.
		GroupUserView view = new GroupUserView(context);
		view.setGroupUserView(groupUsers.get(position));
		return view.getView();
	}
}
