package com.privaria.beauty.utility;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The theme colour the user picked (SharedPreferencesUtil.getThemeColor, "#RRGGBB"), applied to
 * title bars, buttons and texts; without a pick the screens keep their own colours.
 */
public class ThemeColor {

	/** The picked colour, or the title bar's default. */
	public static String getThemeColor(Context context) {
		String color = SharedPreferencesUtil.getInstance(context).getThemeColor();
		return TextUtils.isEmpty(color) ? "#2E7BD6" : color;
	}

	private static Integer picked(Context context) {
		String color = SharedPreferencesUtil.getInstance(context).getThemeColor();
		if (TextUtils.isEmpty(color)) {
			return null;
		}
		try {
			return Color.parseColor(color);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static void setBackGround(Context context, View view) {
		Integer color = picked(context);
		if (color != null && view != null) {
			view.setBackgroundColor(color);
		}
	}

	public static void setButtonBackground(Context context, View view) {
		setBackGround(context, view);
	}

	public static void setTextColor(Context context, TextView view) {
		Integer color = picked(context);
		if (color != null && view != null) {
			view.setTextColor(color);
		}
	}
}
