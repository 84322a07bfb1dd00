/*
 * Posts a new notice built from the title and content fields. On a '0000' result it stores the
 * returned notice as read, broadcasts BROADCAST_WECHAT_NOTICE and closes. Only the title is
 * required, and the submit button stays disabled while a request is running.
 */
package com.privaria.beauty.wechat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布公告: title and content go to the server; the notice it answers with is kept in the local
 * DB (read, since its author wrote it) and the notice list is told to refresh.
 */
public class CreateNoticeActivity extends AbsBaseActivity {

	private EditText et_notice_title;
	private EditText et_notice_content;
	private TextView btn_notice_submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wechat_create_notice);
		et_notice_title = (EditText) findViewById(R.id.et_notice_title);
		et_notice_content = (EditText) findViewById(R.id.et_notice_content);
		btn_notice_submit = (TextView) findViewById(R.id.btn_notice_submit);
		findViewById(R.id.ib_return_create_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_notice_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * The title is trimmed and must not be empty; the content is sent as typed and may be empty.
	 */
	private void submit() {
		String title = et_notice_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			ToastOrder.makeText(this, "请输入公告标题", Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		try {
			// The request body is one 'data' field holding JSON text with the title and the
			// content.
			params.put("data", new JSONObject().put("title", title)
					.put("content", et_notice_content.getText().toString()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Disabled until onFinish runs, so a second tap cannot post the notice again while the
		// first request is still running.
		btn_notice_submit.setEnabled(false);
		GcgHttpClient.getInstance(this).post(UrlInfo.doWeChatCreateNoticeInfo(this), params, new HttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// A result code other than '0000', or a reply that cannot be parsed or stored,
					// ends in 发布失败 and keeps the screen open.
					if (!"0000".equals(new JSONObject(content).getString("resultcode"))) {
						throw new Exception();
					}
					Notification notification = new WechatUtil(CreateNoticeActivity.this).parserSearchNotification(content, null);
					notification.setIsRead("1");
					new NotificationDB(CreateNoticeActivity.this).insert(notification);
					// The broadcast is sent only after the notice has been stored.
					sendBroadcast(new Intent("BROADCAST_WECHAT_NOTICE"));
					ToastOrder.makeText(CreateNoticeActivity.this, "发布成功", Toast.LENGTH_LONG).show();
					finish();
				} catch (Exception e) {
					ToastOrder.makeText(CreateNoticeActivity.this, "发布失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(CreateNoticeActivity.this, "发布失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
				// Re-enables the button once the request is over, so the user can try again.
				btn_notice_submit.setEnabled(true);
			}
		});
	}
}
