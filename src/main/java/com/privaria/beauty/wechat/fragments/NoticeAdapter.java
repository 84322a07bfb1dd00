/*
 * Renders each Notification through a NoticeView and reuses the NoticeView kept as the tag of a
 * recycled row. NoticeFragment uses it; refresh swaps in a new list and redraws.
 */
package com.privaria.beauty.wechat.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.view.NoticeView;

import java.text.ParseException;
import java.util.List;

public class NoticeAdapter extends BaseAdapter{

	private Context context;
	private List<Notification> noticList;
	
	public NoticeAdapter(Context context,List<Notification> lsit) {
		this.context=context;
		this.noticList=lsit;
	}
	
	@Override
	public int getCount() {
		return noticList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NoticeView view = null;
		// For a new row the NoticeView's own view becomes the row and is tagged with the
		// NoticeView, so recycled rows skip re-creating it.
		if (convertView == null) {
			view = new NoticeView(context);
			convertView = view.getView();
			convertView.setTag(view);
		}else{
			view = (NoticeView) convertView.getTag();
		}
		try {
			// A ParseException is only logged, leaving the row without a date.
			view.initData(noticList.get(position));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	/**
	 * Only the reference is replaced; a caller that indexes its own copy of the list must assign
	 * the same list so positions match.
	 */
	public void refresh(List<Notification> noticList){
		this.noticList=noticList;
		this.notifyDataSetChanged();
	}
	
}
