package com.privaria.beauty.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.attendance.calendar.CalendarCardPopupWindow;
import com.privaria.beauty.utility.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * 排班: one person's shift on one day. The person, the first day and the days' shifts ("array", a
 * JSON array of {date, shift, time}) come from SearchSchedulingActivity; the calendar pop-up picks
 * another day, the search button finds another schedule.
 */
public class SchedulingActivity extends AbsBaseActivity {

	private String name;
	/** yyyy-MM-dd */
	private String date = DateUtil.dateToDateString(new Date(), DateUtil.DATE);
	private JSONArray array = new JSONArray();
	private TextView tv_name, tv_date, tv_shift;
	private CalendarCardPopupWindow calendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_scheduling);
		tv_name = (TextView) findViewById(R.id.tv_scheduling_name);
		tv_date = (TextView) findViewById(R.id.tv_scheduling_date);
		tv_shift = (TextView) findViewById(R.id.tv_scheduling_shift);
		findViewById(R.id.btn_scheduling_date).setOnClickListener(this);
		findViewById(R.id.btn_scheduling_search).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		try {
			if (intent.getStringExtra("array") != null) {
				array = new JSONArray(intent.getStringExtra("array"));
			}
		} catch (Exception e) {
			array = new JSONArray();
		}
		tv_name.setText(name == null ? "" : name);
		setDate(intent.getStringExtra("date") == null ? date : intent.getStringExtra("date"));
	}

	/**
	 * The day to show (yyyy-MM-dd, or the calendar's yyyy/MM/dd); before the screen is created it
	 * is only kept.
	 */
	public void setDate(String date) {
		if (TextUtils.isEmpty(date)) {
			return;
		}
		this.date = date.replace('/', '-');
		if (tv_date == null) {
			return;
		}
		tv_date.setText(this.date);
		String shift = "无排班";
		for (int i = 0; i < array.length(); i++) {
			JSONObject day = array.optJSONObject(i);
			if (day != null && this.date.equals(day.optString("date"))) {
				shift = day.optString("shift") + "  " + day.optString("time");
			}
		}
		tv_shift.setText(shift);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_scheduling_date) {
			if (calendar == null) {
				calendar = new CalendarCardPopupWindow(this);
				calendar.setSchedulingActivity(this);
			}
			calendar.setUpdateDate(date.replace('-', '/'));
			calendar.show();
		} else if (id == R.id.btn_scheduling_search) {
			startActivity(new Intent(this, SearchSchedulingActivity.class));
			finish();
		} else if (id == R.id.back) {
			finish();
		}
	}
}
