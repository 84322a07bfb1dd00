/*
 * Backs a list of NearbyUser rows: getView reuses a recycled row when it gets one and fills in the
 * name, a distance text and a head picture, and getItemId is just the position.
 */
package com.privaria.beauty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import entity.NearbyUser;

import java.util.List;

/**
 * The nearby screens' list: a row a user with head, name and distance.
 */
public class NearbyListAdapter extends BaseAdapter {

	private final Context context;
	private final List<NearbyUser> users;
	private final BitmapLoader loader;

	public NearbyListAdapter(Context context, List<NearbyUser> users) {
		this.context = context;
		this.users = users;
		loader = new BitmapLoader(context);
		loader.setMode(1);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.head_nearby_item, parent, false);
		NearbyUser user = users.get(position);
		((TextView) row.findViewById(R.id.nearby_item_name)).setText(user.getName());
		// Above 1000 the distance is shown in km with one decimal (1500 gives 1.5), while 1000 and
		// less stay whole metres. The format follows the default locale, so the decimal separator
		// may be a comma.
		int distance = user.getDistance();
		((TextView) row.findViewById(R.id.nearby_item_distance)).setText(context.getString(R.string.nearby_distance)
				+ (distance > 1000 ? String.format("%.1f", distance / 1000f) + context.getString(R.string.km)
						: distance + context.getString(R.string.m)));
		ImageView head = (ImageView) row.findViewById(R.id.user_img);
		// Cleared first so that a recycled row never shows the previous user's head. The
		// background is the gender default: female unless the gender is exactly "man", which
		// includes null.
		head.setImageBitmap(null);
		head.setBackgroundResource("man".equals(user.getGender()) ? R.drawable.ic_head_male_def
				: R.drawable.ic_head_female_def);
		head.setImageBitmap(loader.loadBitmap(user.getImg()));
		return row;
	}
}
