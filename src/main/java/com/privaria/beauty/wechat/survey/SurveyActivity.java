package com.privaria.beauty.wechat.survey;

import android.os.Bundle;
import android.view.View;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.exchange.ExchangeActivity;

/**
 * A survey topic (调查): its replies as in ExchangeActivity, and 投票, which chooses among the
 * topic's options (SurveyDialiog) and sends the choice as a reply.
 */
public class SurveyActivity extends ExchangeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((android.widget.Button) findViewById(R.id.btn_exchange_notice)).setText(isApproval ? "审批" : "投票");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_exchange_notice && topic != null) {
			new SurveyDialiog(this, topic).show();
		} else {
			super.onClick(v);
		}
	}

	/** Sends the chosen options (joined by commas) as a reply. */
	public void answer(String options) {
		ed_exchange_comment.setText((isApproval ? "审批：" : "投票：") + options);
		submitReply();
	}
}
