/*
 * Feedback screen with a text box and three buttons. Copy puts a fixed string on the clipboard and
 * shows a toast. Send rejects blank text and treats a null local IP address as no network;
 * otherwise it reports the text with the configured game id through StatCounts and closes. Cancel
 * just closes. Resume and pause are forwarded to MobclickAgent, so analytics sessions open and
 * close with the screen.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.ThemeUtils;
import com.privaria.beauty.https.StatCounts;

public final class Feedback extends Activity implements View.OnClickListener
{		private Button mCopyButton;	  	private Button mSendButton;
	  	private Button mCancelButton;
		private EditText mEditText;	
	  	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.bestgirl_feed_back);		
		
		mEditText=(EditText) findViewById(R.id.commentsEditText);
		mCopyButton = (Button) findViewById(R.id.copyButton);
		mSendButton = (Button) findViewById(R.id.sendButton);
		mCancelButton = (Button)findViewById(R.id.button_cancel);
		
		mCopyButton.setOnClickListener(this);
		mSendButton.setOnClickListener(this);
		mCancelButton .setOnClickListener(this);
		
	}
	
	/**
	 * Returns true for null, empty, or text made only of spaces, tabs, CR and LF; the first other
	 * character ends the scan with false, so " \t\n" counts as empty while " a" does not.
	 */
	private boolean isStringEmpty(String s)
	{
		boolean ret = true;
		if(s!=null 
				&& s.length()>0)
		{
			ret = true;
			for(int i=0; i< s.length(); i++)
			{
				char c = s.charAt(i);
				if(c !=' ' 
						&& c!='\t'
						&& c!='\r'
						&& c!='\n')
				{
					ret = false;
					break;
				}
			}
			
		}
		return ret;
		
	}
	
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.copyButton://复制 
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText("1000000000");
				Toast tip = Toast.makeText(Feedback.this, R.string.bestgirl_copy_end, Toast.LENGTH_SHORT); 
				tip.show(); 
				break;			
			case R.id.sendButton://Send
				String content =mEditText.getText().toString();
				
				if(isStringEmpty(content ))				
					Toast.makeText(this, R.string.bestgirl_send_null, Toast.LENGTH_SHORT).show();
				else
				{
					// A null address counts as offline: the toast is shown and break leaves the
					// switch before finish(), so the screen stays open with the typed text for
					// another try.
					String global = ThemeUtils.getLocalIpAddress();
					if(global==null)
					{
						Toast.makeText(Feedback.this, R.string.error_cannot_access_net, Toast.LENGTH_SHORT).show();
						break;
					}
					StatCounts.ReportComments(Feedback.this, content,getString(R.string.config_game_id));
					
					Toast.makeText(Feedback.this, R.string.bestgirl_send_success, Toast.LENGTH_SHORT).show();
					finish();
				}	
				break;
			case R.id.button_cancel://返回.
				finish();
				break;
		}
	}
	
	@Override 
	public boolean dispatchKeyEvent(KeyEvent event) 
	{ 
		// Only repeat events of a held Menu key are swallowed; the first press and every other key
		// still go to the default dispatch.
		if(event.getRepeatCount()>0 && event.getKeyCode()==KeyEvent.KEYCODE_MENU) 
		{ 
			return true; 
		} 
		else 
		{ 
			return super.dispatchKeyEvent(event); 
		} 
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
