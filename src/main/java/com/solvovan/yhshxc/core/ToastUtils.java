package com.solvovan.yhshxc.core;

import android.content.Context;
import android.widget.Toast;

/** Short messages of the second version's screens. */
public class ToastUtils {

	public static void disPlayShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
