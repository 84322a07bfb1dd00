/*
 * Inflates one notice list row once in the constructor and fills it from a Notification in
 * initData; callers add getView to their list. The date shown is the month and day of createDate,
 * re-formatted from its leading yyyy-MM-dd part.
 */
package com.privaria.beauty.wechat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.bo.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One notice row: title, publisher, date (月-日) and an unread mark.
 */
public class NoticeView {

	private View view;
	private TextView tv_notice_title;
	private TextView tv_notice_creater;
	private TextView tv_notice_date;
	private View iv_notice_unread;

	public NoticeView(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.wechat_notice_list_item, null);
		tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
		tv_notice_creater = (TextView) view.findViewById(R.id.tv_notice_creater);
		tv_notice_date = (TextView) view.findViewById(R.id.tv_notice_date);
		iv_notice_unread = view.findViewById(R.id.iv_notice_unread);
	}

	public View getView() {
		return view;
	}

	/** Shows the notice; a createDate not starting "yyyy-MM-dd" throws, leaving the date empty. */
	public void initData(Notification notification) throws ParseException {
		tv_notice_title.setText(notification.getTitle());
		tv_notice_creater.setText(notification.getCreater());
		// Only the exact string "1" counts as read; null or any other value shows the unread mark.
		// INVISIBLE rather than GONE keeps the mark's space in the row.
		iv_notice_unread.setVisibility("1".equals(notification.getIsRead()) ? View.INVISIBLE : View.VISIBLE);
		String date = notification.getCreateDate();
		if (TextUtils.isEmpty(date)) {
			tv_notice_date.setText("");
		} else {
			tv_notice_date.setText("");
			// SimpleDateFormat.parse reads from the start of the text and ignores what follows, so
			// a value shaped yyyy-MM-dd HH:mm shows only its MM-dd part.
			tv_notice_date.setText(new SimpleDateFormat("MM-dd", Locale.CHINA)
					.format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)));
		}
	}
}
