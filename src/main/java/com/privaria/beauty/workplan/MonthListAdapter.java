package com.privaria.beauty.workplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaria.beauty.workplan.bo.PlanData;

import java.util.List;

/**
 * The plan list of the work plan screen: one row per plan, its title over its date span and
 * owner. Row positions are the list's positions.
 */
public class MonthListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PlanData> list;

	public MonthListAdapter(Context context, List<PlanData> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
		}
		PlanData plan = list.get(position);
		String title = plan.getPlanTitle();
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(title == null || title.length() == 0 ? plan.getPlanData() : title);
		String span = plan.getStartDate() == null ? "" : plan.getStartDate();
		if (plan.getEndDate() != null && !plan.getEndDate().equals(plan.getStartDate())) {
			span += " ~ " + plan.getEndDate();
		}
		String user = plan.getUserName();
		((TextView) convertView.findViewById(android.R.id.text2))
				.setText(user == null ? span : span + "  " + user);
		return convertView;
	}
}
