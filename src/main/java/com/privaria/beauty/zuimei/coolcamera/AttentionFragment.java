/*
 * Fills the Me tab's follow list. load asks the API for the followed users and keeps only their
 * names; adapter shows the inherited items in plain one-line rows.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.FanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The Me tab's page of the users the user follows, by name.
 */
public class AttentionFragment extends MeTabFragment {

	@Override
	List load(String token, String uid) throws ApiException, NetworkException {
		List<String> names = new ArrayList<String>();
		// Always asks for page 0; the uid argument is not used.
		for (FanItem fan : ApiClient.getAttentions(token, 0)) {
			names.add(fan.name);
		}
		return names;
	}

	@Override
	BaseAdapter adapter() {
		// ArrayAdapter keeps the list it is given, so later changes to items show after a data-set
		// change notice.
		return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
	}
}
