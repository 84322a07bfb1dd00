/*
 * Feeds a list of GroupUser records to a ListView, building each row through GroupUserView; the
 * list is held by reference, so changes made by whoever supplied it show up here.
 */
package com.privaria.beauty.wechat.exchange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privaria.beauty.wechat.bo.GroupUser;

import java.util.List;

/**
 * 组成员列表适配器
 */
public class GroupUserAdapter extends BaseAdapter {
	
	private List<GroupUser> groupList;
	private Context mContext = null;
	
	public GroupUserAdapter(Context context,List<GroupUser> groupUserList){
		this.mContext = context;
		this.groupList = groupUserList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public GroupUser getItem(int index) {
		return groupList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the item id.
		return index;
	}
	
	@Override  
	public View getView(int position, View convertView, ViewGroup group) {		
		
		// convertView is not reused: every call inflates a new GroupUserView row.
		GroupUser groupUser = groupList.get(position);
		GroupUserView groupUserView = new GroupUserView(mContext);
		groupUserView.setGroupUserView(groupUser);
	
		// 返回视图
		return groupUserView.getView();	
	}

}
