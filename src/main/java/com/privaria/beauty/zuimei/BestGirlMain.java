package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * The community's first screen, opened by the launcher: measures the screen and the
 * network for the pages after it, then goes on to the login.
 */
public class BestGirlMain extends Activity implements View.OnClickListener {

	/** The screen's width in pixels, read by the pages to size dialogs and pictures. */
	public static int ScreenWidth = 480;
	public static int screenWidth = 480;
	/** The signed-in user's name. */
	public static String user_name = "";
	/** The location is still to be sent to the server once this run. */
	public static boolean mIsUploadLocation = true;
	/** There was no network when the community started. */
	public static boolean mNoNetwork = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_main);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ScreenWidth = metrics.widthPixels;
		screenWidth = metrics.widthPixels;
		BestGirlApp.screenWidth = metrics.widthPixels;
		mIsUploadLocation = true;
		mNoNetwork = !BestGirlUtilities.checkConnection(this);
		TextView tip = (TextView) findViewById(R.id.main_tip);
		tip.setVisibility(mNoNetwork ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_start).setOnClickListener(this);
		((BestGirlApp) getApplication()).setBestGirlMain(this);
	}

	@Override
	public void onClick(View v) {
		LoginActivity.mIsFromMain = true;
		// this screen stays below until the plazza has opened; the plazza closes it
		startActivity(new Intent(this, LoginActivity.class));
	}
}
