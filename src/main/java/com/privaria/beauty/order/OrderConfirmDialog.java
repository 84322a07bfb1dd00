package com.privaria.beauty.order;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * Yes/no question of the order screens; the caller sets the text and both buttons' actions.
 */
public class OrderConfirmDialog extends Dialog {

	public OrderConfirmDialog(Context context) {
		super(context);
		setContentView(R.layout.order_confirm_dialog);
	}

	public TextView getMessageText() {
		return (TextView) findViewById(R.id.tv_order_confirm_message);
	}

	public Button getOkButton() {
		return (Button) findViewById(R.id.bt_order_confirm_ok);
	}

	public Button getCancelButton() {
		return (Button) findViewById(R.id.bt_order_confirm_cancel);
	}
}
