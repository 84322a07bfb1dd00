/*
 * Binds each runner in the shared list to a row, reusing recycled rows. Every field is set on each
 * bind, so no value from an earlier row stays behind. Avatars load through an image worker sized
 * 100 by 100.
 */
package com.privaria.beauty.zuimei.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.model.NearbyItem;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the runners near the user: avatar, name, age, city and address, and when they were seen.
 * The list is the fragment's own, so its changes show after notifyDataSetChanged.
 */
public class NearbyAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList mItems;
	private final ImageResizer mImageWorker;

	public NearbyAdapter(Context context, ArrayList items, BestGirlApp app) {
		mContext = context;
		mItems = items;
		mImageWorker = app.getImageWorker(context, 100, 100);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sport_nearby_item, parent, false);
		}
		NearbyItem item = (NearbyItem) mItems.get(position);
		((TextView) convertView.findViewById(R.id.nearby_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.nearby_age)).setText(item.getAge() > 0 ? item.getAge() + "岁" : "");
		// The address gets a leading space only when it exists, and trim removes it when there is
		// no city; for example, a null city with "X Road" shows "X Road".
		String place = (item.getCity() == null ? "" : item.getCity())
				+ (item.getAddress() == null ? "" : " " + item.getAddress());
		((TextView) convertView.findViewById(R.id.nearby_place)).setText(place.trim());
		((TextView) convertView.findViewById(R.id.nearby_time)).setText(
				new SimpleDateFormat("HH:mm").format(new Date(item.getTime())));
		ImageView avatar = (ImageView) convertView.findViewById(R.id.nearby_avatar);
		// A null or empty avatar gets the default drawable, which also replaces a recycled row's
		// earlier image.
		if (item.getAvatar() != null && item.getAvatar().length() > 0) {
			mImageWorker.loadImage(item.getAvatar(), avatar, null, null, false);
		} else {
			avatar.setImageResource(R.drawable.sport_avatar);
		}
		return convertView;
	}
}
