/*
 * Shows the user's leave requests and sends new ones. onCreate binds the five inputs and one
 * ArrayAdapter, fills the adapter from the AskForLeaveInfoDB cache, then calls queryLeaves, whose
 * server answer, parsed by LeaveUtils, replaces the rows. A submit posts the form with the phone
 * number; on result 0000 the inputs are cleared and queryLeaves runs again so the new request
 * appears. show is the adapter's only writer, so the adapter must exist before its first call.
 */
package com.privaria.beauty.attendance.leave;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我发起的: hands in a leave request and lists the user's requests with the state of their
 * approval. The list comes from the server through LeaveUtils, which keeps it in AF_LEAVE_INFO; the
 * cached list shows until the server answers.
 */
public class InitiateLeaveActivity extends AbsBaseActivity {

	private EditText et_leave_name, et_leave_start, et_leave_end, et_leave_days, et_leave_marks;
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initiate_leave);
		et_leave_name = (EditText) findViewById(R.id.et_leave_name);
		et_leave_start = (EditText) findViewById(R.id.et_leave_start);
		et_leave_end = (EditText) findViewById(R.id.et_leave_end);
		et_leave_days = (EditText) findViewById(R.id.et_leave_days);
		et_leave_marks = (EditText) findViewById(R.id.et_leave_marks);
		// Backed by a growable ArrayList, since an ArrayAdapter over a fixed array throws on add
		// and clear.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.lv_leave)).setAdapter(adapter);
		// Registers the activity itself, so a tap on submit arrives in onClick below; back gets
		// its own listener.
		findViewById(R.id.btn_leave_submit).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Cached rows appear at once and stay visible if the server query fails.
		show(new AskForLeaveInfoDB(this).findAllLeaves());
		queryLeaves();
	}

	private void show(List<AskForLeaveInfo> infos) {
		// Clearing first makes each call a full replacement, so showing the cache and then the
		// server list never doubles the rows.
		adapter.clear();
		for (AskForLeaveInfo info : infos) {
			// For leaveName 事假, start S, end E, days 2 and statusName 待审 the row reads "事假  S ~ E
			// 2天  待审".
			adapter.add(info.getLeaveName() + "  " + info.getStartTime() + " ~ " + info.getEndTime() + "  "
					+ info.getDays() + "天  " + info.getStatusName());
		}
		adapter.notifyDataSetChanged();
	}

	private void queryLeaves() {
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		GcgHttpClient.getInstance(this).post(UrlInfo.askForLeaveInfo(this), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// A result code other than 0000, a missing resultcode or content that is not
					// JSON all end in the catch, which shows 数据异常 and leaves the current rows.
					if (!"0000".equals(json.getString("resultcode"))) {
						throw new Exception();
					}
					LeaveUtils utils = new LeaveUtils(InitiateLeaveActivity.this);
					show(utils.paseLeaveInfos(json.optJSONArray("data"), true));
				} catch (Exception e) {
					ToastOrder.makeText(InitiateLeaveActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(InitiateLeaveActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The submit button: kind, start and end are required. */
	@Override
	public void onClick(View v) {
		// Only the submit button is handled here; any other view passed in is ignored.
		if (v.getId() != R.id.btn_leave_submit) {
			return;
		}
		String name = et_leave_name.getText().toString().trim();
		String start = et_leave_start.getText().toString().trim();
		String end = et_leave_end.getText().toString().trim();
		// Inputs are trimmed first, so blanks alone count as empty; days and marks are optional
		// and may be sent as empty strings.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			ToastOrder.makeText(this, "请填写请假类型和起止时间", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("leaveName", name);
		params.put("startTime", start);
		params.put("endTime", end);
		params.put("days", et_leave_days.getText().toString().trim());
		params.put("marks", et_leave_marks.getText().toString().trim());
		params.put("msgKey", PublicUtils.chatMsgKey(this));
		GcgHttpClient.getInstance(this).post(UrlInfo.submitLeaveInfo(this), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					if (!"0000".equals(new JSONObject(content).getString("resultcode"))) {
						throw new Exception();
					}
					ToastOrder.makeText(InitiateLeaveActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					// Inputs are cleared only after a 0000 result, so a failed or unreachable
					// submit keeps what the user typed for a retry.
					et_leave_name.setText("");
					et_leave_start.setText("");
					et_leave_end.setText("");
					et_leave_days.setText("");
					et_leave_marks.setText("");
					queryLeaves();
				} catch (Exception e) {
					ToastOrder.makeText(InitiateLeaveActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(InitiateLeaveActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
