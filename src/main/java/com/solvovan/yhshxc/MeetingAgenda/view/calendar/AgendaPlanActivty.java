/*
 * Shows one day's schedule entries, starting from today and moved a day at a time by the prev and
 * next buttons. Every load() fetches the chosen day from the server and passes the JSON to show(),
 * which parses it and fills the list. The day label doubles as shared state: it is set before the
 * request is sent, and each answer is checked against it. The application-wide meeting handler is
 * taken over in onCreate and released in onDestroy, so a message 100 from elsewhere reloads
 * whatever day is on screen.
 */
package com.solvovan.yhshxc.MeetingAgenda.view.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.solvovan.yhshxc.MeetingAgenda.BuildingNewAgenda;
import com.solvovan.yhshxc.MeetingAgenda.adapter.SchJumpAdapter;
import com.solvovan.yhshxc.MeetingAgenda.bo.Schedule;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * 日程: one day's schedule entries as a timeline (SchJumpAdapter), days back and forth, and a new
 * entry (BuildingNewAgenda, which tells this screen through the application's meeting handler,
 * message 100, to load the day again).
 */
public class AgendaPlanActivty extends Activity implements View.OnClickListener {
	/**
	 * The day on screen, starting at the moment the screen is built; only its date part reaches
	 * the request.
	 */
	private final Calendar day = Calendar.getInstance();
	private TextView tv_agenda_day;
	private TextView tv_agenda_empty;
	private ListView lv_agenda;

	/**
	 * Runs on the main thread, so load() may touch the views directly when message 100 arrives.
	 */
	private final Handler meetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				load();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_plan);
		tv_agenda_day = (TextView) findViewById(R.id.tv_agenda_day);
		tv_agenda_empty = (TextView) findViewById(R.id.tv_agenda_empty);
		lv_agenda = (ListView) findViewById(R.id.lv_agenda);
		findViewById(R.id.iv_back_agenda).setOnClickListener(this);
		findViewById(R.id.tv_agenda_add).setOnClickListener(this);
		findViewById(R.id.tv_agenda_prev).setOnClickListener(this);
		findViewById(R.id.tv_agenda_next).setOnClickListener(this);
		// Must come before anything can post message 100, or the reload request would reach no
		// one.
		BestGirlApp.getInstance().setMeetHandler(meetHandler);
		load();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handler only while it is still this screen's, so a newer screen that
		// registered its own handler keeps it.
		if (BestGirlApp.getInstance().getMeetHandler() == meetHandler) {
			BestGirlApp.getInstance().setMeetHandler(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_agenda:
			finish();
			break;
		case R.id.tv_agenda_add:
			startActivity(new Intent(this, BuildingNewAgenda.class));
			break;
		case R.id.tv_agenda_prev:
			// Calendar.add carries across month and year ends; going back one day from the first
			// of a month gives the last day of the month before.
			day.add(Calendar.DAY_OF_MONTH, -1);
			load();
			break;
		case R.id.tv_agenda_next:
			day.add(Calendar.DAY_OF_MONTH, 1);
			load();
			break;
		default:
			break;
		}
	}

	private void load() {
		// A fixed US locale keeps the digits ASCII whatever the device language, so the date sent
		// matches the server's yyyy-MM-dd form.
		final String dataday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
		// Set before the request so the check in onSuccess can compare the answer's day with the
		// day now shown.
		tv_agenda_day.setText(dataday);
		SharedPreferencesUtil sh = SharedPreferencesUtil.getInstance(this);
		ApiRequestMethods.getschedule(this, sh.getCompanyId(), sh.getUserId(), dataday,
				new ApiRequestFactory.HttpCallBackListener() {
					@Override
					public void onSuccess(String data, String urlStr, int requestType) {
						// an answer for a day no longer shown (days changed meanwhile) is dropped
						if (dataday.equals(tv_agenda_day.getText().toString())) {
							show(data);
						}
					}

					@Override
					public void failure(Call request, Exception e, int requestType) {
						// A failure shows a toast but keeps the list and label as they were.
						Toast.makeText(AgendaPlanActivty.this, R.string.meeting_load_failed, Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void show(String data) {
		// Starts empty so that null parts of the answer, or a parse error, still leave an empty
		// list and show the empty label.
		List<Schedule.DataBeanX.DataBean> list = new ArrayList<Schedule.DataBeanX.DataBean>();
		try {
			Schedule schedule = new Gson().fromJson(data, Schedule.class);
			// Gson returns null for empty input and leaves absent JSON fields null, so each level
			// is checked before use.
			if (schedule != null && schedule.getData() != null && schedule.getData().getData() != null) {
				list = schedule.getData().getData();
			}
			lv_agenda.setAdapter(new SchJumpAdapter(this, list));
		} catch (Exception e) {
			Toast.makeText(this, R.string.meeting_load_failed, Toast.LENGTH_SHORT).show();
		}
		// Runs after the try block, so the empty label is updated whether parsing worked or
		// failed.
		tv_agenda_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
