/*
 * Lets the user edit a status and post it, with or without an image, to Xinlang Weibo through the
 * WeiboSdk classes. initView reads the image path and text from intent extras and previews the
 * image. Pressing send checks server availability, shows a progress dialog and starts
 * UploadStatusTask on a new thread. The task loads the stored token through AuthHelper, then POSTs
 * either a text-only update or an upload with a picture, passing the activity as the request
 * listener. The onWeiboResponse and onWeiboError callbacks hand their work to runnables on the UI
 * thread.
 */
package com.privaria.beauty.zuimei;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.share.sina.AccessInfoStore;
import com.privaria.beauty.share.sina.AuthHelper;
import com.privaria.beauty.share.sina.StringUtil;
import com.privaria.beauty.share.sina.sdk.AuthorizationHeader;
import com.privaria.beauty.share.sina.sdk.WeiboAccessToken;
import com.privaria.beauty.share.sina.sdk.WeiboError;
import com.privaria.beauty.share.sina.sdk.WeiboParams;
import com.privaria.beauty.share.sina.sdk.WeiboRunner;
import com.privaria.beauty.share.sina.sdk.WeiboSdk;
import com.privaria.beauty.share.sina.sdk.WeiboUtil;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

import java.io.File;
import java.net.URLEncoder;

/**
 * Shares an image and text to Xinlang Weibo.
 */

