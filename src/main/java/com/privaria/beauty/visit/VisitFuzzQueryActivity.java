/*
 * Lists the stores of a visit way, loaded once from VisitStoreDB when the screen opens, and
 * narrows the list on each edit of the search box to the stores whose name contains the trimmed
 * text. search fills found and the adapter in step, so a row's position is its store's index in
 * found. A tapped row packs that store's visit details into a bundle and starts VisitFuncActivity
 * with it.
 */
package com.privaria.beauty.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.VisitStore;
import com.privaria.beauty.database.VisitStoreDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 店面查询: finds the stores of a visit way (extras wayId, planId, wayName) whose name holds the
 * text typed; choosing one opens its visit form.
 */
public class VisitFuzzQueryActivity extends AbsBaseActivity {

	/**
	 * Stores that match the current text, kept in the same order as the adapter's names so that a
	 * clicked position indexes both.
	 */
	private final List<VisitStore> found = new ArrayList<VisitStore>();
	private ArrayAdapter<String> adapter;
	private List<VisitStore> stores;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_fuzz_query);
		initBase();
		((TextView) findViewById(R.id.tv_titleName)).setText(getIntent().getStringExtra("wayName"));
		// Loaded only once; a missing wayId or planId extra is passed as 0.
		stores = new VisitStoreDB(this).findAllVisitStoreList(getIntent().getIntExtra("wayId", 0),
				getIntent().getIntExtra("planId", 0));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.lv_visit_query);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(found.get(position));
			}
		});
		EditText edit = (EditText) findViewById(R.id.et_visit_query);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		// An empty text matches every store that has a name, since contains("") is true, so the
		// whole list shows before anything is typed.
		search("");
	}

	private void search(String text) {
		found.clear();
		adapter.clear();
		for (VisitStore store : stores) {
			// Stores with a null name are never listed; the match is a case-sensitive substring
			// test, e.g. text "Ea" matches "East Mall" but not "east mall".
			if (store.getName() != null && store.getName().contains(text)) {
				found.add(store);
				adapter.add(store.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void open(VisitStore store) {
		Bundle bundle = new Bundle();
		bundle.putInt("wayId", store.getWayId());
		bundle.putString("wayName", getIntent().getStringExtra("wayName"));
		bundle.putInt("planId", store.getPlanId());
		bundle.putInt("storeId", store.getStoreId());
		bundle.putString("storeName", store.getName());
		bundle.putInt("targetId", store.getTargetid());
		bundle.putInt("isCheckout", store.getIsCheckout());
		bundle.putString("storelon", store.getLon());
		bundle.putString("storelat", store.getLat());
		bundle.putInt("isCheck", store.getIsCheck());
		bundle.putInt("storeDistance", store.getStoreDistance());
		bundle.putInt("menuType", 2);
		Intent intent = new Intent(this, VisitFuncActivity.class);
		// isNoWait goes as an intent extra beside the bundle, and is true only when the store's
		// flag is exactly 1.
		intent.putExtra("isNoWait", store.getIsNoWait() == 1);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
}
