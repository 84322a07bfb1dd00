/*
 * A spinner dialog whose message is stored and applied to its text view once onCreate has inflated
 * the layout.
 */
package com.privaria.beauty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * A small waiting dialog: a spinner and a message.
 */
public class MyProgressDialog extends Dialog {

	private String message;

	public MyProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_progress_dialog);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.tv_progress_message)).setText(message);
	}

	public void setMessage(String message) {
		this.message = message;
		TextView text = (TextView) findViewById(R.id.tv_progress_message);
		// Before onCreate the view does not exist yet, so the stored message is applied there
		// instead.
		if (text != null) {
			text.setText(message);
		}
	}
}
