package com.solvovan.yhshxc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvovan.yhshxc.R;

/**
 * Shows a single fixed layout and has no further behaviour.
 */
public class WebBackStageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
	}

}
