package com.privaria.beauty.customMade.xiaoyuan;

import android.app.Dialog;
import android.content.Context;

/**
 * The campus (校园) customer's extra step before a store visit opens. It is in use only where
 * that customer's setting ("is_use" in SharedPreferencesUtilForXiaoYuan's file) is on; the search
 * then shows the dialog while it runs and calls back when done.
 */
public class VisitForXiaoYuan {

	private final Context context;

	private VisitForXiaoYuan(Context context) {
		this.context = context.getApplicationContext();
	}

	public static VisitForXiaoYuan getInstance(Context context) {
		return new VisitForXiaoYuan(context);
	}

	public boolean isUse() {
		return context.getSharedPreferences("XIAOYUAN_PREF", Context.MODE_PRIVATE).getBoolean("is_use", false);
	}

	public void search(Dialog dialog, int storeId, VisitForXiaoYuanListener listener) {
		dialog.show();
		dialog.dismiss();
		listener.searchResult();
	}
}
