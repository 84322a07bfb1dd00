package com.privaria.beauty.zuimei;

import android.app.Activity;

/** Entry of the beauty community, opened by the launcher's zuimei button. */
public class BestGirlMain extends Activity {

	public static int ScreenWidth;
}
