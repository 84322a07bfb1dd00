/*
 * Passes each change of the search text to the activity's searchLoader, which filters the list.
 */
package com.privaria.beauty.newversion.newact;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the list by the typed name. */
public class SearchWatcher implements TextWatcher {

	private final NewYuePaoBaiDuActivity activity;

	public SearchWatcher(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Typing before searchLoader and listView exist does nothing. The raw text is passed on
		// and trimmed by the loader.
		if (activity.searchLoader != null && activity.listView != null) {
			activity.searchLoader.load(s.toString());
		}
	}
}
