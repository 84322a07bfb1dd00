package com.privaria.beauty.order.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.privaria.beauty.bo.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the product picker: a label and a spinner of dictionary entries. A choice made on
 * the spinner, or setSelected(), is told to the listener.
 */
public class ProItemLayout extends LinearLayout {

	public interface OnItemChoosedListener {
		void onItemChoosed(ProItemLayout item, Dictionary dict);
	}

	private final Spinner spinner;
	private final List<Dictionary> list;
	private OnItemChoosedListener listener;
	/** set while setSelected(Dictionary) moves the spinner, so that move is not told */
	private int silentPosition = -1;

	public ProItemLayout(Context context, String label, int lableColor, List<Dictionary> list) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(context);
		tv.setText(label);
		tv.setTextColor(lableColor);
		addView(tv);
		this.list = list == null ? new ArrayList<Dictionary>() : list;
		spinner = new Spinner(context);
		ArrayAdapter<Dictionary> adapter = new ArrayAdapter<Dictionary>(context,
				android.R.layout.simple_spinner_item, this.list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == silentPosition) {
					silentPosition = -1;
					return;
				}
				setSelected();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		addView(spinner, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setOnItemChoosedListener(OnItemChoosedListener listener) {
		this.listener = listener;
	}

	public List<Dictionary> getList() {
		return list;
	}

	/** The entry shown, or null when there is none. */
	public Dictionary getSeleced() {
		int position = spinner.getSelectedItemPosition();
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	/** Shows the entry with dic's did, without telling the listener. */
	public void setSelected(Dictionary dic) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(dic) && spinner.getSelectedItemPosition() != i) {
				silentPosition = i;
				spinner.setSelection(i);
			}
		}
	}

	/** Tells the listener the entry shown. */
	public void setSelected() {
		if (listener != null) {
			listener.onItemChoosed(this, getSeleced());
		}
	}
}
