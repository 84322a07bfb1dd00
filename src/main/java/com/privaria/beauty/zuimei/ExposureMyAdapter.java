/*
 * Binds each entry of the list to a recycled row view. One image worker, fetched from the app once
 * at construction, loads the avatars of all rows.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.UserBlackList;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the users who paid to be shown to me: avatar (a placeholder by sex until it loads), name
 * and when. The list is the screen's own, so its changes show after notifyDataSetChanged.
 */
public class ExposureMyAdapter extends BaseAdapter {

	private final ArrayList<UserBlackList> mList;
	private final Context mContext;
	private final ImageResizer mImageWorker;

	public ExposureMyAdapter(ArrayList<UserBlackList> list, Context context) {
		mList = list;
		mContext = context;
		// The worker is sized 100x100 and shared by every row. Its loading image is therefore a
		// single setting, which getView sets again before each load.
		mImageWorker = BestGirlApp.getInstance().getImageWorker(context, 100, 100);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id points to a different user once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled. Every field below is set again on each
		// call, so a reused row never keeps another user's data.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bestgirl_exposure_my_item, parent, false);
		}
		UserBlackList user = mList.get(position);
		((TextView) convertView.findViewById(R.id.exposure_name)).setText(user.getName());
		// add_time is in seconds.
		((TextView) convertView.findViewById(R.id.exposure_time)).setText(
				new SimpleDateFormat("MM-dd HH:mm").format(new Date(user.getAddTime() * 1000L)));
		ImageView icon = (ImageView) convertView.findViewById(R.id.exposure_icon);
		// The placeholder must be set before loadImage because the worker holds one loading image
		// for all rows. Any sex other than "man", including null, gets the female portrait.
		mImageWorker.setLoadingImage("man".equals(user.getSex()) ? R.drawable.bestgirl_user_edit_portrait_male
				: R.drawable.bestgirl_user_edit_portrait);
		mImageWorker.loadImage(user.getImg(), icon, null, null, false);
		return convertView;
	}
}
