/*
 * Lets the user edit a message and post it with an image to Tencent Weibo. initView copies the
 * first stored Tencent account's token, secret, open id and open key into the TencentApi instance,
 * reads the image path and message from intent extras, and previews the image. Pressing send
 * checks server availability, shows a progress dialog and runs SendMessageTask on a new thread.
 * That task sends its outcome to handler as the message code: 1 when the reply JSON has msg equal
 * to "ok", otherwise -1.
 */
package com.privaria.beauty.zuimei;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.share.sina.AccessInfoStore;
import com.privaria.beauty.share.tencent.AccountDao;
import com.privaria.beauty.share.tencent.AccountInfo;
import com.privaria.beauty.share.tencent.api.TencentApi;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToTencentWeibo extends AbstractBaseActivity implements
		View.OnClickListener {
	@Override
	public final void initView() {
		setMainContentLayout(R.layout.bestgirl_shareto_weibo);
		context = getApplicationContext();

		app = (BestGirlApp) getApplication();
		weiboClient = TencentApi.getInstance();
		AccountDao accountDao = new AccountDao(this);
		// Only the first returned account is used; if none come back, the client keeps whatever
		// credentials it already held.
		List<AccountInfo> accounts = accountDao.queryAccounts(true);
		if (!accounts.isEmpty()) {
			weiboClient.setToken(accounts.get(0).getToken());
			weiboClient.setTokenSecret(accounts.get(0).getSecret());
			weiboClient.setOpenId(accounts.get(0).getOpenId());
			weiboClient.setOpenKey(accounts.get(0).getOpenKey());
		}

		// The DAO is closed once the credentials have been copied out, because the client keeps
		// its own copies.
		accountDao.close();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.sharing));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);

		Log.d("ShareToTencentWeibo", "uri" + this.getIntent().getData());

		Bundle extras = getIntent().getExtras();
		// A missing key becomes "" rather than null, so an extras bundle without thisLarge still
		// leaves imagePath non-null. With no extras at all, imagePath stays null, and then no
		// preview is shown and nothing is sent.
		if (extras != null) {
			imagePath = (extras.containsKey("thisLarge")) ? extras
					.getString("thisLarge") : "";
			messageText = (extras.containsKey("thisMessage")) ? extras
					.getString("thisMessage") : "";
			accessToken = (extras.containsKey("accessToken")) ? extras
					.getString("accessToken") : "";
			accessSecret = (extras.containsKey("accessSecret")) ? extras
					.getString("accessSecret") : "";
			Log.d("ShareToTencentWeibo", "thisLarge" + imagePath);
			Log.d("ShareToTencentWeibo", "thisMessage" + messageText);
		}
		previewImage = (ImageView) findViewById(R.id.share_image);

		findViewById(R.id.button_sendto).setOnClickListener(this);
		messageInput = (EditText) findViewById(R.id.shareto_edittext);
		messageInput.setText(messageText);
		messageInput.addTextChangedListener(textWatcher);
		// The decoded bitmap is kept in a field and is used only for the preview.
		if (imagePath != null) {
			bitmap = NetworkUtil.decodeFile(imagePath);
			previewImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public final void onResumeWork() {
		MobclickAgent.onPageStart("ShareToTencentWeibo");
	}

	@Override
	public final void onPauseWork() {
		// The progress dialog is dismissed on pause so it is not left showing over a paused
		// screen.
		if (progressDialog != null)
			progressDialog.dismiss();
		MobclickAgent.onPageEnd("ShareToTencentWeibo");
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

	private TencentApi weiboClient;
	Context context;
	private Bitmap bitmap = null;
	ProgressDialog progressDialog = null;
	String imagePath = null;
	private String messageText = null;
	private String accessToken, accessSecret;
	EditText messageInput;
	CharSequence messageHint;
	private ImageView previewImage;
	private String savedText = null;
	int sharePosX, sharePosY;
	BestGirlApp app;

	final class SendMessageTask implements Runnable {
		@Override
		public final void run() {
			// -1 stays the result for every failure path: no image path, a null reply, unparsable
			// JSON, or a msg value other than "ok".
			int returnValue = -1;
			String msg = messageInput.getText().toString();
			Log.v("share ", "msg is: " + msg.toString());
			String returnStr = null;
			// Nothing is sent without an image path, so returnStr stays null and the task reports
			// -1.
			if (imagePath != null) {
				returnStr = weiboClient.sendMessage(msg, imagePath);
			}
			if (returnStr != null) {
				Log.v("ShareToTencentWeibo", "returnStr is " + returnStr);
				try {
					JSONObject jsonObject = new JSONObject(returnStr);
					// A reply without a msg key makes getString throw JSONException, which is
					// caught, and the result stays -1.
					String code = jsonObject.getString("msg");
					if ("ok".equals(code)) {
						returnValue = 1;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("WeiboPub", "ERROR" + e.getCause());
				}

			}
			// The result code is used as the message's what value, so the handler can tell 1 from
			// -1.
			handler.sendEmptyMessage(returnValue);
		}

	}

	Handler handler = new TencentResultHandler(this);

	private TextWatcher textWatcher = new MessageTextWatcher(this);
	private Handler resultHandler = new TencentErrorHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sendto:
			// When the server is unavailable, a toast is shown and no dialog or thread is started.
			if (!AccessInfoStore.isAvailable(context)) {
				Toast.makeText(context, getString(R.string.acess_server_error),
						Toast.LENGTH_LONG).show();
				break;
			}

			progressDialog.show();
			// The upload runs off the UI thread; its result comes back only through handler.
			new Thread(new SendMessageTask()).start();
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
		title = getString(R.string.share_to) + getString(R.string.text_tengxun_weibo);
		
	}
}
