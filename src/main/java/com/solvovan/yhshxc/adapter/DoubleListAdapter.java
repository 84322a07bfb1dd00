/*
 * Adapts a list of DoubleTask records to a list view, building a new DoubleListItem for each row
 * and filling it with the first column's text, the creation time and the creator.
 */
package com.solvovan.yhshxc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvovan.yhshxc.bo.DoubleTask;
import com.privaria.beauty.bo.Func;
import com.solvovan.yhshxc.comp.DoubleListItem;

import java.util.List;

public class DoubleListAdapter extends BaseAdapter {

	private Context context;
	private List<DoubleTask> doubleList;
	private int currentPos = 0;
	private Integer targetId;
	private Func func;

	public DoubleListAdapter(Context context, Func func, List<DoubleTask> doubleList,
                             Integer targetId) {
		this.context = context;
		this.doubleList = doubleList;
		this.targetId = targetId;
		this.func = func;
	}

	public int getCount() {
		return doubleList.size();
	}

	public Object getItem(int pos) {
		return 0;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View v, ViewGroup p) {
		DoubleTask currentDoubleTask = doubleList.get(pos);
		// A new item is built on every call, and the recycled view v is ignored.
		DoubleListItem item = new DoubleListItem(context);
		View currentView = item.getView();
		
		// Text longer than 20 characters is cut to its first 20 and followed by "...", so 25
		// characters show as 20 plus the ellipsis; empty or null text passes through unchanged.
		if (!TextUtils.isEmpty(currentDoubleTask.getFirstColumn()) && currentDoubleTask.getFirstColumn().length()>20) {
			item.setContent(currentDoubleTask.getFirstColumn().substring(0, 20)+"...");
		}else {
			item.setContent(currentDoubleTask.getFirstColumn());
		}
		item.setDate(currentDoubleTask.getCreateTime());
		item.setCreater(currentDoubleTask.getCreateUser());
		return currentView;
	}

	public List<DoubleTask> getDoubleTaskList() {
		return doubleList;
	}

	/**
	 * Only swaps the reference; the list redraws only after notifyDataSetChanged is called.
	 */
	public void setDoubleTaskList(List<DoubleTask> doubleList) {
		this.doubleList = doubleList;
	}

	public int getPos() {
		return this.currentPos;
	}



}
