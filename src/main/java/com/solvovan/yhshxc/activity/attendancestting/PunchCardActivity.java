/*
 * Edits one of two punch-card reminders, chosen by the "title" extra: the clock-in reminder uses
 * the go_* keys and the clock-out reminder uses the up_* keys in the "click" preferences. initView
 * fills in the time, the repeat text and the vibrate switch from those keys. The time picker and
 * the two repeat popups change the values on screen and the hour and minute fields. The confirm
 * button then writes everything through one shared editor and returns to AttendanceSttingActivity.
 * The custom weekday popup puts its choice into that same editor, so the choice reaches disk only
 * when the confirm button commits.
 */
package com.solvovan.yhshxc.activity.attendancestting;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvovan.yhshxc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnCheckedChangeListener itself so the seven weekday boxes in the custom repeat popup
 * can share one handler.
 */
public class PunchCardActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{

    @BindView(R.id.cencel)
    TextView cencel;
    @BindView(R.id.attendance_title)
    TextView attendanceTitle;
    @BindView(R.id.ensure)
    TextView ensure;
    @BindView(R.id.title_view)
    RelativeLayout titleView;
    @BindView(R.id.open_setting)
    RelativeLayout openSetting;
    @BindView(R.id.tx_time)
    RelativeLayout txTime;
    @BindView(R.id.time_clock)
    TextView timeClock;
    @BindView(R.id.setting_cl)
    TextView settingCl;
    /**
     * Outer repeat-choice popup, kept as a field so the custom-days popup can close it when it is
     * dismissed.
     */
    private PopupWindow popupWindows;
    /**
     * Weekday boxes in the custom popup: one_day through six_day map to the stored codes "2"
     * through "7", and seven_day maps to "1".
     */
    private CheckBox one_day;
    private CheckBox two_day;
    private CheckBox three_day;
    private CheckBox four_day;
    private CheckBox five_day;
    private CheckBox six_day;
    private CheckBox seven_day;
    private String title;
    @BindView(R.id.vibratior_kg)
    Switch vibratiorKg;
    /**
     * Mirrors the vibrate switch through its listener and is saved by PanDu; it starts false.
     */
    private boolean Switchzt;
    /**
     * Preferences file "click", which RingActivity and RingReceived also read.
     */
    private SharedPreferences clicltime;
    /**
     * One editor shared by PanDu and the custom popup, so values the popup puts wait for PanDu's
     * commit.
     */
    private SharedPreferences.Editor edit;
    /**
     * Hour from the last confirmed time picker; with minis it stays 0 if the picker is never
     * confirmed, and PanDu saves those zeros.
     */
    private int house;
    private int minis;
    /**
     * Comma-separated weekday codes read back from preferences each time the custom popup opens.
     */
    private String customize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card);
        ButterKnife.bind(this);
        // Preferences and editor must exist before initView, which reads from them.
        clicltime = getSharedPreferences("click", MODE_PRIVATE);
        edit = clicltime.edit();
        initView();

    }

    private void initView() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");

        attendanceTitle.setText(title);

        // The listener is set before setChecked below, so loading a stored true value also sets
        // Switchzt. A stored false leaves the unchecked switch unchanged, and Switchzt is already
        // false.
        vibratiorKg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //监听按钮状态
                Switchzt = isChecked;
            }
        });
        // A title other than the two reminder titles loads nothing and leaves the layout's
        // defaults. A missing key shows the text "null" and a checked switch.
        switch (title) {
            case "上班打卡提醒":
                String go_off = clicltime.getString("go_off", "null");
                settingCl.setText(go_off);
                String go_time = clicltime.getString("go_time", "null");
                timeClock.setText(go_time);
                boolean go_zd = clicltime.getBoolean("go_zd", true);
                vibratiorKg.setChecked(go_zd);
                break;
            case "下班打卡提醒":
                String up_off = clicltime.getString("up_off", "null");
                settingCl.setText(up_off);
                String up_time = clicltime.getString("up_time", "null");
                timeClock.setText(up_time);
                boolean up_zd = clicltime.getBoolean("up_zd", true);
                vibratiorKg.setChecked(up_zd);
                break;
        }

    }


    /**
     * Cancel returns to the settings screen without saving, ensure saves, and the other two rows
     * open the repeat popup or the time picker.
     */
    @OnClick({R.id.cencel, R.id.ensure, R.id.open_setting, R.id.tx_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cencel:
                startActivity(new Intent(PunchCardActivity.this,AttendanceSttingActivity.class));
                finish();
                break;
            case R.id.ensure:
                //判断
                PanDu();
                break;
            case R.id.open_setting://重复
                SettingClock();
                break;
            case R.id.tx_time://时间
                SettingTime();
                break;
        }
    }


    //判断
    private void PanDu() {
        // Each branch writes the repeat text, the vibrate flag, the displayed time and the numeric
        // hour and minute under its prefix, commits synchronously, then goes back to
        // AttendanceSttingActivity and closes this screen. RingReceived later matches the saved
        // displayed time against the clock.
        switch (title) {
            //储存上班数据
            case "上班打卡提醒":
                edit.putString("go_off", settingCl.getText().toString());
                edit.putBoolean("go_zd", Switchzt);
                edit.putString("go_time", timeClock.getText().toString());
                edit.putInt("go_hourOfDay", house);
                edit.putInt("go_minute", minis);
                // This commit also writes any custom-day string the popup put into the same
                // editor.
                edit.commit();
                startActivity(new Intent(PunchCardActivity.this,AttendanceSttingActivity.class));
                finish();
                break;
            //储存下班数据
            case "下班打卡提醒":
                edit.putString("up_off", settingCl.getText().toString());
                edit.putBoolean("up_zd", Switchzt);
                edit.putString("up_time", timeClock.getText().toString());
                edit.putInt("up_hourOfDay", house);
                edit.putInt("up_minute", minis);
                edit.commit();
                startActivity(new Intent(PunchCardActivity.this,AttendanceSttingActivity.class));
                finish();
                break;


        }
    }

    //时间设置
    private void SettingTime() {
        // The dialog opens at 00:00 in 24-hour mode, whatever time is currently shown.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                house = hourOfDay;
                minis = minute;
                //获取小时
                int hour = view.getCurrentHour();
                //获取分钟
                int currentMinute = view.getCurrentMinute();
                // Pads single digits, so 9 hours 5 minutes becomes "09:05". RingReceived formats
                // the current time in the same HH:mm form, which lets a plain string comparison
                // match.
                String time = (hour < 10 ? ("0" + hour) : hour) + ":" +
                        (currentMinute < 10 ? "0" + currentMinute : currentMinute);
                timeClock.setText(time);
            }
        }, 0, 0, true);
        timePickerDialog.show();
    }

    //重复
    private void SettingClock() {
        // Builds a new bottom popup with four repeat choices each time the row is tapped.
        popupWindows = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.settingclock_pop, null);
        popupWindows.setContentView(view);
        popupWindows.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        popupWindows.setOutsideTouchable(true);
        // Dims the activity window while the popup is showing; the dismiss listener restores full
        // opacity.
        darkenBackground(0.5F);
        popupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1F);
            }
        });
        popupWindows.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Focusability set on a popup that is already showing takes effect only through the
        // update() call that follows.
        popupWindows.setFocusable(true);
        popupWindows.update();

        //控件
        view.findViewById(R.id.one_ci).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingCl.setText("只响一次");
                popupWindows.dismiss();
            }
        });
        view.findViewById(R.id.on_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingCl.setText("每天");
                popupWindows.dismiss();
            }
        });
        view.findViewById(R.id.one_five).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingCl.setText("周一至周五");
                popupWindows.dismiss();
            }
        });
        // The custom choice sets the label and opens a second popup but leaves this one open; it
        // closes when the second popup is dismissed.
        view.findViewById(R.id.myselfe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingCl.setText("自定义");
                MySelfeSetting();
            }
        });
    }

    //自定义设置重复
    private void MySelfeSetting() {
        // Second popup for picking individual weekdays; it is final because the button listeners
        // below dismiss it.
        final PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.settingtime_pop, null);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        popupWindow.setOutsideTouchable(true);
        darkenBackground(0.5F);
        // Dismissing this popup by confirm, cancel or an outside touch also closes the outer
        // repeat popup and restores the window brightness.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1F);
                popupWindows.dismiss();
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        one_day = view.findViewById(R.id.one_day);
        two_day = view.findViewById(R.id.two_day);
        three_day = view.findViewById(R.id.three_day);
        four_day = view.findViewById(R.id.four_day);
        five_day = view.findViewById(R.id.five_day);
        six_day = view.findViewById(R.id.six_day);
        seven_day = view.findViewById(R.id.seven_day);
        View ensurepop = view.findViewById(R.id.ensure_pop);
        View cancelpop = view.findViewById(R.id.cancel_pop);

        //查看是否有历史
        if (title.equals("上班打卡提醒")) {
            customize = clicltime.getString("customize", "");
        }else if (title.equals("下班打卡提醒")){
            customize = clicltime.getString("upcustomize", "");
        }
        // The stored value is a List.toString such as "[2, 3, 1]", which splits into "[2", " 3"
        // and " 1]". contains() ignores the brackets and spaces, so these pieces check one_day,
        // two_day and seven_day. An empty string splits into one empty piece and checks nothing.
        String[] split = customize.split(",");
        List<String> es = Arrays.asList(split);

        for (int i = 0; i < es.size(); i++) {
            String s = es.get(i);
            if (s.contains("2"))
                one_day.setChecked(true);
            if (s.contains("3"))
                two_day.setChecked(true);
            if (s.contains("4"))
                three_day.setChecked(true);
            if (s.contains("5"))
                four_day.setChecked(true);
            if (s.contains("6"))
                five_day.setChecked(true);
            if (s.contains("7"))
                six_day.setChecked(true);
            if (s.contains("1"))
                seven_day.setChecked(true);
        }



        //监听多选事件
        one_day.setOnCheckedChangeListener(this);
        two_day.setOnCheckedChangeListener(this);
        three_day.setOnCheckedChangeListener(this);
        four_day.setOnCheckedChangeListener(this);
        five_day.setOnCheckedChangeListener(this);
        six_day.setOnCheckedChangeListener(this);
        seven_day.setOnCheckedChangeListener(this);


        ensurepop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes are collected in the fixed order 2 to 7 and then 1, so the stored string
                // has that order whatever order the boxes were clicked in.
                ArrayList<String> list = new ArrayList<>();
                if (one_day.isChecked())
                    list.add("2");
                if (two_day.isChecked())
                    list.add("3");
                if (three_day.isChecked())
                    list.add("4");
                if (four_day.isChecked())
                    list.add("5");
                if (five_day.isChecked())
                    list.add("6");
                if (six_day.isChecked())
                    list.add("7");
                if (seven_day.isChecked())
                    list.add("1");


                // The value is only put here, not committed. It is written when the main screen's
                // confirm button commits the editor, and it is dropped if the screen is left
                // through cancel.
                if (title.equals("上班打卡提醒")) {
                    edit.putString("customize",list.toString());
                }else if (title.equals("下班打卡提醒")){
                    edit.putString("upcustomize",list.toString());
                }
                popupWindow.dismiss();
            }
        });


        cancelpop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    //设置背景颜色
    private void darkenBackground(Float bgColor) {
        // Sets the alpha of the whole window: 0.5F while a popup is open and 1F after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgColor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //监听多选状态
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A box only ever re-applies its checked state here, and unchecking is left as the user
        // set it. The confirm button reads each box's state directly.
        switch (buttonView.getId()) {
            case R.id.one_day:
                if (isChecked)
                    one_day.setChecked(true);
                break;
            case R.id.two_day:
                if (isChecked)
                    two_day.setChecked(true);
                break;
            case R.id.three_day:
                if (isChecked)
                    three_day.setChecked(true);
                break;
            case R.id.four_day:
                if (isChecked)
                    four_day.setChecked(true);
                break;
            case R.id.five_day:
                if (isChecked)
                    five_day.setChecked(true);
                break;
            case R.id.six_day:
                if (isChecked)
                    six_day.setChecked(true);
                break;
            case R.id.seven_day:
                if (isChecked)
                    seven_day.setChecked(true);
                break;
        }
    }
}
