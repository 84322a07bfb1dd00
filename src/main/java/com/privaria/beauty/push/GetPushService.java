/*
 * Polls a server for push messages, stores them locally and then stops itself, relying on a
 * repeating alarm to start it again. Each start re-arms the alarm and, unless a request is already
 * running, fetches the push URL with the phone number; a failure or empty reply is retried once on
 * the mirror URL. A reply of the form qid@array is parsed on a worker thread, each new message is
 * saved as a Push with its PushItem rows, and a Handler returns to the main thread to call finish,
 * which broadcasts arrival and stops the service.
 */
package com.privaria.beauty.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.privaria.beauty.bo.Push;
import com.privaria.beauty.bo.PushItem;
import com.privaria.beauty.database.PushDB;
import com.privaria.beauty.database.PushItemDB;
import com.privaria.beauty.dialog.CloseAppDialogActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;

import encoding.Base64;

import gcg.org.debug.JLog;

import org.json.JSONArray;

/**
 * 接收并解析服务器传过来的push数据
 */
public class GetPushService extends Service {
	
	private final String TAG = "GetPushService";
	
	private Context context;
	/** 标示是否正在执行push请求 */
	private boolean isRunning = false;

	/**
	 * Created once per service instance by startAlarm; pi targets this same service, so each alarm
	 * tick re-enters onStartCommand.
	 */
	private AlarmManager am = null;
	private PendingIntent pi = null;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		context = this;
		startAlarm();
		// Both the instance flag and the shared Constants flag must be clear; otherwise this start
		// only re-arms the alarm.
		if(!isRunning && !Constants.PUSH_IS_RUNNING){
			isRunning = true;
			JLog.d(TAG,"执行一次push请求");
			String url = UrlInfo.getPushUrl(this) + "&mdn="+ PublicUtils.receivePhoneNO(GetPushService.this);
			request(url);
		}else{
			JLog.d(TAG, "be running");
		}
		return START_STICKY;
	}

	/**
	 * @param url
	 */
	public void request(final String url) {
		JLog.d(TAG, url);
		GcgHttpClient.getInstance(GetPushService.this).get(url, null,
				new HttpResponseListener() {
					@Override
					public void onFailure(Throwable error, String msg) {

						JLog.d(TAG + " => " + error.getMessage());
						bak(url);
					}

					@Override
					public void onFinish() {
						
					}

					@Override
					public void onSuccess(int errno, String result) {
						// 返回值处理
						String content = PublicUtils.verifyReturnValue(result);
						if (!TextUtils.isEmpty(content)){
							result(content);
						}else{
							bak(url);
						}
					}

					@Override
					public void onStart() {
						
					}
				});
	}

	/**
	 * 备用地址
	 */
	private void bak(String url) {
		// The mirror is tried at most once per round: if the failing URL already contains the
		// mirror URL, the service finishes instead of requesting again.
		if(url.contains(UrlInfo.getPushMirrorUrl(this))){
			finish();
		}else{
			request(UrlInfo.getPushMirrorUrl(this) + "&mdn=" + PublicUtils.receivePhoneNO(GetPushService.this));
		}
	}

	/**
	 * 数据处理
	 */
	private void result(String content) {
		if (!TextUtils.isEmpty(content)) {
			JLog.d(TAG,content);
			int index = content.indexOf("@");
			if (index != -1) {
				String qid = content.substring(0, index);
				save(qid, content.substring(index + 1)).start();
			}else if (!TextUtils.isEmpty(content) && String.valueOf(900).equals(content)){
				SharedPreferencesUtil.getInstance(GetPushService.this).setIsInit(false);
				Intent intent = new Intent(GetPushService.this, CloseAppDialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		}
	}

	private void finish() {
		Intent intent = new Intent("com.gcg.android.grirms.PNARRIVE");
		intent.putExtra("NOTIFICATION", true);
		sendBroadcast(intent);
		stopSelf();
	}

	/**
	 * 信息保存
	 * 
	 * @param qid
	 * @param result
	 * @return
	 */
	private Thread save(final String qid, final String result) {
		return new Thread() {
			@Override
			public void run() {
				try {
					JSONArray resArr = new JSONArray(result);
					String[] content = null;
					int len = resArr.length();
					if (len == 0) {
						handler.sendEmptyMessage(0);
						return;
					}
					for(int i = 0; i < len; i++){
						String msg = resArr.getString(i);
						if(!TextUtils.isEmpty(msg)){
							content = msg.split("@");
							savePush(qid, content[0], content[1]);
						}
					}
					JLog.d(TAG, "接收"+len+"条");
				} catch (Exception e) {
					// Any exception, such as malformed JSON or an element with no '@', ends the
					// loop early, but the handler message below is still sent, so finish runs
					// anyway.
					JLog.e(e);
				}
				handler.sendEmptyMessage(0);
			}
		};
	}

	/**
	 * Built on the main thread with the service, so handleMessage runs finish there rather than on
	 * the save thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		};
	};
	
	/**
	 * 解析并保存push
	 * 
	 * @param qid
	 * @param msgId
	 * @param msgContent
	 */
	private void savePush(String qid, String msgId, String msgContent) {

		String content = "";
		// If decoding fails, content stays empty and one blank PushItem is still saved for the
		// message.
		try {
			// base64解码
			content = new String(Base64.decode(msgContent)).trim();
		} catch (Exception e) {
		}
		StringBuffer sb = new StringBuffer();
		sb.append("save=").append("(Thread:")
				.append(Thread.currentThread().getName()).append(") qid:")
				.append(qid).append(" msgId:").append(msgId);
		JLog.d(TAG, sb.toString());
		// A msgId already in the database is skipped, so a message delivered again on a later poll
		// is not stored twice.
		Push p = new PushDB(GetPushService.this).findPushByMsgId(msgId);
		if (p != null) {
			JLog.d(TAG, "已存在msgId=" + msgId);
			return;
		}
		Push push = new Push();
		push.setQueueId(qid);
		push.setMsgId(msgId);
		push.setCreateDate(DateUtil.getCurDateTime());
		push.setIsFinish(0);
		// 保存push
		new PushDB(GetPushService.this).insertPush(push);

		// A body holding "$&" is split into several items; for example "b|13|x$&a|y" gives two
		// items.
		if (!TextUtils.isEmpty(content) && content.indexOf("$&") != -1) {
			String[] contentArr = content.split("\\$&");
			for (String str : contentArr) {
				savePushItem(str,msgId);
			}
		} else {
			savePushItem(content,msgId);
		}
	}
	
	private void savePushItem(String content,String msgId){
		JLog.d(TAG, "push:"+content);
		PushItem pushItem = null;
		String pushStatus = "";
		int pushType = 0;
		String pushContent = "";
		if(!TextUtils.isEmpty(content)){
			// Items read "status|type|content", except status "a", which has no type field and
			// gets type -1; "b|13|hi" yields status "b", type 13, content "hi". An empty item
			// keeps status "", type 0, content "".
			int firstBar = content.indexOf("|");
			pushStatus = content.substring(0, firstBar);
			pushContent = content.substring(firstBar+1);
			if(pushStatus.equals("a")){
				pushType = -1;
			}else{
				int secondBar = pushContent.indexOf("|");
				pushType = Integer.valueOf(pushContent.substring(0, secondBar));
				pushContent = pushContent.substring(secondBar + 1);
			}
		}
		pushItem = new PushItem();
		pushItem.setContent(pushContent);
		pushItem.setMsgId(msgId);
		pushItem.setStatus(pushStatus);
		pushItem.setType(pushType);

		new PushItemDB(GetPushService.this).insert(pushItem);
		// Only these five types send the sticky new_message broadcast and new_wechat_message;
		// other types are stored silently.
		if(pushItem.getType() == 1 ||
				pushItem.getType() == 2 ||
				pushItem.getType() == 28 ||
				pushItem.getType() == 13 ||
				pushItem.getType() == 4){
			// 发广播
			Intent intent = new Intent("new_message");
			context.sendStickyBroadcast(intent);
			context.sendBroadcast(new Intent("new_wechat_message"));
		}
	}
	
	private void startAlarm(){
		// 2*60*1000 = 120000 ms, so the first tick comes two minutes from now and then repeats
		// every two minutes.
		long interval = 2*60*1000;
		if(am == null){
			am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			pi = PendingIntent.getService(this, 0, new Intent(this, getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Cancelling first replaces any earlier schedule, so each start and each destroy pushes
		// the next tick two minutes ahead.
		am.cancel(pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval, pi);
	}
	
	@Override
	public void onDestroy() {
		JLog.d(TAG,"stopSelf");
		startAlarm();
		super.onDestroy();
	}
}
