/*
 * Shows a list of BbsUserInfo as rows with a default head image, a level icon based on the user's
 * score, and the user's name. Rows are recycled through a view holder stored as each row's tag.
 */
package com.privaria.beauty.module.bbs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.BbsUserInfo;
import com.privaria.beauty.utility.PublicUtils;

import gcg.org.debug.JLog;

import java.util.List;

public class BBSGroupAdapter extends BaseAdapter {
	public BBSGroupAdapter(Context context,List<BbsUserInfo> list){
		this.context=context;
		this.list=list;
		
	}
	private List<BbsUserInfo> list;
	private Context context;

	@Override
	public int getCount() {
		
		// A null list yields zero rows, so the ListView asks for no views.
		return list!=null? list.size() : 0;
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
		// Inflates and looks up child views only when there is no recycled row. Later calls read
		// the holder from the tag instead.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.bbs_group_item, null);
			GroupItemViews itemViews=new GroupItemViews();
			itemViews.iv=(ImageView) convertView.findViewById(R.id.iv_usr_head);		
			itemViews.iv_leve=(ImageView) convertView.findViewById(R.id.iv_usr_leve);		
			itemViews.tv=(TextView) convertView.findViewById(R.id.tv_usr_content);
			convertView.setTag(itemViews);
		}
		GroupItemViews itemViews=(GroupItemViews) convertView.getTag();
		itemViews.iv.setImageResource(R.drawable.bbs_user);
		// The level icon is set visible or gone in every branch, because a recycled row still
		// carries the previous user's state. It is hidden when the score is empty or getBBSLeve
		// returns -1.
		if(!TextUtils.isEmpty(list.get(position).getScore())){
			JLog.d("BBSGroupAdapter", "用户积分 ==>"+list.get(position).getScore());
			if(PublicUtils.getBBSLeve(list.get(position).getScore())==-1){
				itemViews.iv_leve.setVisibility(View.GONE);
			}else{
				itemViews.iv_leve.setVisibility(View.VISIBLE);
				itemViews.iv_leve.setImageResource(PublicUtils.getBBSLeveIcon(list.get(position).getScore()));
			}
		}else{
			itemViews.iv_leve.setVisibility(View.GONE);
		}
		
		
		
		itemViews.tv.setText(list.get(position).getName());
		
		return convertView;
	}
	public List<BbsUserInfo> getList() {
		return list;
	}

	/**
	 * Replaces the list reference only. The ListView is not notified here.
	 */
	public void setList(List<BbsUserInfo> list) {
		this.list = list;
	}
	private class GroupItemViews{
		ImageView iv;
		ImageView iv_leve;
		TextView tv;
	}

}
