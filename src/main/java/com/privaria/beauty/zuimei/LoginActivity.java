package com.privaria.beauty.zuimei;

import android.app.Activity;

/** The community's sign-in screen. */
public class LoginActivity extends Activity {

	public static boolean mIsRegister = false;
	public static boolean mIsFromMain = false;
	public static boolean mTabActivityHasStart = false;
}
