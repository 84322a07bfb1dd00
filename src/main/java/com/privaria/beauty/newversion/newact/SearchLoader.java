package com.privaria.beauty.newversion.newact;

import com.privaria.beauty.NearbyListAdapter;

import entity.NearbyUser;

import java.util.ArrayList;
import java.util.List;

/** Shows in the list the loaded users whose name holds the search text (all of them for no text). */
public class SearchLoader {

	private final NewYuePaoBaiDuActivity activity;
	final List<NearbyUser> shown = new ArrayList<NearbyUser>();

	public SearchLoader(NewYuePaoBaiDuActivity activity) {
		this.activity = activity;
	}

	void load(String text) {
		String key = text.trim();
		activity.isSearching = key.length() > 0;
		shown.clear();
		for (NearbyUser user : activity.nearbyUsers) {
			if (user.getName() != null && user.getName().contains(key)) {
				shown.add(user);
			}
		}
		if (activity.adapter == null) {
			activity.adapter = new NearbyListAdapter(activity, shown);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
