/*
 * Shows a feedback screen with a text box and three controls: close, send and copy. Sending
 * rejects blank text, and also a null local IP address, with a toast; otherwise it hands the text
 * and the configured game id to StatCounts.ReportComments, shows a success toast and closes. Copy
 * puts a fixed number string on the clipboard and confirms with a toast.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privaria.beauty.https.StatCounts;

public final class Feedback extends Activity implements View.OnClickListener {


	private Button mCopyButton;
	private Button mSendButton;
	private EditText mEditText;
	private ImageButton mCancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);

		mEditText = (EditText) findViewById(R.id.commentsEditText);
		mCopyButton = (Button) findViewById(R.id.copyButton);
		mSendButton = (Button) findViewById(R.id.sendButton);
		mCancelButton = (ImageButton)findViewById(R.id.button_cancel);
		mCopyButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

	}
	/**
	 * Returns true for null, for the empty string and for text made only of spaces, tabs, carriage
	 * returns and line feeds; " \n" gives true, while " a" gives false as soon as the 'a' is
	 * reached.
	 */
	private boolean isStringEmpty (String str){
		boolean result = true;

		if(str != null && str.length() > 0){
			for(int i = 0; i < str.length(); i ++){

				char c = str.charAt(i);

				if(c != ' ' && c != '\t' && c != '\r' && c != '\n'){
					result = false;
					break;
				}
			}

		}
		return result;
	}

	@Override
	public void onClick(View v) {
		String comment = null;
		switch (v.getId()) {
		case R.id.button_cancel:
			finish();
			break;
			case R.id.sendButton:


				comment = mEditText.getText().toString();
				if(isStringEmpty(comment)){
					Toast.makeText(this,R.string.send_null,Toast.LENGTH_SHORT).show();
					break;
				}
				// A null address from ThemeUtils.getLocalIpAddress is taken as no network, so
				// nothing is reported and the screen stays open with the text kept.
				String ipaddr = ThemeUtils.getLocalIpAddress();
				if(ipaddr == null){

					Toast.makeText(this,R.string.error_cannot_access_net,Toast.LENGTH_SHORT).show();
					break;
				}
				StatCounts.ReportComments(this,comment,getString(R.string.config_game_id));
				Toast.makeText(this,R.string.send_success,Toast.LENGTH_SHORT).show();
				finish();
				break;
			case R.id.copyButton:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				String QQnumber = "123456789";
				cmb.setText(QQnumber);
				Toast tip = Toast.makeText(this, R.string.copy_end, Toast.LENGTH_SHORT);
				tip.show(); 
				break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) { 

		// Swallows repeats of a held Menu key (repeat count above zero); the first press still
		// goes through normal dispatch.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			return true;
		else 
			return super.dispatchKeyEvent(event);
	}

}
