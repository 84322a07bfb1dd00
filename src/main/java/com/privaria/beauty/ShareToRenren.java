/*
 * Lets the user write a caption of up to 140 characters and posts the image at Util.mFilePath with
 * it to a Renren photo album. The TextWatcher trims excess typed text. The send click checks the
 * network, shows a dialog and starts UpdateStatusThread. That worker reads the caption, builds an
 * MD5-signed parameter map, reads the whole image into memory, uploads it as multipart form data,
 * and posts 1 or -1 to handle depending on whether the JSON reply carries an "aid". handle then
 * dismisses the dialog, clears the input and finishes with RESULT_OK on success, or shows a
 * failure toast.
 */
package com.privaria.beauty;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.weibo.renren.AccessData;
import com.privaria.beauty.weibo.renren.HttpURLUtils;
import com.privaria.beauty.weibo.renren.RenrenDataHelper;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//转发图片到人人
public class ShareToRenren extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ShareToRenren";

	private ImageView mDisplayImage;
	private Bitmap mBitmapSrc = null;

	private ProgressDialog dialog = null;

	// 微博输入框
	private EditText mInputText;
	// 输入框中的字符最大允许的个数
	private static final int TEXT_MAX = 140;
	private String thisLarge = null;
	private String msg = null;
	/**
	 * Text as it stood before the latest edit; beforeTextChanged captures it and afterTextChanged
	 * checks its length.
	 */
	private CharSequence mTempText;
	private String strResult;
	private int selectionStart, selectionEnd;
	// TextWatcher监听用户输入内容的变化
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// s变量是已经输入的信息，保存下来供长度检查使用
			mTempText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 这里是等用户输入完毕后发生的动作
			selectionStart = mInputText.getSelectionStart();
			selectionEnd = mInputText.getSelectionEnd();
			Log.i("guangbiao1", "" + selectionStart);

			// 当用户输入的字符个数大于最大的默认个数的时候
			if (mTempText.length() > TEXT_MAX) {
				// 提示用户
				Toast.makeText(ShareToRenren.this, R.string.edit_content_limit, Toast.LENGTH_SHORT)
						.show();
				// 当用户输入超过TEXT_MAX个字符的时候，做自动删除操作
				// 删除后重新把指针定位字符输入之前的位置
				int excess = s.length() - TEXT_MAX;
				// Removes the excess just before the cursor, which is the most recently typed
				// text. Example: 145 characters with the cursor at 145 gives excess 5 and deletes
				// 140..145; with the cursor at 3, deleteStart clamps to 0 and 0..5 is deleted.
				int deleteStart = Math.max(0, selectionEnd - excess);
				s.delete(deleteStart, deleteStart + excess);
				int tempSelection = deleteStart;
				// Puts the trimmed text back, then places the cursor where the deleted run began.
				mInputText.setText(s);
				// 重新定义指针位置
				mInputText.setSelection(tempSelection);
			}
		}
	};

	private String accessToken;
	private String accessSecret;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareto_weibo);
		mContext = ShareToRenren.this;
		
		initRes();

		instance = this;

		dialog = new ProgressDialog(instance);
		dialog.setMessage(getString(R.string.sharing));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);

		Log.d(TAG, "uri" + getIntent().getData());
		getIntent().getData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			thisLarge = bundle.containsKey("thisLarge") ? bundle
					.getString("thisLarge") : "";
		}

		mBitmapSrc = Util.decodeFile(Util.mFilePath);
		mDisplayImage.setImageBitmap(mBitmapSrc);
		// The worker uploads from this value, which is the same file shown in the preview.
		thisLarge = Util.mFilePath;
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
		
	}
	
	@Override
	protected void onDestroy() {
	     super.onDestroy();
	     // Frees the preview bitmap's pixels once the activity is gone; the isRecycled check keeps
	     // recycle from running twice.
	     if (null != mBitmapSrc) {
	    	 if (!mBitmapSrc.isRecycled()) {
	    		 mBitmapSrc.recycle();
	    		 mBitmapSrc = null;
	    	 }
	     }
	}

	private void initRes() {
		mDisplayImage = (ImageView) findViewById(R.id.share_image);
		findViewById(R.id.button_share_cancel).setOnClickListener(this);
		findViewById(R.id.button_sendto).setOnClickListener(this);
		mInputText = (EditText) findViewById(R.id.shareto_edittext);
		mInputText.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sendto:
			sendImageAndText();
			break;
		case R.id.button_share_cancel:
			setResult(RESULT_CANCELED, new Intent());
			finish();
			break;
		}
	}

	private void sendImageAndText() {
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, getString(R.string.acess_server_error),
					Toast.LENGTH_LONG).show();
		} else {
			dialog.show();

			Thread thread = new Thread(new UpdateStatusThread());
			thread.start();
		}
	}

	Handler handle = new Handler() {
		// On success, clears thisLarge and the typed text before finishing.
		public void handleMessage(android.os.Message msg) {

			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what > 0) {

				Toast.makeText(mContext, getString(R.string.shared_success),
						Toast.LENGTH_SHORT).show();

				thisLarge = null;
				mInputText.setText("");

				returnToHome();
			} else {
				Toast.makeText(mContext, getString(R.string.shared_failed),
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	// 采用新线程来向人人网发送图片和文字
	class UpdateStatusThread implements Runnable {
		public void run() {
			// Reads the EditText from the worker thread; the caption is the typed text followed by
			// a space and the message_from string.
			msg = mInputText.getText().toString();
			// 添加来源信息
			msg += " " + getString(R.string.message_from);

			int result = -1;

			String url = AccessData.API_Server_URL;
			// getParams signs using msg, so msg must already be set, as it is above, before this
			// call.
			String sig = getParams();
			String method = "photos.upload";
			String v = "1.0";

			// 取用SQLite数据
			RenrenDataHelper dataHelper = new RenrenDataHelper(mContext);
			// The token comes from the local store through RenrenDataHelper, which is closed right
			// after.
			String access_token = dataHelper.getAccessToken();
			dataHelper.Close();

			String format = "JSON";
			String contentType = "multipart/form-data";

			// 调用获取文件名称的getFileName()方法
			String filename = Util.getFileName(thisLarge);
			// 需要发送的消息
			String caption = msg;
			// Loads the whole file into memory; a read failure throws a RuntimeException out of
			// run, so no message reaches handle in that case.
			byte[] b = getBytes();

			// A TreeMap keeps the parameter names in sorted order.
			TreeMap<String, String> m = new TreeMap<String, String>();
			m.put("sig", sig);
			m.put("method", method);
			m.put("v", v);
			m.put("access_token", access_token);
			m.put("format", format);
			m.put("caption", caption);

			// Sends the map entries as form fields and the bytes as a file part named "upload".
			String content = HttpURLUtils.doUploadFile(url, m, "upload",
					filename, contentType, b);

			Log.e(TAG, "SharetoRenRen====url" + url);
			Log.e(TAG, "SharetoRenRen====params" + m.keySet());
			Log.e(TAG, "SharetoRenRen====filename" + filename);
			Log.e(TAG, "SharetoRenRen====contentType" + contentType);
			Log.e(TAG, "SharetoRenRen====data" + b);
			
			Log.d(TAG, "content = " + content);
			try {
				// Success requires a reply that parses as JSON and has a non-empty "aid"; a
				// missing key or a non-JSON reply raises JSONException and is reported as -1.
				JSONObject renren = new JSONObject(content);
				String aid = renren.getString("aid");
				Log.d("aid", aid + "");

				if (StringUtils.isEmpty(aid)) {
					result = -1;
				} else {
					result = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = -1;
			}
			handle.sendEmptyMessage(result);
		}

		// 自己封装的一个获取byte[]的方法
		private byte[] getBytes() {
			FileInputStream in;
			try {
				in = new FileInputStream(thisLarge);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] bufferSrc = new byte[1024];
				int size;
				// Copies the file in chunks of up to 1024 bytes until read reports the end of the
				// stream.
				while ((size = in.read(bufferSrc)) > 0) {
					out.write(bufferSrc, 0, size);
				}
				in.close();
				return out.toByteArray();
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}

		// 获取sig的签名
		public String getParams() {
			// Builds "name=value" strings for method, v, access_token, format and caption, with
			// the token taken from AccessData.access_token, and hands them to Util.getSignature
			// along with the secret string.
			List<String> params = new ArrayList<String>();
			String method = "photos.upload";
			String v = "1.0";
			String access_token = AccessData.access_token;
			String format = "JSON";
			String caption = msg;

			params.add("method=" + method);
			params.add("v=" + v);
			params.add("access_token=" + access_token);
			params.add("format=" + format);
			params.add("caption=" + caption);

			return Util.getSignature(params, "YOUR_RENREN_SECRET_KEY");
		}

		/**
		 * Sorts the pairs in place, joins them without separators, appends the secret, and returns
		 * the lowercase hex MD5 of the result. For example, ["v=1.0","method=x"] becomes
		 * "method=xv=1.0" followed by the secret. Returns null if MD5 is unavailable.
		 */
		public String getSignature(List<String> list, String secret) {
			String signature = null;
			Collections.sort(list);

			StringBuffer sb = new StringBuffer();
			for (String value : list) {
				sb.append(value);
			}
			sb.append(secret);
			try {
				MessageDigest msgDigest = MessageDigest.getInstance("MD5");
				StringBuffer result = new StringBuffer();
				byte[] bs;
				try {
					bs = msgDigest.digest(sb.toString().getBytes("UTF-8"));
					for (byte b : bs) {
						// Each byte becomes two hex digits, high nibble first, so 0x0a gives "0a"
						// with its leading zero kept and the 16-byte digest yields 32 characters.
						result.append(Integer.toHexString((0xf0 & b) >>> 4));
						result.append(Integer.toHexString(0x0f & b));
					}
					signature = result.toString();
				} catch (UnsupportedEncodingException e) {
					// Falls back to the platform default charset if UTF-8 is refused.
					bs = msgDigest.digest(sb.toString().getBytes());
					for (byte b : bs) {
						result.append(Integer.toHexString((0xf0 & b) >>> 4));
						result.append(Integer.toHexString(0x0f & b));
					}
					signature = result.toString();
				}
			} catch (NoSuchAlgorithmException e) {

			}
			return signature;

		}

		// 结束会话的方法
		class EndSessionThread implements Runnable {
			/**
			 * Closes a fresh helper, then sends 201 to endSessionHandle, which finishes with
			 * RESULT_OK.
			 */
			public void run() {
				// 结束会话
				RenrenDataHelper dataHelper = new RenrenDataHelper(mContext);
				dataHelper.Close();
				endSessionHandle.sendEmptyMessage(201);
			}
		}
	}

	Handler endSessionHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	};

	private void returnToHome() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	// 屏蔽长按菜单键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallows repeated menu-key events, which come from a long press; a single press and all
		// other keys go on to the default handling.
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
