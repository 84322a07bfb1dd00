/*
 * Feeds a list view with Questionnaire entries, one row each. Every row is built by a fresh
 * FindingsView and filled through setFindingsNew. refresh() swaps in a new list and redraws.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;

import java.util.ArrayList;
import java.util.List;

public class FindingsAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<Questionnaire> findings = new ArrayList<Questionnaire>();

	public FindingsAdapter(Context mContext,List<Questionnaire> findings) {
		this.mContext = mContext;
		this.findings = findings;
	}

	public int getCount() {
		return findings.size();
	}

	public Object getItem(int position) {
		return findings.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable across refresh().
		return position;
	}

	/**
	 * A new FindingsView is inflated on every call and convertView is ignored. Each bind also
	 * writes the row's count to shared preferences.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Questionnaire finding = findings.get(position);
		// 每次都新建视图，不复用convertView
		FindingsView findingsView = new FindingsView(mContext);
		View view = findingsView.getView();
		// 绑定视图
		view.setTag(findingsView);
		// A null entry still returns the inflated row, showing only the layout defaults.
		if (finding != null) {
			findingsView.setFindingsNew(finding);
		}

		return view;
	}

	/**
	 * The list is kept by reference, not copied, so later changes by the caller show up on the
	 * next redraw.
	 */
	public void refresh(List<Questionnaire> findings) {
		this.findings = findings;
		notifyDataSetChanged();
	}
}
