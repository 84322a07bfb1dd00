/*
 * Screen that lets the user pick one of four repeat options and hands the choice back to the
 * activity that started it. onCreate tints the status bar (Lollipop and later) and the title bar
 * with the theme color, then makes this activity the click listener for the four option views and
 * the back arrow. onClick turns the tapped option into a label and an index, packs both into a
 * result intent and finishes.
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

public class RecycleTimesActivity extends Activity implements View.OnClickListener{

private ImageView iv_back_noticemeeting;
    private String select_notice;
    private int select_type;

    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor((this))), 0);
    }

    setContentView(R.layout.activity_recycletimes);
    findViewById(R.id.noticetime1).setOnClickListener(this);
    findViewById(R.id.noticetime2).setOnClickListener(this);
    findViewById(R.id.noticetime3).setOnClickListener(this);
    findViewById(R.id.noticetime4).setOnClickListener(this);

    iv_back_noticemeeting = (ImageView) findViewById(R.id.iv_back_noticemeeting);
    iv_back_noticemeeting.setOnClickListener(this);

    RelativeLayout title_view = (RelativeLayout) findViewById(R.id.title_view);
    ThemeColor.setBackGround(this, title_view);
}

    @Override
    public void onClick(View view) {
    switch (view.getId()) {
                //返回
        case R.id.iv_back_noticemeeting:
            finish();
            break;
        // The options map in order to indices 0 to 3, so noticetime1 gives 0 and noticetime4 gives
        // 3. The caller reads the index from "select_type_int" and the label text from
        // "select_type".
        case R.id.noticetime1:
            select_notice = "永不重复";
            select_type = 0;
            break;
        case R.id.noticetime2:
            select_notice = "每天";
            select_type = 1;
            break;
        case R.id.noticetime3:
            select_notice = "每周";
            select_type = 2;
            break;
        case R.id.noticetime4:
            select_notice = "每月";
            select_type = 3;
            break;
    }
    // Both extras come from the fields set in the switch above. Returning RESULT_OK is what
    // signals the caller to read them.
    Intent intent = new Intent();
    intent.putExtra("select_type", select_notice);
    intent.putExtra("select_type_int", select_type);
    setResult(RESULT_OK, intent);
    finish();
    }
}
