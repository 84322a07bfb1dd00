package com.solvovan.yhshxc.MeetingAgenda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvovan.android.view.TimeMeetingView;
import com.solvovan.yhshxc.R;

/**
 * Meeting room booking: the meeting time picked on MeeTingDateActivity ("time" extra, or picked
 * here) shown as text and as a band on the day's hour ruler.
 */
public class BookingMeetingRoom extends Activity implements View.OnClickListener {
	private static final int REQUEST_TIME = 1;
	private TextView tv_booking_time;
	private TimeMeetingView tmv_booking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_room);
		tv_booking_time = (TextView) findViewById(R.id.tv_booking_time);
		tmv_booking = (TimeMeetingView) findViewById(R.id.tmv_booking);
		tv_booking_time.setOnClickListener(this);
		findViewById(R.id.iv_back_booking).setOnClickListener(this);
		showTime(getIntent().getStringExtra("time"));
	}

	private void showTime(String time) {
		// "yyyy-MM-dd HH:mm:ss yyyy-MM-dd HH:mm:ss": the day, then HH:mm of start and end
		if (TextUtils.isEmpty(time) || time.length() < 39) {
			tv_booking_time.setText(R.string.meeting_pick_time);
			tmv_booking.setData(null);
			return;
		}
		tv_booking_time.setText(time.substring(0, 16) + "-" + time.substring(31, 36));
		tmv_booking.setData(new String[] { time.substring(11, 16) + "-" + time.substring(31, 36) });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back_booking) {
			finish();
		} else {
			startActivityForResult(new Intent(this, MeeTingDateActivity.class), REQUEST_TIME);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TIME && resultCode == RESULT_OK && data != null) {
			showTime(data.getStringExtra("time"));
		}
	}
}
