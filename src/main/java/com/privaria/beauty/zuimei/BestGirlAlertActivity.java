/*
 * Lets the user report a picture or a user with a typed reason. The picture id, user id and name
 * come from intent extras, and a send is refused while the reason is empty. SendTask shows a
 * progress dialog and builds a text message from the reason. It sends that message through
 * ApiJsonParser.sendprimsg off the UI thread, then shows a success toast and finishes, or a
 * failure toast. All toasts go through mToast under lock, so each new one cancels the previous
 * one.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

public class BestGirlAlertActivity extends Activity {
	/**
	 * Guards the replacement of mToast, so showing a toast always cancels the one shown just
	 * before it.
	 */
	private static final Object lock = new Object();
	private EditText mReasonEdit = null;
	private Button mSendBtn = null;
	private Button mBackBtn = null;
	private Toast mToast = null;
	private Context mContext = null;
	private Dialog mLoadProgressDialog = null;
	private BestGirlApp mBestgApp = null;
	private int picId = 0;
	private int uID = 0;
	private String uName = "";
	/**
	 * These are the extra keys callers pass. A missing int extra reads as 0, and a missing name
	 * reads as null.
	 */
	public static final String PIC_ID = "picID";
	public static final String PIC_UID = "picUID";
	public static final String PIC_UNAME = "picUname";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_alert_layout);
		picId = getIntent().getIntExtra(PIC_ID, 0);
		uID = getIntent().getIntExtra(PIC_UID, 0);
		uName = getIntent().getStringExtra(PIC_UNAME);
		mContext = this;
		mBestgApp = BestGirlApp.getInstance();
		mReasonEdit = (EditText)findViewById(R.id.alert_reason_edit_txt);
		mSendBtn = (Button)findViewById(R.id.send);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty reason only shows a notice; no request is started.
				if (mReasonEdit.getText().length() == 0) {
					synchronized (lock) {
						if (mToast != null) {
							mToast.cancel();
						}
						mToast = Toast.makeText(mContext, 
								getResources().getString(R.string.bestgirl_alert_notice), 
								Toast.LENGTH_SHORT);
						mToast.show();
					}
				} else {
					// An AsyncTask can be executed only once, so each send needs a fresh SendTask.
					SendTask sendTask = new SendTask();
					sendTask.execute();
				}
			}
		});
		mBackBtn = (Button)findViewById(R.id.bt_back);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
			mLoadProgressDialog.dismiss();
		}
		// Nulling the field makes a later onPostExecute skip the dismiss, because it checks for
		// null first.
		mLoadProgressDialog = null;
	}

	class SendTask extends AsyncTask<Integer, Integer, ApiBack>{

		@Override
		protected void onPreExecute() {
			
			// Runs on the UI thread before doInBackground. The minimum width is 80% of the screen
			// width, e.g. 720 px gives 576 px.
			mLoadProgressDialog = new Dialog(mContext, R.style.bestgirl_dialog); 
			
	    	View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
	    	
	    	TextView tv = (TextView)v.findViewById(R.id.message);
	    	
	        tv.setText(R.string.bestgirl_alert_wait);

	        v.setMinimumWidth((int)(BestGirlMain.ScreenWidth * 0.8));

	        mLoadProgressDialog.setContentView(v);
	        
	        mLoadProgressDialog.show();
		}

		@Override
		protected void onPostExecute(ApiBack result) {
			if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
				mLoadProgressDialog.dismiss();
			}
			// A null result means doInBackground caught a network or session exception; it is
			// reported the same way as a non-zero flag.
			if (result == null) {
				synchronized (lock) {
					if (mToast != null) {
						mToast.cancel();
					}
					mToast = Toast.makeText(mContext, 
							getResources().getString(R.string.bestgirl_alert_fail), 
							Toast.LENGTH_SHORT);
					mToast.show();
				}
			} else {
				// Flag 0 counts as success, and only then does the screen close; on failure the
				// reason stays in place for another try.
				if (result.getFlag() == 0) {
					synchronized (lock) {
						if (mToast != null) {
							mToast.cancel();
						}
						mToast = Toast.makeText(mContext, 
								getResources().getString(R.string.bestgirl_alert_success), 
								Toast.LENGTH_SHORT);
						mToast.show();
						finish();
					}
				} else {
					synchronized (lock) {
						if (mToast != null) {
							mToast.cancel();
						}
						mToast = Toast.makeText(mContext, 
								getResources().getString(R.string.bestgirl_alert_fail), 
								Toast.LENGTH_SHORT);
						mToast.show();
					}
				}
			}
		}

		@Override
		protected ApiBack doInBackground(Integer... arg0) {
			ApiBack result = null;
			String msg = "";
			try {
				// When picId is 0 the message quotes uID after a six-dollar prefix; otherwise it
				// quotes picId after a four-dollar prefix. Both forms are: prefix, picture label,
				// space, id, space, message label, then the reason text.
				if (picId == 0) {
					msg = "$$$$$$" + getResources().getString(R.string.bestgirl_alert_pic_ic) + " " + uID + " " + 
							getResources().getString(R.string.bestgirl_alert_msg) + mReasonEdit.getText();
				} else {
					msg = "$$$$" + getResources().getString(R.string.bestgirl_alert_pic_ic) + " " + picId + " " + 
							getResources().getString(R.string.bestgirl_alert_msg) + mReasonEdit.getText();
				}
				// Uses the session id held by the app; the other arguments are passed as fixed
				// values.
				result = ApiJsonParser.sendprimsg(mBestgApp.getSessionId(), 13016,
						msg , "", 0);
			} catch (ApiNetException e) {
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
			}
			
			return result;
		}
	}
}
