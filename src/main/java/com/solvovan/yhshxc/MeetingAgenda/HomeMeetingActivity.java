/*
 * Menu screen for meetings: four rows open other screens and the back icon closes this one. The
 * time row opens a date screen for a result, and onActivityResult takes the time it returns and
 * opens the room-booking screen with it. Booking can therefore start either from the rooms row or
 * from a chosen time.
 */
package com.solvovan.yhshxc.MeetingAgenda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvovan.yhshxc.MeetingAgenda.view.calendar.AgendaPlanActivty;
import com.solvovan.yhshxc.R;

public class HomeMeetingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_back_bookdetails;
    private RelativeLayout btn_meeting_time,btn_meeting_hys,btn_meeting_ric,btn_meeting_jy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_meeting);
        initView();
    }

    /**
     * The casts rely on these ids being one ImageView and four RelativeLayouts in
     * activity_home_meeting; this activity handles every one of their clicks.
     */
    private void initView() {
        iv_back_bookdetails = (ImageView)findViewById(R.id.iv_back_bookdetails);
        btn_meeting_time = (RelativeLayout) findViewById(R.id.btn_meeting_time);
        btn_meeting_hys  = (RelativeLayout) findViewById(R.id.btn_meeting_hys);
        btn_meeting_ric  = (RelativeLayout) findViewById(R.id.btn_meeting_ric);
        btn_meeting_jy  = (RelativeLayout) findViewById(R.id.btn_meeting_jy);
        btn_meeting_time.setOnClickListener(this);
        btn_meeting_hys.setOnClickListener(this);
        btn_meeting_ric.setOnClickListener(this);
        btn_meeting_jy.setOnClickListener(this);
        iv_back_bookdetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Has no break, so after starting the list screen control falls into the back case
            // below.
            case R.id.btn_meeting_jy:
                intent = new Intent(HomeMeetingActivity.this, MeetingagendaListActivity.class);
                startActivity(intent);
                // 打开列表后同时关闭本页
            case R.id.iv_back_bookdetails:
                finish();
                break;
            case R.id.btn_meeting_time:
                intent = new Intent(HomeMeetingActivity.this, MeeTingDateActivity.class);
                // Request code 1 is the one onActivityResult matches to forward the chosen time.
                startActivityForResult(intent,1);
                break;
            case R.id.btn_meeting_hys:
                intent = new Intent(HomeMeetingActivity.this, BookingMeetingRoom.class);
                startActivity(intent);
                break;
            case R.id.btn_meeting_ric:
                intent = new Intent(HomeMeetingActivity.this, AgendaPlanActivty.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a non-null result is forwarded; resultCode is not checked, so any returned
                // intent starts booking, and the time extra is null if it was not set.
                if (data!=null){
                    Intent intent = new Intent(HomeMeetingActivity.this, BookingMeetingRoom.class);
                    intent.putExtra("time",data.getStringExtra("time"));
                    startActivity(intent);
                }

                break;

            default:
                break;
        }

    }
}
