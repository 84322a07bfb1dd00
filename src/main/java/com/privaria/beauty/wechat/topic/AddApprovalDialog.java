package com.privaria.beauty.wechat.topic;

import android.content.Context;

import com.privaria.beauty.R;

/**
 * Writes the answers an approval topic offers (one is chosen), starting from 同意 and 不同意.
 */
public class AddApprovalDialog extends AddSurveyDialog {

	public AddApprovalDialog(Context context) {
		super(context);
	}

	@Override
	protected int title() {
		return R.string.wechat_approval_options;
	}

	@Override
	protected boolean multipleAllowed() {
		return false;
	}

	@Override
	protected String[] firstOptions() {
		return new String[] { "同意", "不同意" };
	}
}
