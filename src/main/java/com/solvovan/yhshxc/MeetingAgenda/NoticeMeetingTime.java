/*
 * Lets the user pick one of seven meeting reminder times and returns the choice to the calling
 * activity. onCreate tints the status bar and title bar with the theme color and sends every
 * option row and the back arrow to one click handler. onClick maps the tapped view to a label and
 * an index from 0 to 6, keeps both in fields, puts them into a result Intent with RESULT_OK, and
 * closes the screen.
 */
package com.solvovan.yhshxc.MeetingAgenda;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.ThemeColor;

public class NoticeMeetingTime extends Activity implements
        View.OnClickListener {
    /**
     * Label text of the chosen option.
     */
    private String select_notice;
    /**
     * Index of the chosen option, 0 for noticetime1 up to 6 for noticetime7.
     */
    private int select_type;
    private ImageView iv_back_noticemeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }
        setContentView(R.layout.noticemeeting);
        findViewById(R.id.noticetime1).setOnClickListener(this);
        findViewById(R.id.noticetime2).setOnClickListener(this);
        findViewById(R.id.noticetime3).setOnClickListener(this);
        findViewById(R.id.noticetime4).setOnClickListener(this);
        findViewById(R.id.noticetime5).setOnClickListener(this);
        findViewById(R.id.noticetime6).setOnClickListener(this);
        findViewById(R.id.noticetime7).setOnClickListener(this);
        iv_back_noticemeeting = (ImageView) findViewById(R.id.iv_back_noticemeeting);
        iv_back_noticemeeting.setOnClickListener(this);
        RelativeLayout title_view = (RelativeLayout) findViewById(R.id.title_view);
        ThemeColor.setBackGround(this, title_view);
    }

    @Override
    public void onClick(View view) {
        // Each case only records a choice; the result is built and sent after the switch.
        switch (view.getId()) {
            case R.id.iv_back_noticemeeting:
                finish();
                break;
            case R.id.noticetime1:
                select_notice = "无";
                select_type = 0;
                break;
            case R.id.noticetime2:
                select_notice = "会议开始时";
                select_type = 1;
                break;
            case R.id.noticetime3:
                select_notice = "提前5分钟";
                select_type = 2;
                break;
            // Example: tapping noticetime4 gives index 3 with the fifteen-minute label.
            case R.id.noticetime4:
                select_notice = "提前15分钟";
                select_type = 3;
                break;
            case R.id.noticetime5:
                select_notice = "提前30分钟";
                select_type = 4;
                break;
            case R.id.noticetime6:
                select_notice = "提前1个小时";
                select_type = 5;
                break;
            case R.id.noticetime7:
                select_notice = "提前1天";
                select_type = 6;
                break;
            default:
                break;
        }
        Intent intent = new Intent();
        // The label goes under the key "select_type" and the index under "select_type_int", so
        // callers must read these exact keys.
        intent.putExtra("select_type", select_notice);
        intent.putExtra("select_type_int", select_type);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
