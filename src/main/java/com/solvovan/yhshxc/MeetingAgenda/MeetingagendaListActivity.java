/*
 * Fetches the schedule for the company and user stored in shared preferences and parses the
 * response with Gson. The entries are shown through SchJumpAdapter. The empty label is shown when
 * the parsed list is empty, and a failed request only shows a toast.
 */
package com.solvovan.yhshxc.MeetingAgenda;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.MeetingAgenda.adapter.SchJumpAdapter;
import com.solvovan.yhshxc.MeetingAgenda.bo.Schedule;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/** 会议议程: all the meetings and schedule entries the user set up or takes part in, in time order. */
public class MeetingagendaListActivity extends Activity {
	private ListView lv_meetingagenda;
	private TextView tv_meetingagenda_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetingagenda_list);
		lv_meetingagenda = (ListView) findViewById(R.id.lv_meetingagenda);
		tv_meetingagenda_empty = (TextView) findViewById(R.id.tv_meetingagenda_empty);
		findViewById(R.id.iv_back_meetingagenda).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The user and company come from shared preferences; the third argument is passed as an
		// empty string.
		SharedPreferencesUtil sh = SharedPreferencesUtil.getInstance(this);
		ApiRequestMethods.getschedule(this, sh.getCompanyId(), sh.getUserId(), "",
				new ApiRequestFactory.HttpCallBackListener() {
					@Override
					public void onSuccess(String data, String urlStr, int requestType) {
						// Starts empty so the empty-label check below still works when parsing
						// throws or any level of the response is null.
						List<Schedule.DataBeanX.DataBean> list = new ArrayList<Schedule.DataBeanX.DataBean>();
						try {
							Schedule schedule = new Gson().fromJson(data, Schedule.class);
							// A null at any level (top object, data, inner data) leaves the list
							// empty instead of throwing.
							if (schedule != null && schedule.getData() != null && schedule.getData().getData() != null) {
								list = schedule.getData().getData();
							}
							// The adapter is set even for an empty list.
							lv_meetingagenda.setAdapter(new SchJumpAdapter(MeetingagendaListActivity.this, list));
						} catch (Exception e) {
							// The error is only reported here; the empty label is still updated
							// below.
							Toast.makeText(MeetingagendaListActivity.this, R.string.meeting_load_failed, Toast.LENGTH_SHORT).show();
						}
						tv_meetingagenda_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void failure(Call request, Exception e, int requestType) {
						// On request failure the list and the empty label keep whatever state they
						// had.
						Toast.makeText(MeetingagendaListActivity.this, R.string.meeting_load_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
