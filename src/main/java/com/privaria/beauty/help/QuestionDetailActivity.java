/*
 * Shows one help question and its answer, both read from the launching intent's "Q" and "A"
 * extras, and closes the screen when the back image is tapped.
 */
package com.privaria.beauty.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;

public class QuestionDetailActivity extends AbsBaseActivity {
	private ImageView iv_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_question_detail);
		iv_back = (ImageView) findViewById(R.id.help_question_detail_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both texts stay null when there is no intent, and a missing or empty extra skips its
		// setText, so the layout's own text stays in place rather than being blanked.
		String question = null;
		String answer = null;
		if (getIntent() != null) {
			question = getIntent().getStringExtra("Q");
			answer = getIntent().getStringExtra("A");
		}
		if (!TextUtils.isEmpty(question)) {
			((TextView) findViewById(R.id.tv_Q)).setText(question);
		}
		if (!TextUtils.isEmpty(answer)) {
			((TextView) findViewById(R.id.tv_A)).setText(answer);
		}
	}
}
