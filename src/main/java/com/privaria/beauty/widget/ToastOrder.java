package com.privaria.beauty.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts in order: a new toast replaces the one still showing instead of queueing behind it.
 */
public class ToastOrder {

	private static Toast current = null;

	public static Toast makeText(Context context, String text, int duration) {
		if (current != null) {
			current.cancel();
		}
		current = Toast.makeText(context.getApplicationContext(), text, duration);
		return current;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}
}
