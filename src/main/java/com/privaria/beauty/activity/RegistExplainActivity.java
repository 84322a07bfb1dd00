/*
 * Shows a registration explanation screen: the back icon closes it, and the register text opens
 * RegisterCompanyActivity and then finishes this screen.
 */
package com.privaria.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;

public class RegistExplainActivity extends AbsBaseActivity implements
		View.OnClickListener {
	private ImageView registBack;
	private TextView registToRegist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_explain);
		registBack = (ImageView) findViewById(R.id.regist_explain_back);
		registToRegist = (TextView) findViewById(R.id.regist_explain_toregist);
		registBack.setOnClickListener(this);
		registToRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.regist_explain_back:
			finish();
			break;
		case R.id.regist_explain_toregist:
			startActivity(new Intent(this, RegisterCompanyActivity.class));
			// Finishing here means pressing back from registration skips this explanation screen.
			finish();
			break;
		}
	}
}
