/*
 * Uploads one local image to the Baidu PCS cloud store. The image path arrives in the "thisLarge"
 * extra and is decoded for a preview. Pressing send checks the network, shows a progress dialog
 * and runs UpdateStatusThread on a new thread. That thread reads the access token from default
 * SharedPreferences, uploads the file under mbRootPath, and posts 1 on success or -1 otherwise to
 * handle. handle runs on the main thread, shows a toast, and on success finishes the activity with
 * RESULT_OK.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.Util;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.StringUtils;

/**
 * 百度云分享类
 *
 */
public class ShareToBaidu extends Activity implements View.OnClickListener {
	/**负责编辑微博文件*/
	private EditText mInputText;
	/**显示要发的图片*/
	private ImageView mDisplayImage;
	private Bitmap mBitmapSrc = null;
	private Context mContext;
	/** 应用程序 */
	private BestGirlApp mBestGirlApp;
	private ProgressDialog dialog = null;
	/**要分享的图片的绝对路径*/
	private String thisLarge = null;
	private static final String mbRootPath = "/apps/美美相机";
	private static final String TAG = "ShareTobaidu";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_shareto_weibo);
		mContext = this.getApplicationContext();
		mBestGirlApp = (BestGirlApp) this.getApplication();

		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.sharing));
		dialog.setIndeterminate(false);
		// Because the dialog is cancelable, the user can close it with back while the upload
		// thread keeps running, and handle still gets its message.
		dialog.setCancelable(true);
		// 获取要分享的图片
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A bundle without the key gives "", and the upload thread then reports failure
			// through StringUtils.isBlank. With no extras at all, thisLarge stays null.
			thisLarge = bundle.containsKey("thisLarge") ? bundle
					.getString("thisLarge") : "";
		}
		initRes();
		mBitmapSrc = com.privaria.beauty.Util.decodeFile(thisLarge);
		mDisplayImage.setImageBitmap(mBitmapSrc);
		Log.d(TAG, "thisLarge = " + thisLarge);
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
		// Pausing closes the dialog but does not stop a running upload.
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initRes() {

		mInputText = (EditText) findViewById(R.id.shareto_edittext);
		// The text box is hidden, so only the image is sent.
		mInputText.setVisibility(View.GONE);
		mDisplayImage = (ImageView) findViewById(R.id.share_image);
		findViewById(R.id.button_sendto).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.title_text);
		String shareTo1 = getString(R.string.share_to);
		String shareTo2 = getString(R.string.text_baidu_pcs);

		mTitle.setText(shareTo1 + shareTo2);
		findViewById(R.id.bt_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.button_sendto:
			SendIamgeAndText();
			break;
		}
	}

	private void SendIamgeAndText() {
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, getString(R.string.acess_server_error),
					Toast.LENGTH_LONG).show();
		} else {
			dialog.show();
			Thread mThread = new Thread(new UpdateStatusThread());
			mThread.start();
		}
	}

	/**
	 * Built at field initialisation while onCreate runs on the main thread, so handleMessage runs
	 * on the UI thread. A positive what means success.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null)
				dialog.dismiss();
			if (msg.what > 0) {
				// "".endsWith(id) is true only for an empty id, so the reward toast and the
				// analytics event need a logged-in user with a non-empty session id.
				if (mBestGirlApp.isLogin()
						&& mBestGirlApp.getSessionId() != null
						&& !"".endsWith(mBestGirlApp.getSessionId())) {
					Toast.makeText(mContext,
							getString(R.string.shared_success_add_coins),
							Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(mContext, "shareweibo", "baiduyun");
				}
				returnToHome();
			} else {
				Toast.makeText(mContext, getString(R.string.shared_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Finishes with RESULT_OK on any message, whatever its what value.
	 */
	Handler endSessionHandle = new Handler() {
		public void handleMessage(Message msg) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	};

	private void returnToHome() {
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	/***************** 上传图片到百度云 ********************/
	class UpdateStatusThread implements Runnable {

		@Override
		public void run() {

			// Starts as failure and becomes 1 only when the response error code is 0.
			int what = -1;

			if (StringUtils.isBlank(thisLarge)) {
				handle.sendEmptyMessage(what);
				return;
			}

			SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(ShareToBaidu.this);
			// If no token is stored, null is passed to the client unchanged.
			String mbOauth = s.getString("BAIDU_TOKEN", null);

			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth);

			// The substring keeps the leading slash, so "/sdcard/a/b.jpg" gives "/b.jpg" and the
			// remote path becomes mbRootPath followed by "/b.jpg". A path with no '/' makes
			// lastIndexOf return -1, and substring(-1) throws.
			String fileName = thisLarge.substring(thisLarge.lastIndexOf("/"));
			BaiduPCSActionInfo.PCSFileInfoResponse response;

			Log.d(TAG, "fileName = " + fileName);
			response = api.uploadFile(thisLarge, mbRootPath + fileName,
					new BaiduPCSStatusListener() {

						@Override
						public void onProgress(long bytes, long total) {
						}

						@Override
						public long progressInterval() {
							// Returns 1000 as the progress interval, and onProgress ignores every
							// update.
							return 1000;
						}

					});

			Log.d(TAG, response.status.errorCode + "  " + response.status.message
					+ "  " + response.commonFileInfo.blockList);
			if (response.status.errorCode == 0)
				what = 1;
			// Exactly one message is sent per run. It goes out either early when the path is blank
			// or here after the upload.
			handle.sendEmptyMessage(what);
		}
	}

}
