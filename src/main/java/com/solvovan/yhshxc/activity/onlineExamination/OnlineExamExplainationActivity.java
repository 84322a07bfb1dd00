/*
 * Shows the exam rules, a string resource, in a padded TextView built in code, with no layout
 * file.
 */
package com.solvovan.yhshxc.activity.onlineExamination;

import android.os.Bundle;
import android.widget.TextView;

import com.privaria.beauty.activity.AbsBaseActivity;
import com.solvovan.yhshxc.R;

/**
 * 说明: the rules of the online exam.
 */
public class OnlineExamExplainationActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// Padding is in pixels, not dp.
		text.setPadding(30, 30, 30, 30);
		text.setText(R.string.online_exam_explain);
		setContentView(text);
	}
}
