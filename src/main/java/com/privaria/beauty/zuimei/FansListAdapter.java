/*
 * Renders FanItem rows with an avatar, name, info and a follow button. Each tap starts a
 * FollowTask, which sends the user's uid and current follow status to the server. When the task
 * returns, it stores the new status, adjusts the signed-in user's follow count if the state
 * changed, and refreshes the list. If a handler was given, it also posts the result. Each public
 * constructor leaves the other one's field null, so an adapter built for search has no handler and
 * one built with a handler marks no keyword.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.FanItem;
import com.privaria.beauty.zuimei.api.model.PointsInfo;

import java.util.ArrayList;

/**
 * Users (fans, followed users or search results) with a follow button each. A follow or unfollow
 * goes to the server; the list's handler then hears 9 with "number" 1 (followed) or 0. A search's
 * keyword is marked in the names.
 */
public class FansListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The list is raw; getView casts each element to FanItem.
	 */
	private final ArrayList items;
	private final BestGirlApp app;
	private final Handler handler;
	private final String keyword;

	public FansListAdapter(Context context, ArrayList items, BestGirlApp app, Handler handler) {
		this(context, items, app, handler, null);
	}

	public FansListAdapter(Context context, ArrayList items, BestGirlApp app, String keyword) {
		this(context, items, app, null, keyword);
	}

	private FansListAdapter(Context context, ArrayList items, BestGirlApp app, Handler handler, String keyword) {
		this.context = context;
		this.items = items;
		this.app = app;
		this.handler = handler;
		this.keyword = keyword;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_list_item, parent, false);
		}
		// Declared final so the click listener and its task keep this row's item, even after the
		// row view is recycled for another position.
		final FanItem item = (FanItem) items.get(position);
		((NetworkImageView) convertView.findViewById(R.id.fans_item_avatar)).setImageUrl(
				item.thumbUrl == null || item.thumbUrl.length() == 0 ? null : item.thumbUrl, ImageLoader2.volley(context));
		SpannableString name = new SpannableString(item.name == null ? "" : item.name);
		// A match is searched only when a non-empty keyword is set; -1 skips the highlight. The
		// search is case-sensitive, and only the first match is coloured: for keyword "an" in
		// "Anna an", index 5 is marked.
		int at = keyword == null || keyword.length() == 0 ? -1 : name.toString().indexOf(keyword);
		if (at >= 0) {
			name.setSpan(new ForegroundColorSpan(0xFFE0457B), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		((TextView) convertView.findViewById(R.id.fans_item_name)).setText(name);
		((TextView) convertView.findViewById(R.id.fans_item_info)).setText(item.info);
		Button follow = (Button) convertView.findViewById(R.id.bt_follow);
		// Status "1" means followed, so the button offers unfollow. Any other value, including
		// null, offers follow.
		follow.setText("1".equals(item.followStatus) ? R.string.bestgirl_unfollow : R.string.button_follow);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task starts on each tap, and the item's status changes only when the
				// server's answer arrives.
				new FollowTask(item).execute();
			}
		});
		return convertView;
	}

	private final class FollowTask extends AsyncTask<Void, Void, String> {
		private final FanItem item;

		FollowTask(FanItem item) {
			this.item = item;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The current status is sent, not the wanted one, and the server's reply is taken
				// as the new status.
				return ApiClient.follow(app.getLoginToken(), String.valueOf(item.uid), item.followStatus);
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			// Either failure returns null, which shows the server error toast and leaves the item
			// unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(String status) {
			if (status == null) {
				Toast.makeText(context, R.string.acess_server_error, Toast.LENGTH_SHORT).show();
				return;
			}
			boolean followed = "1".equals(status);
			// The follow count moves only on a real change. For example, status "0" answered with
			// "1" adds one, while "1" answered with "1" leaves the count as it was.
			if (followed != "1".equals(item.followStatus)) {
				PointsInfo me = app.getUserInfo();
				if (me != null) {
					me.setFollowCount(me.getFollowCount() + (followed ? 1 : -1));
				}
			}
			item.followStatus = status;
			// Redraws the rows so the button label matches the new status.
			notifyDataSetChanged();
			if (handler != null) {
				Message msg = handler.obtainMessage(9);
				Bundle b = new Bundle();
				b.putInt("number", followed ? 1 : 0);
				msg.setData(b);
				msg.sendToTarget();
			}
		}
	}
}
