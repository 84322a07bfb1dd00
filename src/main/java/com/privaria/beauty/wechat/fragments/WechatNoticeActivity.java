/*
 * Shows one locally stored notice in detail and lets the user add it to or remove it from
 * favourites. onCreate looks up the notice in NotificationDB by the "noticeId" intent extra and
 * binds the views. If the notice is found, it posts a read receipt when the notice isn't marked
 * read, then requests the full details, which WechatUtil merges into the shared notification field
 * and initData renders. The favourite button posts to one follow endpoint with action "c" or "d",
 * chosen from isNoticed. Each server reply counts as success only when its resultcode is "0000";
 * the shared field and its database row change only then.
 */
package com.privaria.beauty.wechat.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.view.NoticeFujianView;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详细界面
 */
public class WechatNoticeActivity extends AbsBaseActivity {
	/** 返回按钮 */
	private TextView ib_return_notice;
	/** 添加（取消）收藏按钮 */
	private TextView ib_shoucang;
	/** 通知标题 */
	private TextView tv_item_name;
	/** 通知内容 */
	private TextView tv_item_context;
	/** 附件LL容器 */
	private LinearLayout ll_fujian;
	/** 通知详细数据对象 */
	private Notification notification;
	/** 发布单位及发布人 */
	private TextView tv_name;
	/** 发布时间 */
	private TextView tv_time;
	private MyProgressDialog progressDialog;
	/** 封装的附件类 */
	private NoticeFujianView view;
	/**
	 * Local store for notices; every server-confirmed change to the notification field is written
	 * back through it.
	 */
	private NotificationDB notificationDB;
	/**
	 * Merges the detail response into the existing Notification in initNotice.
	 */
	private WechatUtil util;

	/**
	 * Shared by the return and favourite buttons; it dispatches on the clicked view's id.
	 */
	private View.OnClickListener listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_return_notice:// 返回

				finish();
				break;
			case R.id.ib_shoucang:// 添加（取消）收藏
				// The field is null when no stored row matched the id, so the favourite button
				// then does nothing.
				if (null == notification) {
					break;
				}
				// "1" means the notice is already a favourite, so a click removes it; any other
				// value makes the click add it.
				if (notification.getIsNoticed().equals("1")) {
					canselSC();
				} else {
					shouCang();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_notice_item);
		notificationDB = new NotificationDB(this);
		util = new WechatUtil(this);
		// A missing extra gives id 0; if no row matches, the screen keeps its empty layout and no
		// request is sent.
		int noticeId = getIntent().getIntExtra("noticeId", 0);
		notification = notificationDB.findNotifacationById(noticeId);

