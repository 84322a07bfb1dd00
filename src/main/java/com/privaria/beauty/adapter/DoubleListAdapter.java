/*
 * Adapts a list of DoubleTask records to a list view. Each row gets a new DoubleListItem that
 * shows the record's first column as its content, plus its creation time and creator. Callers can
 * read or replace the backing list through the getter and setter.
 */
package com.privaria.beauty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privaria.beauty.bo.DoubleTask;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.comp.DoubleListItem;

import java.util.List;

public class DoubleListAdapter extends BaseAdapter {
	/**当前选择的功能*/
	private  Func func;
	private  Context context;
	private  List<DoubleTask> doubleList;
	/**记录点击打开任务列表的双子*/
	private  Integer targetId;
	/**当前点击的item的pos*/
	private int currentPos;
	public DoubleListAdapter(Context context,Func func,List<DoubleTask> doubleList,Integer targetId) {
		this.context=context;
		this.doubleList=doubleList;
		this.targetId=targetId;
		this.func=func;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the backing list, so that list must be set and
		// non-null before the view asks for a count.
		return doubleList.size();
	}

	@Override
	public Object getItem(int pos) {
		return 0;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DoubleTask currentDoubleTask=doubleList.get(position);
		// A new DoubleListItem is built on every call and convertView is never reused, so each
		// row's view is created fresh.
		DoubleListItem item=new DoubleListItem(context);
		View currentView = item.getView();
		// 内容超过20个字符时截断显示
		if(!TextUtils.isEmpty(currentDoubleTask.getFirstColumn())&&currentDoubleTask.getFirstColumn().length()>20){
			// For example, a 25-character first column is shown as its first 20 characters plus
			// "...", 23 characters in all. A column of exactly 20 characters is shown unchanged.
			item.setContent(currentDoubleTask.getFirstColumn().substring(0,20)+"...");	
		}else{
			item.setContent(currentDoubleTask.getFirstColumn());
		}

		item.setDate(currentDoubleTask.getCreateTime());
		item.setCreater(currentDoubleTask.getCreateUser());
		return currentView;
	}
	
	public  List<DoubleTask> getDoubleTaskList() {
		return doubleList;
	}
	
	public void setDoubleTaskList(List<DoubleTask> doubleList) {
		// Only the reference is swapped. Nothing here calls notifyDataSetChanged, so the caller
		// has to refresh the view.
		DoubleListAdapter.this.doubleList=doubleList;
	}
	public int getPos(){
		return currentPos;
	}
	
}
