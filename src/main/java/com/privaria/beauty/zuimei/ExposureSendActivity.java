/*
 * Lets the user edit a prefilled promotional message and post it to Sina Weibo or Tencent Weibo,
 * chosen by the "what" extra. The Sina path runs UpdateStatusThread, which loads the stored token
 * and posts through AsyncWeiboRunner. Its outcome arrives through this activity's RequestListener
 * callbacks, which switch to the UI thread to close the dialog and report. The Tencent path runs
 * TengxunStatusThread, which publishes synchronously and sends 1 or -1 to the handle Handler. On a
 * Tencent success with a live session, the handler also starts AddCoinsThread, and any Tencent
 * success returns RESULT_OK to the caller.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.SinaDBDao;
import com.privaria.beauty.weibo.sina.oauth2.AccessToken;
import com.privaria.beauty.weibo.sina.oauth2.AsyncWeiboRunner;
import com.privaria.beauty.weibo.sina.oauth2.Oauth2AccessTokenHeader;
import com.privaria.beauty.weibo.sina.oauth2.Utility;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;
import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.weibo.tencent.WeiboContext;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description:发送暴光页面</p>
 */
public class ExposureSendActivity extends Activity implements View.OnClickListener,
		AsyncWeiboRunner.RequestListener {

	private ProgressDialog dialog = null;
	private EditText editText;
	/**
	 * The target is chosen by the caller, 0 for Sina and 1 for Tencent, and gotoSend does nothing
	 * for any other value.
	 */
	private int what;
	private String name;
	/**
	 * The Tencent client is shared through WeiboContext, and its stored token key and secret are
	 * passed with each publish.
	 */
	private MyWeiboSync weibo;
	private BestGirlApp mBestGirlApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_exposure_send);
		// getExtras() returns null when the starting intent carries no extras, so callers must put
		// some. A missing "what" defaults to Sina, and a missing "name" appears as null in the
		// text.
		Bundle bundle = this.getIntent().getExtras();
		what = bundle.getInt("what", 0);
		name = bundle.getString("name");
		weibo = WeiboContext.getInstance();
		mBestGirlApp = (BestGirlApp) getApplication();
		// The dialog is cancelable, so the user can hide it while a post is still running. The
		// result paths dismiss it anyway.
		dialog = new ProgressDialog(this);
		dialog.setMessage(this.getString(R.string.sharing));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 初始化
	 */
	private void init(){
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.button_sendto).setOnClickListener(this);
		// The pattern gives year, month and day with Chinese unit characters, then four spaces,
		// then a 24-hour time with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日    HH:mm:ss");    
		Date curDate =   new Date(System.currentTimeMillis());
		String dateText = formatter.format(curDate);   
		editText = (EditText) findViewById(R.id.shareto_edittext);
		// The text joins the nickname, the time just formatted and the download link. What is sent
		// is whatever the field holds when the button is pressed.
		editText.setText("亲，快来“最美女孩”为我加油吧！我的昵称是@"+ name+"，"+dateText+"下载地址：http://cdn.example/app/download.apk");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.button_sendto:
			gotoSend();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送微博事件
	 */
	private void gotoSend() {
		// Only the Tencent branch checks the network first. The Sina branch shows the dialog
		// straight away and leaves network failures to the request callbacks.
		if (what == 0) {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setMessage(this.getString(R.string.sharing));
				dialog.setIndeterminate(false);
				dialog.setCancelable(true);
			}
			dialog.show();
			Thread thread = new Thread(new UpdateStatusThread());
			thread.start();
		} else if (what == 1) {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setMessage(this.getString(R.string.sharing));
				dialog.setIndeterminate(false);
				dialog.setCancelable(true);
			}
			// With no network a toast is shown and no thread starts, so the dialog is not shown.
			if (!InfoHelper.checkNetWork(this)) {
				Toast.makeText(this,
						this.getString(R.string.acess_server_error),
						Toast.LENGTH_LONG).show();
			} else {
				dialog.show();
				Thread thread = new Thread(new TengxunStatusThread());
				thread.start();
			}
		}
	}
	
	/**
	 * 通过新浪微博 statuses/upload 接口发布微博，结果回调到 onComplete
	 *
	 * @param weibo Weibo对象
	 * @param source 应用的appkey
	 * @param status 要发布的微博内容
	 * @param lon 经度，为空时不传
	 * @param lat 纬度，为空时不传
	 * @exception WeiboException
	 */
	private void upload(Weibo weibo, String source, String status,String lon,String lat) throws WeiboException {
        // Differs from update only in the endpoint it posts to.
        WeiboParameters bundle = new WeiboParameters();
        Utility.setAuthorization(new Oauth2AccessTokenHeader());
        bundle.add("source",source);
        bundle.add("status",status);
        if(!TextUtils.isEmpty(lon)){
        	bundle.add("lon", lon);
        }
        if(!TextUtils.isEmpty(lat)){
        	bundle.add("lat", lat);
        }

        String url = Weibo.SERVER + "statuses/upload.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        //from here you will get callback in this.onComplete
        weiboRunner.request(this, url, bundle, "POST", this);

    }
	
	/**
	 * 通过新浪微博 statuses/update 接口发布微博，结果回调到 onComplete
	 *
	 * @param weibo Weibo对象
	 * @param source 应用的appkey
	 * @param status 要发布的微博内容
	 * @param lon 经度，为空时不传
	 * @param lat 纬度，为空时不传
	 * @exception WeiboException
	 */
	private void update(Weibo weibo, String source, String status, String lon, String lat)
			throws MalformedURLException, IOException, WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		// Installs an OAuth2 access token header through Utility before the request is made. The
		// token itself was set on the Weibo instance by UpdateStatusThread.
		Utility.setAuthorization(new Oauth2AccessTokenHeader());
		bundle.add("source", source);
		bundle.add("status", status);
		if(!TextUtils.isEmpty(lon)){
        	bundle.add("lon", lon);
        }
        if(!TextUtils.isEmpty(lat)){
        	bundle.add("lat", lat);
        }
		
		// When this method returns normally, the request has only been handed to the runner.
		// Success or failure arrives later through onComplete, onIOException or onError.
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		//from here you will get callback in this.onComplete
		weiboRunner.request(this, url, bundle,	"POST", this);
	}
	
	/**
	 * runOnUiThread puts the dialog, toast and finish on the main thread, whichever thread
	 * delivers the callback. Unlike returnToHome, this finishes without setting a result.
	 */
	@Override
	public void onComplete(String response) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				Toast.makeText(ExposureSendActivity.this,"发布成功", Toast.LENGTH_SHORT)
				.show();
				finish();
			}
		});
	}

	@Override
	public void onIOException(IOException e) {
		showSendFailed();
	}

	@Override
	public void onError(WeiboException e) {
		showSendFailed();
	}

	/**
	 * Shared by both failure callbacks. It leaves the screen open with the text as it was, so the
	 * user can send again.
	 */
	private void showSendFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast.makeText(ExposureSendActivity.this,
						ExposureSendActivity.this.getString(R.string.shared_failed),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    /**
     * 发布完成后返回上一页
     * @param status 返回给调用方的状态
     */
    private void returnToHome(String status){
		// Hands "success" back under the "status" key with RESULT_OK. Only the Tencent success
		// path calls this before finishing.
		Intent intent = new Intent();
		intent.putExtra("status", status);
		this.setResult(RESULT_OK,intent);
		finish();
    }
    
    /**
     * Created as a field while the activity is constructed on the main thread, so
     * TengxunStatusThread's result is handled there. what is 1 on success and -1 otherwise.
     */
    Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The field is cleared on both outcomes, so after a failure the message has to be
			// typed again.
			editText.setText("");
			if (msg.what > 0) {
				// "".endsWith(s) is true only when s is empty, so this test means a non-empty
				// session id. For example, "abc" gives false, which is negated to true.
				if(mBestGirlApp.isLogin() && mBestGirlApp.getSessionId() != null && !"".endsWith(mBestGirlApp.getSessionId())) {
					Toast.makeText(ExposureSendActivity.this, "发布成功", Toast.LENGTH_SHORT)
					.show();
					MobclickAgent.onEvent(ExposureSendActivity.this, "shareweibo","txwb");
					// Coins are requested in the background and their failures are only logged.
					// returnToHome then finishes at once without waiting for the request.
					AddCoinsThread thread = new AddCoinsThread();
					thread.start();
				}
				returnToHome("success");
			} else {
				Toast.makeText(ExposureSendActivity.this,
						ExposureSendActivity.this
								.getString(R.string.shared_failed),
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * <p>Description:腾讯微博任务</p>
	 */
	class TengxunStatusThread implements Runnable {

		@Override
		public void run() {
			// Stays -1 unless the reply parses and its msg field equals "ok". A parse failure or
			// any other exception also leaves -1.
			int what = -1;
			String msg = editText.getText().toString();
				Log.v("share ", "msg is: " + msg.toString());
				// publishMsg runs on this worker thread and blocks here until the reply string
				// comes back.
				String returnStr = weibo.publishMsg(weibo.getAccessTokenKey(),weibo.getAccessTokenSecrect(), msg);
				String result = null;

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(returnStr);
					result = jsonObject.getString("msg");
					if ("ok".equals(result)) {
						what = 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					what = -1;
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("WeiboPub", "ERROR" + e.getCause());
				}
				handle.sendEmptyMessage(what);
		}
	}
	
	/**
	 * <p>Description:发送微博线程</p>
	 */
	class UpdateStatusThread implements Runnable{
		  public void run(){
			  Weibo weibo = Weibo.getInstance();
				SinaDBDao sinaDBDao = new SinaDBDao(ExposureSendActivity.this);
				// The token and secret are read from the local store, and the store is closed
				// before any network call.
				AccessToken accessToken = new AccessToken(sinaDBDao.getAccessToken(), sinaDBDao.getTokenSecret());
				weibo.setAccessToken(accessToken);
				sinaDBDao.closeDB();
				String msg = editText.getText().toString();
				boolean sent = false;
				try {
					// update is tried first. sent becomes true when it returns without throwing,
					// which means the request was handed off, not that the post succeeded.
					update(weibo,Weibo.getAppKey(), msg,"","");
					sent = true;
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (WeiboException e1) {
					e1.printStackTrace();
				}
				// getBytes uses the default charset, so byte and char counts differ once any
				// character needs more than one byte. For example, a two-character Chinese text is
				// 6 bytes in UTF-8 and gets URL-encoded, while plain ASCII is left as it is.
				if(!(msg.getBytes().length == msg.length())){ //有汉字或其他非单字节字符
			        try {
			            msg = URLEncoder.encode(msg,"UTF-8");//会出现空格被+取代的情况
			        } catch (UnsupportedEncodingException e) {
			            e.printStackTrace();
			        }
			    }
				// The encoded text is used only by the upload fallback, which runs only when
				// update threw. Its WeiboException is only logged.
				try {
					if (!sent) {
						upload(weibo,Weibo.getAppKey(), msg, "", "");
					}
				} catch (WeiboException e) {
					e.printStackTrace();
				}
		  }
	  };
	  
	  /**
	   * Asks the server for a coin change for the current session with fixed arguments. Network
	   * and session-timeout errors are only printed.
	   */
	  class AddCoinsThread extends Thread {
		public void run() {
			try {
				ApiJsonParser.coingoldChange(
						mBestGirlApp.getSessionId(), 1, 10, 0, 0);
			} catch (ApiNetException e) {
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
			}
		}
	}
}
