package com.privaria.beauty.wechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The lists of 汇聊's screens (followed topics, notices).
 */
public class WeChatListView extends ListView {

	public WeChatListView(Context context) {
		super(context);
	}

	public WeChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
