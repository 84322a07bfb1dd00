package com.privaria.beauty.zuimei.sport.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privaria.beauty.R;

/**
 * First screen of the slimming plan, for a user who has not set it up: it leads into the set-up
 * steps (my data, sport type, goal, monitor device).
 */
public class SlimGirlMain extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slim_girl_main);
		findViewById(R.id.slim_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.slim_start) {
			Intent intent = new Intent(this, SlimGirlSetMy.class);
			Bundle bundle = new Bundle();
			// "setting" 0 runs the set-up steps one after another.
			bundle.putInt("setting", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
}