public class ShareToXinlangWeibo extends AbstractBaseActivity implements View.OnClickListener,
         WeiboRunner.RequestListener {
	@Override
	public final void initView() {
		setMainContentLayout(R.layout.bestgirl_shareto_weibo);
		context = getApplicationContext();

		app = (BestGirlApp) getApplication();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.sharing));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);

		Log.d("zuimei ShareToXinlangWeibo", "uri" + this.getIntent().getData());
		this.getIntent().getData();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing key yields "" rather than null, so a bundle without thisLarge gives an
			// empty path that still passes the null check before decodeFile.
			imagePath = (extras.containsKey("thisLarge")) ? extras
					.getString("thisLarge") : "";
			messageText = (extras.containsKey("thisMessage")) ? extras
					.getString("thisMessage") : "";
			accessToken = (extras.containsKey("accessToken")) ? extras
					.getString("accessToken") : "";
			accessSecret = (extras.containsKey("accessSecret")) ? extras
					.getString("accessSecret") : "";
		}
		Log.d("zuimei ShareToXinlangWeibo", "thisLarge:"+imagePath);
		// The display density is read into metrics here and is written to the log.
		metrics = new DisplayMetrics();
		display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		Log.d("zuimei ShareToXinlangWeibo", "mDensity:"+metrics.density);
		previewImage = (ImageView) findViewById(R.id.share_image);
		
		findViewById(R.id.button_sendto).setOnClickListener(this);

		messageInput = (EditText) findViewById(R.id.shareto_edittext);
		messageInput.setText(messageText);
		messageInput.addTextChangedListener(textWatcher);
		if (imagePath != null) {
			bitmap = NetworkUtil.decodeFile(imagePath);			
			previewImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public final void onResumeWork() {
		MobclickAgent.onPageStart("ShareToXinlangWeibo");
	}

	@Override
	public final void onPauseWork() {
		MobclickAgent.onPageEnd("ShareToXinlangWeibo");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Repeated menu key events from holding the key are swallowed, while the first press still
		// goes through to the normal dispatch.
		if (event.getRepeatCount() > 0) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final void onDestroyWork() {
	}

	Context context;
	private Bitmap bitmap = null;
	ProgressDialog progressDialog = null;
	String imagePath = null;
	private String messageText = null;
	private String accessToken, accessSecret;
	EditText messageInput;
	CharSequence messageHint;
	private ImageView previewImage;
	int sharePosX, sharePosY;
	BestGirlApp app;


	/**
	 * The watcher and both handlers receive this activity when the instance is built, before
	 * initView runs.
	 */
	private TextWatcher textWatcher = new StatusTextWatcher(this);
	Handler resultHandler = new XinlangResultHandler(this);
	private Handler errorHandler = new XinlangErrorHandler(this);

	private DisplayMetrics metrics; 
	private Display display;
	final class UploadStatusTask implements Runnable {

		@Override
		public final void run() {

			WeiboSdk mWeiboSdk = WeiboSdk.getInstance();
			//set token
			AuthHelper authHelper = new AuthHelper(ShareToXinlangWeibo.this.context);
			// The token and the value from getSecret are read before close() and wrapped in a
			// WeiboAccessToken, which is set on the SDK before any request is made.
			String accessToken =authHelper.getToken();
			String expires = authHelper.getSecret();
			WeiboAccessToken token = new WeiboAccessToken(accessToken,expires);
			mWeiboSdk.setAccessToken(token);
			authHelper.close();
			String status ;
			try {
				CharSequence messageInputText = messageInput.getText();
				status = messageInputText.toString();
				// When StringUtil.isEmpty reports the path empty, a text-only status is posted.
				// Otherwise the status is URL-encoded if its default-charset byte count differs
				// from its character count: for example, "你好" has 2 characters and 6 UTF-8 bytes,
				// so it gets encoded, while plain ASCII text is sent unchanged.
				if(StringUtil.isEmpty(imagePath)){
					String source = WeiboSdk.getAppKey();
					WeiboParams params = new WeiboParams();
					WeiboUtil.setAuthorization(new AuthorizationHeader());
					params.add("source", source);
					params.add("status", status);
					// Both tests check the literal "", so lon and lat are never added to the
					// parameters.
					if (!TextUtils.isEmpty("")) {
						params.add("lon", "");
					}
					if (!TextUtils.isEmpty("")) {
						params.add("lat", "");
					}
					String url = WeiboSdk.baseUrl + "statuses/update.json";
					new WeiboRunner(mWeiboSdk).request(ShareToXinlangWeibo.this, url, params, "POST", ShareToXinlangWeibo.this);
				}else{
					// 判断是否有中文字，有的话进行URL编码
					if(status.getBytes().length!=status.length())
						 status = URLEncoder.encode(status, "UTF-8");
					File image = new File(imagePath);
					Log.v("zuimei ShareToXinlangWeibo", "thisLarge = " + imagePath);
					String source = WeiboSdk.getAppKey();
					// The pic parameter carries the local file path string held in imagePath.
					String picPath = imagePath;
					WeiboParams params = new WeiboParams();
					WeiboUtil.setAuthorization(new AuthorizationHeader());
					params.add("source", source);
					params.add("pic", picPath);
					params.add("status", status);
					if (!TextUtils.isEmpty("")) {
						params.add("lon", "");
					}
					if (!TextUtils.isEmpty("")) {
						params.add("lat", "");
					}
					// The upload endpoint is used in place of update.json whenever an image path
					// is present.
					String url = WeiboSdk.baseUrl + "statuses/upload.json";
					new WeiboRunner(mWeiboSdk).request(ShareToXinlangWeibo.this, url, params, "POST", ShareToXinlangWeibo.this);
				}
			} catch (Exception e) {
				// Exceptions are only logged here, so neither listener callback runs for failures
				// caught in this block.
				e.printStackTrace();
				Log.e("WeiboPub", e.getMessage());
			} 
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sendto:
			if (!AccessInfoStore.isAvailable(context)) {
				Toast.makeText(context, getString(R.string.acess_server_error),
						Toast.LENGTH_LONG).show();
				break;
			}
			// A fallback that rebuilds the dialog with the same settings as initView if the field
			// is null.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.sharing));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
			}
			progressDialog.show();
			// The request runs off the UI thread; results come back through onWeiboResponse or
			// onWeiboError.
			new Thread(new UploadStatusTask()).start();
			break;

		default:
			break;
		}
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void handleIntent(Intent intent) {
		title = getString(R.string.share_to) + getString(R.string.text_xinlang_weibo);
		
	}

	@Override
	public final void onWeiboResponse(String response) {
		Log.d("zuimei ShareToXinlangWeibo", "onComplete response" + response.toString());
		// The callback may arrive off the UI thread, so the response is handed to a runnable that
		// runs on the UI thread.
		this.runOnUiThread(new XinlangResponseRunnable(this,response));
	}

	@Override
	public final void onWeiboError(WeiboError e) {
		Log.d("zuimei ShareToXinlangWeibo", "onError response" + e.getCode() + ":"+e.toString());

		// Only the error's code and text are logged; the runnable receives the activity but not
		// the error itself.
		this.runOnUiThread(new XinlangErrorRunnable(this));
	}

	
	
}
