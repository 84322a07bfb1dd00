/*
 * Shares the chosen image and the user's text to QQ Zone through QQ's graph share/add_share
 * endpoint. onCreate reads the image path, text, image URL and other values from intent extras,
 * shows a preview, and builds a custom progress dialog sized to the screen. Pressing send shows
 * that dialog, captures the edited text and starts a ShareToQQzoneThread, which posts a
 * form-encoded request and reports 1 or 0 to the handler. On success the handler finishes the
 * activity with RESULT_OK; on failure it closes the dialog and shows a toast, so the user can try
 * again.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.R;
import com.privaria.beauty.Util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ShareToQQzone extends Activity implements android.view.View.OnClickListener{
	
	private static final String TAG = "ShareToQQzone";
	private static String mAppid = "YOUR_QQ_APP_ID";
	
	private Context mContext;
	private ImageView mDisplayImage;
	private Bitmap mBitmapSrc = null;
	private EditText mInputText;
	private BestGirlApp mBestGirlApp;
	private ProgressDialog dialog = null;
	private String thisLarge = null;
	private String thisMessage = null;
	/**
	 * Public image URL sent as the images parameter; the local path thisLarge is used only for the
	 * preview.
	 */
	private String thisUrl = null;
	private String zoneToken;
	private String opid;
	/**
	 * Custom dialog shown while sharing; closed on failure, in returnToHome and in onStop.
	 */
	private Dialog loginPregressDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bestgirl_shareto_weibo);
		Log.d(TAG, "ShareToQQzone onCreate");
		// The application context is used for toasts and analytics, so those calls do not hold a
		// reference to this activity.
		mContext = getApplicationContext();
		mBestGirlApp = (BestGirlApp) getApplication();
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.sharing));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		Intent fromStart = getIntent();
		Bundle bundle = fromStart.getExtras();
		
		// Without extras all five fields stay null; a missing key gives an empty string instead.
		if( bundle != null ){
			thisLarge = bundle.containsKey("thisLarge") ? bundle.getString("thisLarge") : "";
			thisMessage = bundle.containsKey("thisMessage") ? bundle.getString("thisMessage") : "";
			thisUrl = bundle.containsKey("thisUrl") ? bundle.getString("thisUrl") : "";
			zoneToken = bundle.containsKey("zoneToken") ? bundle.getString("zoneToken") : "";
			opid = bundle.containsKey("opid") ? bundle.getString("opid") : "";
		}		
		
		initRes();
		
		mBitmapSrc = Util.decodeFile(thisLarge);
		mDisplayImage.setImageBitmap(mBitmapSrc);
		
		//create progress dialog
    	loginPregressDialog = new Dialog(this, R.style.bestgirl_dialog);
    	View v1 = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
    	TextView message = (TextView) v1.findViewById(R.id.message);
    	message.setText(R.string.bestgirl_shareing);
    	
    	// The width is at least 80% of the screen width stored by BestGirlMain; for a width of 720
    	// this is 576 pixels after the cast truncates.
    	v1.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
    	loginPregressDialog.setContentView(v1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the dialog when the activity stops, so it is not left on a window that is no
		// longer shown.
		if (null != loginPregressDialog) {
			loginPregressDialog.dismiss();
		}
	}

	private void initRes(){
		mInputText = (EditText) findViewById(R.id.shareto_edittext);
		mInputText.setText(thisMessage);
		
		mDisplayImage = (ImageView)findViewById(R.id.share_image);
		findViewById(R.id.button_sendto).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		
		titleText.setText(getString(R.string.share_to) + getString(R.string.text_qq_zone));
		findViewById(R.id.bt_back).setOnClickListener(this);
	}

	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.button_sendto:
			// The isShowing check prevents a second show when send is pressed again while the
			// dialog is up.
			if(null != loginPregressDialog && !loginPregressDialog.isShowing()) {
				loginPregressDialog.show();
			}
			
			// Read on the UI thread before start(), and start() makes this value visible to the
			// worker thread.
			thisMessage = mInputText.getText().toString();
			ShareToQQzoneThread t = new ShareToQQzoneThread();
			t.start();
			break;
		default:
			break;
		}
	}
	
	class ShareToQQzoneThread extends Thread{
		
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				URL postUrl = new URL(AllWeiboInfo.qqUrl("https://graph.qq.com/share/add_share"));
				conn = (HttpURLConnection)postUrl.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				StringBuffer params = new StringBuffer();
				// The token and open id come from shared preferences, not from the zoneToken and
				// opid extras. They are copied into AllWeiboInfo's static fields, and a missing
				// key gives an empty string.
				SharedPreferences sp =  getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, MODE_PRIVATE);
				AllWeiboInfo.TENCENT_QQZONE_TOKEN = sp.getString(AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY, "");
				AllWeiboInfo.TENCENT_QQZONE_OPEN_ID = sp.getString(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY, "");
				// Each name and value is URL-encoded as UTF-8 and joined with = and &, building a
				// form-style POST body.
				params.append(URLEncoder.encode("access_token", "utf-8")+"="+URLEncoder.encode(AllWeiboInfo.TENCENT_QQZONE_TOKEN, "utf-8"));
				params.append("&"+URLEncoder.encode("oauth_consumer_key", "utf-8")+"="+ URLEncoder.encode(AllWeiboInfo.TENCENT_APPID, "utf-8"));
				params.append("&"+URLEncoder.encode("openid", "utf-8")+"="+URLEncoder.encode(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID, "utf-8"));
				params.append("&"+URLEncoder.encode("title", "utf-8")+"="+URLEncoder.encode("美美相机", "utf-8"));
				params.append("&"+URLEncoder.encode("url", "utf-8")+"="+URLEncoder.encode("http://cdn.example/lmstation/Beauty/BeautyApp.apk", "utf-8"));
				params.append("&"+URLEncoder.encode("comment", "utf-8")+"="+URLEncoder.encode(thisMessage, "utf-8"));
				params.append("&"+URLEncoder.encode("summary", "utf-8")+"="+URLEncoder.encode("最美女孩", "utf-8"));
				params.append("&"+URLEncoder.encode("images", "utf-8")+"="+URLEncoder.encode(thisUrl, "utf-8"));
				params.append("&"+URLEncoder.encode("type", "utf-8")+"="+URLEncoder.encode("4", "utf-8"));
				params.append("&"+URLEncoder.encode("site", "utf-8")+"="+URLEncoder.encode("最美女孩", "utf-8"));
				params.append("&"+URLEncoder.encode("fromurl", "utf-8")+"="+URLEncoder.encode("http://cdn.example/lmstation/Beauty/BeautyApp.apk", "utf-8"));
				Log.d(TAG, "params length:"+params.length());
				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
				// The body is already percent-encoded ASCII, so getBytes with the platform default
				// charset leaves it unchanged.
				out.write(params.toString().getBytes());
				out.close();
				// The response is read to the end and only logged; any response that arrives
				// without an exception counts as success. A status of 400 or higher makes
				// getInputStream throw an IOException, which is reported as failure.
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuffer res = new StringBuffer();
				String temp = null;
				while((temp=reader.readLine())!=null){
					res.append(temp);
				}
				reader.close();
				Log.d(TAG, res.toString());
				// The message targets the handler, so sendToTarget queues it for the main thread.
				Message msg = Message.obtain(handle, 1);
				msg.sendToTarget();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Message.obtain(handle, 0).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				Message.obtain(handle, 0).sendToTarget();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Receives the 1 or 0 sent by the worker thread and handles it on the main thread.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			
			if (msg.what > 0) {
				// The coin-reward toast and analytics event appear only when the app login has a
				// non-empty session id; the share counts as done either way.
				if (mBestGirlApp.isLogin()
						&& mBestGirlApp.getSessionId() != null
						&& !"".endsWith(mBestGirlApp.getSessionId())) {
					Toast.makeText(mContext,
							getString(R.string.shared_success_add_coins),
							Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(mContext, "shareweibo", "qqzone");
				}
				
				returnToHome();
			} else {
				// On failure the activity stays open, so only the dialog is closed and the user
				// can send again.
				if (null != loginPregressDialog && loginPregressDialog.isShowing()) {
					loginPregressDialog.dismiss();
				}
				Toast.makeText(mContext, getString(R.string.shared_failed),
						Toast.LENGTH_SHORT).show();

			}
		}
	};
	
	private void returnToHome() {  
		 if(null != loginPregressDialog && loginPregressDialog.isShowing()) {
	        	loginPregressDialog.dismiss();
		 }
		
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	  
	 }
	
	
}
