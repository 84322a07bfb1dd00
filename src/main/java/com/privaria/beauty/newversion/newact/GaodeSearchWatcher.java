/*
 * Filters the nearby-user list by the typed name each time the search text changes. It reads and
 * writes the activity's fields directly: isSearching, listView, adapter and nearbyUsers. An empty
 * box puts the full adapter back on the list. Any other text builds a new adapter over just the
 * matching users.
 */
package com.privaria.beauty.newversion.newact;

import android.text.Editable;
import android.text.TextWatcher;

import com.privaria.beauty.NearbyListAdapter;

import entity.NearbyUser;

import java.util.ArrayList;
import java.util.List;

/** The typed text filters the list by name; empty text shows all the loaded users. */
public class GaodeSearchWatcher implements TextWatcher {

	private final NewYuePaoGaoDeActivity activity;

	public GaodeSearchWatcher(NewYuePaoGaoDeActivity activity) {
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
		// Trimming means text made only of spaces counts as empty, so it shows every loaded user.
		String text = s.toString().trim();
		// The flag is set before the null check, so it follows the text even when nothing has
		// loaded yet.
		activity.isSearching = text.length() > 0;
		if (activity.listView == null || activity.adapter == null) {
			return; // nothing loaded yet
		}
		if (!activity.isSearching) {
			activity.listView.setAdapter(activity.adapter);
			return;
		}
		// Each keystroke builds a fresh list and adapter, and activity.adapter is left untouched,
		// so clearing the box can restore it.
		List<NearbyUser> found = new ArrayList<NearbyUser>();
		for (NearbyUser user : activity.nearbyUsers) {
			// The match is a case-sensitive substring test, and users without a name never match;
			// for example "Li" finds "Lily" but "li" does not.
			if (user.getName() != null && user.getName().contains(text)) {
				found.add(user);
			}
		}
		activity.listView.setAdapter(new NearbyListAdapter(activity, found));
	}
}
