package com.privaria.beauty.comp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The title bar of a screen. A bar that listens for broadcasts (register) must be unregistered
 * when its screen goes (onDestroy).
 */
public class TitleBar extends LinearLayout {

	private BroadcastReceiver receiver;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void register(BroadcastReceiver receiver, IntentFilter filter) {
		unregister();
		this.receiver = receiver;
		getContext().registerReceiver(receiver, filter);
	}

	public void unregister() {
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
