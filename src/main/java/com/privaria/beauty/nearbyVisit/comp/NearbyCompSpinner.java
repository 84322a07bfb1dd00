/*
 * A dictionary-backed drop-down condition: contentView loads the control's dictionary entries and
 * lists their ctrlCol texts after a leading "不限". Picking a real entry calls the search listener,
 * and getValue maps the selected position back to that entry's did.
 */
package com.privaria.beauty.nearbyVisit.comp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import android.content.Context;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.DictDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边查询条件: one entry of the control's dictionary (the first, "不限", none); its value the
 * entry's did. A choice tells the listener.
 */
public class NearbyCompSpinner extends AbsNearbyComp {

	private final OnSearchListner searchListner;
	private List<Dictionary> srcDictList = new ArrayList<Dictionary>();
	private Spinner spinner;

	public NearbyCompSpinner(Context context, OnSearchListner searchListner) {
		super(context);
		this.searchListner = searchListner;
	}

	@Override
	protected View contentView() {
		spinner = new Spinner(context);
		Func func = getNearbyStyle().getFunc();
		// Without a control the dictionary list stays empty, so only "不限" is offered and the value
		// stays "".
		if (func != null) {
			srcDictList = new DictDB(context).findDictList(func.getDictTable(), func.getDictCols(),
					func.getDictDataId(), func.getDictOrderBy(), func.getDictIsAsc(), null, null, null);
		}
		List<String> names = new ArrayList<String>();
		names.add("不限");
		for (Dictionary d : srcDictList) {
			names.add(d.getCtrlCol());
		}
		spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, names));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 ("不限") starts no search, so the spinner's initial selection of it
				// does not search either.
				if (position > 0) {
					searchListner.startToSearch();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return spinner;
	}

	@Override
	public String getValue() {
		int position = spinner.getSelectedItemPosition();
		// Positions are shifted by one for "不限": position 2 is srcDictList index 1.
		return position > 0 ? srcDictList.get(position - 1).getDid() : "";
	}

	/** 选择后的回调 */
	public interface OnSearchListner {
		void startToSearch();
	}
}
