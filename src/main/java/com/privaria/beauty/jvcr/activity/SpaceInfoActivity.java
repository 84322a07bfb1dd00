/*
 * Shows the space information layout, titles it and records its name with the base activity;
 * camera messages reach it but are ignored.
 */
package com.privaria.beauty.jvcr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;

/**
 * SpaceInfo Activity.
 */
public class SpaceInfoActivity extends BaseActivity implements AmbaCommandHandler.MessageListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_info);
		setTitle(R.string.space_info);
		setCurrentActivityName("SpaceInfoActivity");
		// Set at creation, so the caller gets RESULT_OK whenever this activity finishes.
		setResult(Activity.RESULT_OK);
	}

	@Override
	public void notify(Message msg) {
		
	}
}
