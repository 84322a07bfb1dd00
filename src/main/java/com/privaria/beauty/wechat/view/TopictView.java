/*
 * Inflates one topic list row and fills it from a Topic plus the replies stored locally for it in
 * ReplyDB. The latest message and its time come from the last reply that findReplyListByTopicId
 * returns, falling back to the topic's recent content and time when there are none. getImageView
 * hands out the group picture view so a caller can load the image into it.
 */
package com.privaria.beauty.wechat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.ReplyDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One topic row: its group's picture, title, latest message and its date (月-日).
 */
public class TopictView {

	private final View view;
	private final ImageView iv_topic_group;
	private final TextView tv_topic_title;
	private final TextView tv_topic_recent;
	private final TextView tv_topic_time;

	public TopictView(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.wechat_topic_item, null);
		iv_topic_group = (ImageView) view.findViewById(R.id.iv_topic_group);
		tv_topic_title = (TextView) view.findViewById(R.id.tv_topic_title);
		tv_topic_recent = (TextView) view.findViewById(R.id.tv_topic_recent);
		tv_topic_time = (TextView) view.findViewById(R.id.tv_topic_time);
	}

	public View getView() {
		return view;
	}

	public ImageView getImageView() {
		return iv_topic_group;
	}

	/** Shows the topic; its latest message is the last reply held, else the topic's own summary. */
	public void initData(Topic topic, ReplyDB replyDB) throws ParseException {
		tv_topic_title.setText(topic.getTitle());
		String recent = topic.getRecentContent();
		String time = topic.getRecentTime();
		// Queries the database on every call, on the calling thread.
		List<Reply> replies = replyDB.findReplyListByTopicId(topic.getTopicId());
		if (!replies.isEmpty()) {
			// The last list element is taken as the latest, so this depends on the order ReplyDB
			// returns.
			Reply last = replies.get(replies.size() - 1);
			// A reply with empty or null content shows as the name followed by a colon alone.
			recent = last.getReplyName() + ":" + (TextUtils.isEmpty(last.getContent()) ? "" : last.getContent());
			time = last.getDate();
		}
		tv_topic_recent.setText(recent);
		// Parsing reads the leading yyyy-MM-dd and ignores the rest; text not starting that way
		// throws ParseException out of initData after the title and message are already set.
		if (TextUtils.isEmpty(time)) {
			tv_topic_time.setText("");
		} else {
			tv_topic_time.setText(new SimpleDateFormat("MM-dd", Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time)));
		}
	}
}
