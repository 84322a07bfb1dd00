/*
 * Binds each FeedItem to a recycled or newly inflated coolcamera_feed_item row, showing the avatar
 * with a sex-based placeholder, the name, the formatted time, the emoji-rendered text, an optional
 * picture and a comment count. Tapping the avatar starts OtherUserInfoActivity with the author's
 * uid, and tapping the picture starts ShareDisplayImg with its URL. The comment button posts
 * nothing itself. It sends a message carrying the item's id, the author name and source to the
 * Handler the app returns from getInputHandler, so whichever screen registered that handler opens
 * its input.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.model.FeedItem;
import com.privaria.beauty.zuimei.ImageLoader2;

import java.util.ArrayList;

/**
 * Shares and comments as one list: the author (tap: their page), time, text (emoji names shown as
 * their pictures), picture (tap: shown whole) and a comment button that opens the screen's comment
 * input on the item. source tells the input where the item is shown ("find" for the share tab,
 * "activity" elsewhere).
 */
public class CoolCameraAdapter extends BaseAdapter {
	private final Context context;
	private final BestGirlApp app;
	private final ArrayList items;
	/**
	 * Travels with every comment tap as the bundle's "tagThree" value.
	 */
	private final String source;
	private final ImageLoader imageLoader;

	public CoolCameraAdapter(Context context, BestGirlApp app, ArrayList items, String source) {
		this.context = context;
		this.app = app;
		this.items = items;
		this.source = source;
		// All avatars and pictures of this list load through this one loader.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when none is recycled. Every field and listener below is set on
		// each call, because a recycled row still holds the previous item's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coolcamera_feed_item, parent, false);
		}
		final FeedItem item = (FeedItem) items.get(position);
		NetworkImageView avatar = (NetworkImageView) convertView.findViewById(R.id.feed_avatar);
		// Only the exact string "woman" picks the female placeholder; any other value, null
		// included, gets the male one.
		avatar.setDefaultImageResId("woman".equals(item.getSex()) ? R.drawable.bestgirl_user_edit_portrait_woman
				: R.drawable.bestgirl_user_edit_portrait_male);
		avatar.setImageUrl(item.getUserIcon(), imageLoader);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, OtherUserInfoActivity.class).putExtra("ID", item.getUid()));
			}
		});
		((TextView) convertView.findViewById(R.id.feed_name)).setText(item.getUserName());
		((TextView) convertView.findViewById(R.id.feed_time)).setText(DateFormat.format("yyyy-MM-dd kk:mm", item.getTime()));
		// Wrapping the text in a SpannableString lets showEmoji lay picture spans over emoji names
		// in place before the text is set.
		SpannableString content = new SpannableString(item.getContent());
		EmojiTextWatcher.showEmoji(context, content);
		((TextView) convertView.findViewById(R.id.feed_content)).setText(content);
		NetworkImageView pic = (NetworkImageView) convertView.findViewById(R.id.feed_pic);
		// A null URL and an empty URL both count as no picture.
		boolean hasPic = item.getImageUrl() != null && item.getImageUrl().length() > 0;
		pic.setVisibility(hasPic ? View.VISIBLE : View.GONE);
		// Null is passed when there is no picture, so a recycled view is not left pointing at the
		// previous item's image.
		pic.setImageUrl(hasPic ? item.getImageUrl() : null, imageLoader);
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is set even on hidden pictures; a view that is GONE receives no
				// taps.
				context.startActivity(new Intent(context, ShareDisplayImg.class).putExtra("uriString", item.getImageUrl()));
			}
		});
		TextView comment = (TextView) convertView.findViewById(R.id.feed_comment);
		// The item's count is formatted into the coolcamera_comment_count string.
		comment.setText(context.getString(R.string.coolcamera_comment_count, item.getCommentCount()));
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no screen has registered an input handler, the tap does nothing.
				Handler input = app.getInputHandler();
				if (input == null) {
					return;
				}
				Bundle b = new Bundle();
				b.putString("replyName", item.getUserName());
				b.putString("tagOne", item.getId());
				b.putString("tagThree", source);
				// The message has what 2 and arg1 set to the item id parsed as an int, so id "57"
				// gives arg1 57. An id that is not a decimal integer makes parseInt throw
				// NumberFormatException during the click.
				Message.obtain(input, 2, Integer.parseInt(item.getId()), 0, b).sendToTarget();
			}
		});
		return convertView;
	}
}