		// Views must be bound before the detail callback runs, because initData writes into them.
		initWidget();
		if (null != notification) {

			if (!"1".equals(notification.getIsRead())) {// 不为已读、需要提交到服务端【已读】

				// The local isRead flag becomes "1" only after the server answers "0000", not
				// here.
				readingInfo(noticeId);
			}

			// Saves the row as loaded, before either request has replied.
			notificationDB.updateNotification(notification);
			// Details are fetched from the server every time the screen opens, not only the first
			// time.
			initNotice(noticeId);

		}

	}

	/**
	 * 阅读后操作(网络请求)
	 */

	private void readingInfo(int noticeId) {

		String url = UrlInfo.doWeChatNoticePersonInfo(this);
		GcgHttpClient.getInstance(this).post(url, paramsInfo(noticeId),

		new HttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d("alin", "content:" + content);

				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing resultcode makes getString throw, which lands in the same empty
					// catch as a non-"0000" code.
					String resultcode = jsonObject.getString("resultcode");
					if ("0000".equals(resultcode)) {
						notification.setIsRead("1");
						notificationDB.updateNotification(notification);
					} else {
						// Thrown only to reach the catch; a failed read receipt is silent, unlike
						// the toasts in the other requests.
						throw new Exception();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}

	/**
	 * 阅读后操作 (网络请求)的参数
	 */
	private RequestParams paramsInfo(int noticeId) {
		RequestParams params = new RequestParams();

		params.put("noticeId", noticeId);
		JLog.d("alin", "params:" + params.toString());
		return params;
	}

	/**
	 * 请求通知详细信息
	 * 
	 * @param noticeId
	 *            通知id
	 */
	private void initNotice(int noticeId) {

		String url = UrlInfo.WeChatNoticeInfo(this);
		GcgHttpClient.getInstance(this).post(url, params(noticeId),

		new HttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d("alin", "content:" + content);

				try {
					JSONObject jsonObject = new JSONObject(content);
					String resultcode = jsonObject.getString("resultcode");

					if ("0000".equals(resultcode)) {
						// The parser receives the current object, and its result replaces the
						// field, so later favourite toggles act on the merged data.
						notification = util.parserSearchNotification(content,
								notification);
						initData(notification);
					} else {
						throw new Exception();
					}

				} catch (Exception e) {
					// Reached on malformed JSON, a non-"0000" code, or any exception thrown while
					// initData renders.
					ToastOrder.makeText(WechatNoticeActivity.this, "加载失败",
							Toast.LENGTH_LONG).show();

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d("alin", "failure");
				ToastOrder.makeText(WechatNoticeActivity.this, "加载失败",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 传递的参数
	 * 
	 * @param noticeId
	 *            请求参数
	 * @return 返回请求参数
	 */
	private RequestParams params(int noticeId) {
		RequestParams params = new RequestParams();

		params.put("noticeId", noticeId);
		JLog.d("alin", "params:" + params.toString());
		return params;
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		ib_return_notice = (TextView) findViewById(R.id.ib_return_notice);
		ib_shoucang = (TextView) findViewById(R.id.ib_shoucang);
		tv_item_name = (TextView) findViewById(R.id.tv_item_name);
		tv_item_context = (TextView) findViewById(R.id.tv_item_context);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_item_time);
		ll_fujian = (LinearLayout) findViewById(R.id.ll_fujian);

		ib_return_notice.setOnClickListener(listner);
		ib_shoucang.setOnClickListener(listner);
	}

	/**
	 * 初始化数据
	 * 
	 * @param notification
	 *            通知数据对象
	 */
	@SuppressLint("NewApi")
	private void initData(Notification notification) {
		if (null != notification) {
			tv_item_name.setText(notification.getTitle());
			if (!TextUtils.isEmpty(notification.getContent())) {
				// Two full-width spaces indent the first line of the body as a paragraph.
				tv_item_context.setText("　　" + notification.getContent());
			} else {
				tv_item_context.setText("");
			}
			// For org "A" and creator "B" this shows "A(B)"; a null part is printed as the text
			// "null".
			tv_name.setText(notification.getCreateOrg() + "("
					+ notification.getCreater() + ")");
			String time = notification.getCreateDate();
			if (!TextUtils.isEmpty(time)) {
				// Keeps only the text before the first space, so a "yyyy-MM-dd HH:mm:ss" value
				// shows just its date part.
				String[] ts = time.split(" ");
				tv_time.setText(ts[0]);
			} else {
				tv_time.setText("");
			}

			setFujian(notification);
			if (notification.getIsNoticed().equals("1")) {
				// setBackground needs API 16; older devices use the deprecated
				// setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					ib_shoucang.setBackground(getResources().getDrawable(
							R.drawable.wechat_yishoucang));
				} else {
					ib_shoucang.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.wechat_yishoucang));
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					ib_shoucang.setBackground(getResources().getDrawable(
							R.drawable.wechat_focus_m));
				} else {
					ib_shoucang.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.wechat_focus_m));
				}
			}

		}

	}

	/**
	 * 把附件添加到附件的容器里
	 * 
	 * @param notification
	 *            数据对象
	 */
	private void setFujian(Notification notification) {
		// Clearing first means rendering again never duplicates attachment rows.
		ll_fujian.removeAllViews();
		try {
			if (null != notification) {
				String attachment = notification.getAttachment();

				if (!TextUtils.isEmpty(attachment)) {
					// The attachment text is a JSON object whose keys are display names and whose
					// values are file URLs.
					JSONObject attObj = new JSONObject(attachment);
					Iterator<String> iterator = attObj.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String url = attObj.getString(key);
						// Entries ending in .zip or .rar are skipped; each other entry gets its
						// own NoticeFujianView row.
						if (url.endsWith(".zip") || url.endsWith(".rar")) {
							continue;
						} else {
							NoticeFujianView attView = new NoticeFujianView(this);
							attView.setAttachmentData(key, url);
							ll_fujian.addView(attView.getView());
						}
					}
				}
			}

		} catch (Exception e) {
			// A parse error stops the loop, so rows added before it stay visible and the rest are
			// dropped.
			e.printStackTrace();
		}

	}

	/**
	 * 取消收藏请求
	 */
	private void canselSC() {

		// Adding and cancelling share this endpoint; only the action field in paramsCancel or
		// params() tells them apart.
		String url = UrlInfo.doWeChatFollowInfo(this);
		GcgHttpClient.getInstance(this).post(url, paramsCancel(),

		new HttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d("alin", "content:" + content);

				try {
					JSONObject jsonObject = new JSONObject(content);
					String resultcode = jsonObject.getString("resultcode");
					if ("0000".equals(resultcode)) {
						// Local state is changed only after the server confirms, so a failed
						// request leaves the button and row unchanged.
						notification.setIsNoticed("0");
						notificationDB.updateNotification(notification);
						// Notifies receivers registered for BROADCAST_WECHAT_FOCUS that the
						// favourite state changed.
						sendBroadcast(new Intent("BROADCAST_WECHAT_FOCUS"));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							ib_shoucang.setBackground(getResources()
									.getDrawable(R.drawable.wechat_focus_m));
						} else {
							ib_shoucang.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.wechat_focus_m));
						}
						ToastOrder.makeText(WechatNoticeActivity.this, "已取消收藏",
								Toast.LENGTH_LONG).show();
					} else {
						throw new Exception();
					}

				} catch (Exception e) {
					ToastOrder.makeText(WechatNoticeActivity.this, "取消失败",
							Toast.LENGTH_LONG).show();

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d("alin", "failure");
				ToastOrder.makeText(WechatNoticeActivity.this, "取消失败",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 取消收藏参数
	 */
	private RequestParams paramsCancel() {
		// Builds the removal request; the favourite-adding params() differs only in its action
		// value.
		RequestParams params = new RequestParams();

		JSONObject dObject = new JSONObject();
		try {
			// A JSONException is only logged, so the request is still sent with whatever fields
			// were put before it.
			dObject.put("followId", notification.getNoticeId());
			dObject.put("type", "2");// 2为通知
			dObject.put("action", "d");// d删除c插入

		} catch (JSONException e) {

			e.printStackTrace();
		}
		// The server gets a single form field, "data", whose value is the JSON text built above.
		params.put("data", dObject.toString());
		JLog.d("alin", "params:" + params.toString());
		return params;
	}

	/**
	 * 收藏请求
	 */
	private void shouCang() {
		// Called only when isNoticed isn't "1"; on success it sets the flag to "1" so the next
		// click cancels.
		String url = UrlInfo.doWeChatFollowInfo(this);
		GcgHttpClient.getInstance(this).post(url, params(),

		new HttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, String content) {
				JLog.d("alin", "content:" + content);

				try {
					JSONObject jsonObject = new JSONObject(content);
					String resultcode = jsonObject.getString("resultcode");
					if ("0000".equals(resultcode)) {
						// Updates the shared object first, so the database row written next
						// carries the new flag.
						notification.setIsNoticed("1");
						notificationDB.updateNotification(notification);
						sendBroadcast(new Intent("BROADCAST_WECHAT_FOCUS"));
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							ib_shoucang.setBackground(getResources()
									.getDrawable(R.drawable.wechat_yishoucang));
						} else {
							ib_shoucang.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.wechat_yishoucang));
						}

						// This toast is shown only on a "0000" reply; every other outcome shows
						// the failure toast below.
						ToastOrder.makeText(WechatNoticeActivity.this, "收藏成功",
								Toast.LENGTH_LONG).show();
					} else {
						throw new Exception();
					}

				} catch (Exception e) {
					ToastOrder.makeText(WechatNoticeActivity.this, "收藏失败",
							Toast.LENGTH_LONG).show();

				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				JLog.d("alin", "failure");
				ToastOrder.makeText(WechatNoticeActivity.this, "收藏失败",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 收藏的参数
	 */
	private RequestParams params() {
		// This no-argument overload builds the favourite body, while params(int) builds the detail
		// request; both are named params.
		RequestParams params = new RequestParams();

		JSONObject dObject = new JSONObject();
		try {
			dObject.put("followId", notification.getNoticeId());
			dObject.put("type", "2");// 2为通知
			// "c" asks the server to insert the follow record, whereas paramsCancel sends "d" to
			// delete it.
			dObject.put("action", "c");// d删除c插入

		} catch (JSONException e) {

			e.printStackTrace();
		}
		params.put("data", dObject.toString());
		JLog.d("alin", "params:" + params.toString());
		return params;
	}

}
