/*
 * Shows the image at Util.mFilePath and uploads that file through BaiduPCSClient when the send
 * button is pressed. onCreate decodes the preview and records the path in thisLarge. The send
 * click checks the network, shows the progress dialog and starts UpdateStatusThread. The worker
 * reads the stored token, uploads the file and posts 1 or -1 to handle. On the main thread, handle
 * dismisses the dialog, shows a toast, and on success finishes with RESULT_OK.
 */
package com.privaria.beauty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.StringUtils;

//转发图片到百度
public class ShareToBaidu extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ShareTobaidu";

	private ImageView mDisplayImage;
	private Bitmap mBitmapSrc = null;

	/**
	 * Remote folder for uploads; the local file name, including its leading slash, is appended to
	 * it.
	 */
	private static final String mbRootPath = "/apps/美美相机";

	private ProgressDialog dialog = null;

	/**
	 * Local path of the file to upload, read by the worker thread; onCreate sets it from
	 * Util.mFilePath.
	 */
	private String thisLarge = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareto_pcs);
		mContext = ShareToBaidu.this;
		
		initRes();

		// Created here but shown only by the send click; onPause dismisses it so it is not left
		// showing while the activity is in the background.
		dialog = new ProgressDialog(ShareToBaidu.this);
		dialog.setMessage(getString(R.string.uploading));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);

		mBitmapSrc = Util.decodeFile(Util.mFilePath);
		mDisplayImage.setImageBitmap(mBitmapSrc);
		thisLarge = Util.mFilePath;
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
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initRes() {
		mDisplayImage = (ImageView) findViewById(R.id.share_image);
		findViewById(R.id.button_share_cancel).setOnClickListener(this);
		findViewById(R.id.button_sendto).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sendto:
			SendIamgeAndText();
			break;
		case R.id.button_share_cancel:
			// Cancelling reports RESULT_CANCELED with an empty Intent, so the caller can tell it
			// apart from a finished upload.
			setResult(RESULT_CANCELED, new Intent());
			finish();
			break;
		}
	}
	
	private void SendIamgeAndText() {
		// Without a network nothing is started and the dialog stays hidden.
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, getString(R.string.acess_server_error),
					Toast.LENGTH_LONG).show();
		} else {
			dialog.show();

			// The upload runs off the main thread, and its result comes back only through handle.
			Thread thread = new Thread(new UpdateStatusThread());
			thread.start();
		}
	}

	/**
	 * Runs on the thread that created the activity, so it may touch the dialog and views; msg.what
	 * above zero means success, and anything else means failure.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what > 0) {
				Toast.makeText(mContext, getString(R.string.upload_success),
						Toast.LENGTH_SHORT).show();
				returnToHome();
			} else {
				Toast.makeText(mContext, getString(R.string.upload_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	Handler endSessionHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	};

	class UpdateStatusThread implements Runnable {

		@Override
		public void run() {

			// An empty or blank path is reported as failure (-1) without contacting the service.
			if (StringUtils.isBlank(thisLarge)) {
				handle.sendEmptyMessage(-1);
			} else {
				// The token is read from default shared preferences under BAIDU_TOKEN and is null
				// if none is stored.
				String mbOauth = PreferenceManager.getDefaultSharedPreferences(
						ShareToBaidu.this).getString("BAIDU_TOKEN",
						null);
				BaiduPCSClient api = new BaiduPCSClient();
				api.setAccessToken(mbOauth);
				// Example: "/sdcard/pics/a.jpg" gives "/a.jpg", so the remote path becomes
				// mbRootPath + "/a.jpg"; a path with no slash makes lastIndexOf return -1 and
				// substring throw.
				final String fileName = thisLarge.substring(
						thisLarge.lastIndexOf("/"),
						thisLarge.length());
				Log.d(TAG, "fileName = " + fileName);
				BaiduPCSActionInfo.PCSFileInfoResponse response = api
						.uploadFile(thisLarge, mbRootPath + fileName,
								new BaiduPCSStatusListener() {

									@Override
									public long progressInterval() {
										return 1000;
									}

									@Override
									public void onProgress(long bytes,
											long total) {
									}
								});

				Log.d(TAG, response.status.errorCode + "  "
						+ response.status.message + "  "
						+ response.commonFileInfo.blockList);

				// errorCode 0 from the service maps to 1 (success); any other code stays -1.
				int R = -1;
				if (response.status.errorCode == 0) {
					R = 1;
				}

				handle.sendEmptyMessage(R);
			}
		}
	}

	private void returnToHome() {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
