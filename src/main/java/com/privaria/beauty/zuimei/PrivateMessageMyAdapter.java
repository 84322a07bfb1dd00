/*
 * Shows one row per PrivateMsgStatus: the sender's name, the message time, an unread mark and an
 * avatar. Rows are reused by the list, and each call sets all four views again, so a reused row
 * shows nothing of its earlier entry.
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
import com.privaria.beauty.zuimei.api.entity.PrivateMsgStatus;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgAll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** The rows of the private message list: who wrote, when, and whether it was read. */
public class PrivateMessageMyAdapter extends BaseAdapter {

	private final ArrayList<PrivateMsgStatus> mList;
	private final Context mContext;
	private final ImageDownloader mDownloader;
	/**
	 * Locale.US keeps the date digits and separators the same whatever the device's language.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	public PrivateMessageMyAdapter(ArrayList<PrivateMsgStatus> list, Context context) {
		mList = list;
		mContext = context;
		mDownloader = new ImageDownloader(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PrivateMsgStatus getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when the list offers none to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bestgirl_private_message_item, parent, false);
		}
		PrivateMsgStatus status = mList.get(position);
		// addTime is taken as seconds and multiplied by 1000 for Date's milliseconds; for example,
		// 1000 becomes 1,000,000 ms, 16 minutes 40 seconds after the epoch.
		UserPrimsgAll msg = status.getUserPrimsgAll();
		((TextView) convertView.findViewById(R.id.private_msg_name)).setText(msg.getName());
		((TextView) convertView.findViewById(R.id.private_msg_time)).setText(
				mFormat.format(new Date(msg.getAddTime() * 1000)));
		TextView unread = (TextView) convertView.findViewById(R.id.private_msg_unread);
		// The mark shows only for the exact status "unread"; any other value, null included, hides
		// it.
		unread.setVisibility("unread".equals(status.getMsgStatus()) ? View.VISIBLE : View.GONE);
		ImageView icon = (ImageView) convertView.findViewById(R.id.private_msg_icon);
		// "man" picks the male portrait and any other sex value the other default, set before any
		// download so no earlier row's picture remains.
		icon.setImageResource("man".equals(msg.getSex()) ? R.drawable.bestgirl_user_edit_portrait_male
				: R.drawable.bestgirl_user_edit_portrait);
		// A null or empty picture address keeps the default portrait.
		if (msg.getUimg() != null && msg.getUimg().length() > 0) {
			mDownloader.download(msg.getUimg(), icon, null);
		}
		return convertView;
	}
}
