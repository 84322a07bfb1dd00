/*
 * Adapts a raw list of ActionInfo events to list rows built from activity_list_item. Pictures load
 * through a Volley ImageLoader got from the zuimei package's ImageLoader2, which differs from the
 * bitmap.util class of that name.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.ImageLoader2;
import com.privaria.beauty.zuimei.api.model.ActionInfo;

import java.util.List;

/**
 * The events of the activity tab: picture, title, text and number of comments.
 */
public class ActivityListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Untyped; getView casts each element to ActionInfo, so any other element type fails there.
	 */
	private final List items;
	private final ImageLoader imageLoader;

	public ActivityListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader2.volley(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; rows have no stable id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is. Every field is set again below, so no value from its
			// last event remains.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, parent, false);
		}
		ActionInfo action = (ActionInfo) items.get(position);
		((NetworkImageView) convertView.findViewById(R.id.activity_item_pic)).setImageUrl(action.getPicUrl(), imageLoader);
		((TextView) convertView.findViewById(R.id.activity_item_title)).setText(action.getTitle());
		((TextView) convertView.findViewById(R.id.activity_item_content)).setText(action.getContent());
		((TextView) convertView.findViewById(R.id.activity_item_comments))
				.setText(context.getString(R.string.coolcamera_comment_count, action.getCommentCount()));
		// Setting a new URL on a reused NetworkImageView makes the view drop its previous request
		// for the old event's picture.
		return convertView;
	}
}
