package com.privaria.beauty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * Base of the nearby map screens: a title bar (back, title, close and a slot on the right) above the
 * screen's own layout; the page hooks follow the activity's life.
 */
public abstract class AbstractBaseOtherActivity extends FragmentActivity {

	protected String tag = getClass().getSimpleName();
	protected String title;
	protected Button backButton;
	protected Button closeButton;
	/** null until the map has loaded */
	public Object mapReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseIntent(getIntent());
		setContentView(R.layout.abstract_base_other);
		backButton = (Button) findViewById(R.id.base_back);
		closeButton = (Button) findViewById(R.id.base_close);
		((TextView) findViewById(R.id.base_title)).setText(title);
		initView();
		initData();
	}

	public void setContentLayout(int layoutId) {
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.base_content));
	}

	/** The title bar's right button is view (in place of one shown before). */
	public void showRightBtn(View view) {
		ViewGroup right = (ViewGroup) findViewById(R.id.base_right);
		right.removeAllViews();
		right.addView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onPageResume();
	}

	@Override
	protected void onPause() {
		onPagePause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	public abstract void parseIntent(Intent intent);

	public abstract void initView();

	public abstract void initData();

	public abstract void onPageResume();

	public abstract void onPagePause();

	public abstract void release();
}
