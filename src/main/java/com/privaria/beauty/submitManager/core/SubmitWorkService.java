/*
 * Drains the queue of pending HTTP submissions held by SubmitWorkManager, one request at a time,
 * in the background. onStartCommand checks connectivity and, on the three-minute alarm, moves
 * network-error entries back to ready. It then starts a chain: submitting picks the next entry,
 * performPendingRequest sends it, and the async callbacks record the result and call submitting
 * again. The chain ends in closeService when nothing is ready, and onDestroy arms a repeating
 * alarm so the service is started again later.
 */
package com.privaria.beauty.submitManager.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.submitManager.bo.CoreHttpPendingRequest;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.utility.NetSettingUtil;
import com.privaria.beauty.utility.PublicUtils;

import gcg.org.debug.JLog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class SubmitWorkService extends Service{
	
	private final String TAG = getClass().getSimpleName();
	
	/**
	 * Static and assigned in onCreate, so every method here assumes onCreate has already run.
	 */
	private static SubmitWorkManager manager = null;
	/**
	 * Set on the first start that reaches the submit chain; while it is set, later starts of this
	 * instance only log and do not begin a second chain.
	 */
	private boolean isRunning = false;
	private AlarmManager am = null;
	private PendingIntent pi = null;
	/**
	 * 60000 ms: the alarm that re-sends start commands while the service is alive.
	 */
	private int runningTime = 1000*60;//Time per minute
	/**
	 * 180000 ms: the alarm armed on destroy; only an alarm with exactly this interval carries the
	 * reset-to-ready extra.
	 */
	private int intervalTime = 3*1000*60;//Time per 3min
	
	private void startAlarm(int interval) {
		if(am == null)
			am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, getClass());	
		if(interval==intervalTime)
			intent.putExtra("updateAllNetWorkErrorToReady", true);
		// Same component, request code 0 and FLAG_UPDATE_CURRENT give the same PendingIntent each
		// time, so setRepeating replaces the earlier alarm rather than adding one. For example,
		// the three-minute alarm set in onDestroy takes the place of the one-minute alarm set in
		// onCreate.
		pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+interval, interval, pi); 
		JLog.d(TAG,  "设置定时：" + interval);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		startAlarm(runningTime);
		isRunning = false;
		manager = SubmitWorkManager.getInstance(getApplicationContext()); 
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// With neither mobile nor Wi-Fi connected, every ready entry is marked as a network error
		// and the service stops without sending anything.
		if(!(NetSettingUtil.isConnectMobileNetwork(getApplicationContext())||NetSettingUtil.isConnectWifiNetwork(getApplicationContext()))){
			try {
				manager.updateAllReadyToNetWorkError();
				printLog("网络已关闭...");
			} catch (Exception e) {
				JLog.e(e);
			}
			closeService();
		}else if(!isRunning){
			//Prevent repeated operation
			isRunning = true;
			
			// The intent can be null when the system restarts this START_STICKY service.
			if(intent!=null){
				//On the three-minute alarm, move network-error entries back to ready
				if(intent.getBooleanExtra("updateAllNetWorkErrorToReady", false)){
					// Returns how many entries were moved; a count of zero means there is nothing
					// to retry, so the service stops.
					int count = manager.updateAllNetWorkErrorToReady();
					//If there is not data to submit, then stop of service running
					if(count<1){
						JLog.d(TAG, "没有提交数据！");
						closeService();
						return START_STICKY;
					}
				}
			}
			
			printLog("-------start-------");
			submitting();
		}else{
			printLog("后台提交正在运行...");
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * The next entry is sent only if it has fewer than TABLE_PENDING_MAX_NUMBER attempts, and the
	 * HTTP callback then continues the chain. An entry that has used up its attempts is parked as
	 * a network error until the next three-minute reset. A null entry falls through to the
	 * hasReady check.
	 */
	private void submitting(){
		TablePending tablePending = null;
		tablePending = manager.getSubmitting();
		if(tablePending!=null){
			if(tablePending.getNumberOfTimes()<TablePending.TABLE_PENDING_MAX_NUMBER){
				try {
					performPendingRequest(tablePending);
				} catch (Exception e) {
					// The exception is only logged, and the method still returns without reaching
					// ready2Submitting.
					JLog.e(e);
				}
				return;
			}else{
				printLog("提交次数：（" + tablePending.getRequest().getRequestID() + "）" + TablePending.TABLE_PENDING_MAX_NUMBER);
				manager.updatePendingForNetWorkError(tablePending);
			}
		}
		ready2Submitting();
	}
	
	private void performPendingRequest(final TablePending pendingInfo) throws Exception{
		CoreHttpPendingRequest pendingRequest = pendingInfo.getRequest();
		printLog("(" + pendingRequest.getRequestID() + ")" + pendingInfo.getTitle() + "&" + pendingInfo.getContent());
		
		String url = pendingRequest.getUrl();
		RequestParams params = new RequestParams();
		// The stored string parameters are copied into the request, and each key and value is
		// logged.
		if(pendingRequest.getParams()!=null&&!pendingRequest.getParams().isEmpty())
			for (Iterator<Map.Entry<String, String>> it = pendingRequest.getParams().entrySet().iterator(); it.hasNext();) {
				Entry<String, String> entry = it.next();
				params.put(entry.getKey(), entry.getValue());
				JLog.d("submit","(request:" + pendingRequest.getRequestID() + ")key=" + entry.getKey() + "/value=" + entry.getValue());
			}

		printLog("(" + pendingRequest.getRequestID() + ")" + url);
		//Exec type 12001 is sent as GET, everything else as POST
		if(pendingRequest.getExecType()==12001){
			GcgHttpClient.getInstance(this).get(url, params, new HttpResponseListener() {
				
				TablePending pending = pendingInfo;
				
				@Override
				public void onStart() {}
				
				@Override
				public void onFinish() {}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					returnSuccess(content, pending);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					returnFailure(content, pending);
				}
			});
		}else{
			// Maps each form field name to a local file path; every file must exist before the
			// POST is sent.
			HashMap<String, String> files = pendingRequest.getFiles();
			if(files!=null&&!files.isEmpty()){
				File file = null;
				for (Iterator<Map.Entry<String, String>> it = files.entrySet().iterator(); it.hasNext();) {
					Entry<String, String> entry = it.next();
					file = new File(entry.getValue());
					if(file.exists()){
						params.put(entry.getKey(), file);
					}else{
						// The first missing file removes the whole entry and restarts the chain,
						// so the request is never sent.
						removeLostImage(pendingInfo, entry.getValue());
						return;
					}
				}
			}
				
			GcgHttpClient.getInstance(this).post(url, params, new HttpResponseListener() {
				
				TablePending pending = pendingInfo;
				
				@Override
				public void onStart() {}
				
				@Override
				public void onFinish() {}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					returnSuccess(content, pending);
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					returnFailure(content, pending);
				}
			});
		}
	}
	
	/**
	 * Raises the entry's attempt count, then lets submitting pick the next entry.
	 */
	private void returnFailure(String content, TablePending pendingInfo){
		CoreHttpPendingRequest pendingRequest = pendingInfo.getRequest();
		printLog(pendingRequest.getRequestID() + "/onFailure:" + content);
		manager.updatePendingForNumberOfTimes(pendingInfo);
		submitting();
	}
	
	private void returnSuccess(String content, TablePending pendingInfo){
		CoreHttpPendingRequest pendingRequest = pendingInfo.getRequest();
		printLog(pendingRequest.getRequestID() + "/onSuccess:" + content);
		// After this step, an empty reply marks a server error, "200" removes the entry, and
		// anything else is parsed as JSON with a resultcode. Code 0000 removes the entry, 0001
		// marks a server error and 0002 a user error. Any other code, a missing resultcode or
		// invalid JSON leaves the entry as it was; the last two only log.
		content = PublicUtils.verifyReturnValue(content);

		if(TextUtils.isEmpty(content))
			manager.updatePendingForServerError(pendingInfo);
		else{
			try {
				if(content.equals("200")){
					//Accepted by the server, remove it from the queue
					manager.killPendingAndSendBroadcast(pendingInfo);
				}else{
					JSONObject jsonObject = new JSONObject(content);
					if(PublicUtils.isValid(jsonObject, "resultcode")){
						String resultcode = jsonObject.getString("resultcode");
						if(resultcode.equals("0000")){
							//Accepted by the server, remove it from the queue
							manager.killPendingAndSendBroadcast(pendingInfo);
						}else if(resultcode.equals("0001")){
							//Server-side error
							manager.updatePendingForServerError(pendingInfo);
						}else if(resultcode.equals("0002")){
							//User error
							manager.updatePendingForUserError(pendingInfo);
						}
					}else
						throw new Exception();
				}
			} catch (Exception e) {
				JLog.e(e);
			}
		}
		// Any successful HTTP reply shows the network works, so entries parked as network errors
		// are made ready again before the chain continues.
		manager.updateAllNetWorkErrorToReady();
		submitting();
	}

	//If pictures are lost, here to deal with it
	private void removeLostImage(TablePending pendingInfo, String url) throws Exception{
		CoreHttpPendingRequest pendingRequest = pendingInfo.getRequest();
		// The entry is removed before the chain restarts, so getSubmitting cannot return it again.
		manager.killPendingAndSendBroadcast(pendingInfo);
		printLog(pendingRequest.getRequestID() + ": Photo has been lost：" + url);
		submitting();
	}
	
	private void ready2Submitting(){
		// The chain continues while hasReady() returns true; otherwise the service stops.
		if(manager.hasReady())
			submitting();
		else{
			closeService();
			printLog("------end-------");
		}
	}
	
	private void closeService(){
		// stopSelf leads to onDestroy, which arms the three-minute alarm.
		stopSelf();
	}
	
	private void printLog(String content){
		JLog.d("submit", content);
	}
	
	@Override
	public void onDestroy() {
		//If Background submission is closed, then reactivate service
		startAlarm(intervalTime);
		super.onDestroy();
	}
}
