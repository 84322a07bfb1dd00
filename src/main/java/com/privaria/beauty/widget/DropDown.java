/*
 * Builds a search box from a single-line EditText above a ListView that starts hidden. Each edit
 * by the user shows the list and passes the text to the fuzzy-query listener. The list shows
 * whatever setSrcDictList last gave, by getCtrlCol names in the same order. A click looks up the
 * entry at that position, writes its name into the box and reports it. The settingText flag is
 * shared by the text watcher and both setSelected methods, and it keeps text set from code from
 * counting as typing.
 */
package com.privaria.beauty.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privaria.beauty.bo.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box with a drop-down list of dictionary entries: typing asks the fuzzy-query listener
 * for new entries, picking one reports it to the result listener.
 */
public class DropDown extends LinearLayout {

	public interface OnResultListener {
		void onResult(List<Dictionary> result);
	}

	public interface OnFuzzyQueryListener {
		void onTextChanged(CharSequence s);
	}

	private final EditText input;
	private final ListView list;
	private final List<Dictionary> srcDictList = new ArrayList<Dictionary>();
	private OnResultListener resultListener;
	private OnFuzzyQueryListener fuzzyQueryListener;
	/**
	 * True only while a setSelected call writes the box, so afterTextChanged skips the list and
	 * the query for that write.
	 */
	private boolean settingText;

	public DropDown(Context context) {
		this(context, null);
	}

	public DropDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		input = new EditText(context);
		input.setSingleLine(true);
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list = new ListView(context);
		list.setVisibility(View.GONE);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// setText calls the watcher before it returns, so text from setSelected arrives
				// here; without this return, choosing an entry would reopen the list and start a
				// query for the chosen name.
				if (settingText) {
					return;
				}
				list.setVisibility(View.VISIBLE);
				if (fuzzyQueryListener != null) {
					fuzzyQueryListener.onTextChanged(s);
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions match srcDictList because setSrcDictList builds the adapter's
				// names from that list in the same order.
				Dictionary dic = srcDictList.get(position);
				setSelected(dic);
				if (resultListener != null) {
					// A single click always reports a one-item list.
					List<Dictionary> result = new ArrayList<Dictionary>();
					result.add(dic);
					resultListener.onResult(result);
				}
			}
		});
	}

	public void setOnResultListener(OnResultListener listener) {
		this.resultListener = listener;
	}

	public void setOnFuzzyQueryListener(OnFuzzyQueryListener listener) {
		this.fuzzyQueryListener = listener;
	}

	public void setSrcDictList(List<Dictionary> src) {
		// Copies the caller's entries rather than keeping their list, so later changes to it can't
		// shift click positions; null just empties the list.
		srcDictList.clear();
		if (src != null) {
			srcDictList.addAll(src);
		}
		List<String> names = new ArrayList<String>();
		for (Dictionary d : srcDictList) {
			names.add(d.getCtrlCol());
		}
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
	}

	/** Shows the entries as the chosen ones (names joined by ","), without starting a new query. */
	public void setSelected(List<Dictionary> dics) {
		StringBuilder names = new StringBuilder();
		for (Dictionary d : dics) {
			// The comma goes before every name but the first: entries A and B give "A,B". The list
			// itself must not be null.
			names.append(names.length() == 0 ? "" : ",").append(d.getCtrlCol());
		}
		settingText = true;
		input.setText(names);
		settingText = false;
		list.setVisibility(View.GONE);
	}

	/** Shows the entry as the chosen one without starting a new query. */
	public void setSelected(Dictionary dic) {
		settingText = true;
		// null clears the box.
		input.setText(dic == null ? "" : dic.getCtrlCol());
		settingText = false;
		list.setVisibility(View.GONE);
	}
}
