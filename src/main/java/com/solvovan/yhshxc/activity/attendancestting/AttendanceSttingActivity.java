/*
 * Shows the stored clock-in and clock-out times with two reminder switches, and on each creation
 * schedules or cancels wake-up broadcasts to RingReceived through AlarmManager using values from
 * the "click" preferences. The clock-in path (GOCancelClick, then OneDay) uses request code 257,
 * and the clock-out path (UPCancelClick, then upOneDay) uses 258. cancelRing rebuilds a
 * PendingIntent with the same code, component and action, so the system matches and removes the
 * alarm set earlier. Each loader reads hour and minute into fields that its helper then uses, so
 * the loader must run first. Toggling a switch only saves its state; alarms change only when
 * onCreate runs initView again. Tapping either time row opens PunchCardActivity and closes this
 * screen.
 */
package com.solvovan.yhshxc.activity.attendancestting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvovan.yhshxc.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AttendanceSttingActivity extends AppCompatActivity {

    @BindView(R.id.set_clock_s)
    LinearLayout setClockS;
    @BindView(R.id.set_clock_x)
    LinearLayout setClockX;
    @BindView(R.id.sbtx)
    TextView sbtx;
    @BindView(R.id.xbtx)
    TextView xbtx;
    @BindView(R.id.ll_attend_calendar)
    LinearLayout llAttendCalendar;
    @BindView(R.id.sb_time)
    TextView sbTime;
    @BindView(R.id.xb_time)
    TextView xbTime;
    @BindView(R.id.updata_sb)
    CheckBox updataSb;
    @BindView(R.id.updata_xb)
    CheckBox updataXb;
    /**
     * Preferences file "click" holds the displayed times, hour/minute ints, repeat mode, custom
     * day lists and both switch states; it is shared by reads here and the single editor below.
     */
    private SharedPreferences clicltime;
    /**
     * Overwritten by every schedule or cancel call, so it only ever holds the most recently built
     * token.
     */
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private Calendar alarmTime;//闹钟需要触发的时间
    /**
     * Captured once in onCreate; the weekday and custom branches test its DAY_OF_WEEK, where
     * java.util.Calendar numbers Sunday as 1 and Saturday as 7.
     */
    private Calendar calendar;
    /**
     * One editor reused by both switch listeners; each commit writes synchronously before the
     * listener returns.
     */
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_stting);
        ButterKnife.bind(this);
        clicltime = getSharedPreferences("click", Context.MODE_PRIVATE);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        calendar = Calendar.getInstance();
        edit = clicltime.edit();
        // initView must run before onClick: the setChecked calls there restore saved state without
        // any listener attached, so nothing is written back during startup.
        initView();
        onClick();
    }

    private void onClick() {
        // The listener only persists the new state under "updataSb"; it neither schedules nor
        // cancels an alarm on its own.
        updataSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("updataSb", isChecked);
                edit.commit();
            }
        });
        updataXb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.putBoolean("updataXb", isChecked);
                edit.commit();
            }
        });
    }

    private void initView() {
        //设置tv
        String goTime = clicltime.getString("go_time", "null");
        // A missing key shows the literal text "null" in the time views.
        String upTime = clicltime.getString("up_time", "null");
        sbTime.setText(goTime);
        xbTime.setText(upTime);

        boolean updataSbChecked = clicltime.getBoolean("updataSb", false);
        boolean updataXbChecked = clicltime.getBoolean("updataXb", false);

        updataSb.setChecked(updataSbChecked);
        updataXb.setChecked(updataXbChecked);

        // A checked switch reschedules the clock-in alarm; an unchecked one cancels whatever is
        // registered under code 257, so the alarm state follows the saved switch each time the
        // screen is created.
        if (updataSbChecked) {
            Log.e("TTT", "上班狀態為L:" + updataSbChecked);
            GOCancelClick();
        } else {
            Log.e("TTT", "上班取消:" + updataSbChecked);
            cancelRing(257);
        }
        if (updataXbChecked) {
            Log.e("TTT", "下班狀態為L:" + updataXbChecked);
            UPCancelClick();
        } else {
            Log.e("TTT", "下班取消:" + updataXbChecked);
            cancelRing(258);
        }
    }

    /**
     * Both time rows pass their label text as the "title" extra and finish this screen; the
     * calendar row only finishes it.
     */
    @OnClick({R.id.set_clock_s, R.id.set_clock_x, R.id.ll_attend_calendar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.set_clock_s:
                startActivity(new Intent(this, PunchCardActivity.class).putExtra("title", sbtx.getText().toString()));
                finish();
                break;
            case R.id.set_clock_x:
                startActivity(new Intent(this, PunchCardActivity.class).putExtra("title", xbtx.getText().toString()));
                finish();
                break;
            case R.id.ll_attend_calendar:
                finish();
                break;
        }
    }

    /**
     * 上班開啟
     */
    private int goHourOfDay;
    /**
     * Filled by GOCancelClick and read by OneDay, so OneDay depends on a prior call to
     * GOCancelClick.
     */
    private int goHourminute;

    private void GOCancelClick() {
        goHourOfDay = clicltime.getInt("go_hourOfDay", 0);
        goHourminute = clicltime.getInt("go_minute", 0);
        // The repeat mode chooses the case; the default "null", or any other unmatched text, falls
        // through the switch and schedules nothing.
        String go_off = clicltime.getString("go_off", "null");

        switch (go_off) {
            case "只响一次":
                alarmTime = Calendar.getInstance();
                alarmTime.set(alarmTime.HOUR_OF_DAY, goHourOfDay);
                alarmTime.set(alarmTime.MINUTE, goHourminute);
                alarmTime.set(alarmTime.SECOND, 0);
                Intent intent = new Intent(this, RingReceived.class);
                intent.setAction("com.zking.a24provider.RING");
                pendingIntent = PendingIntent.getBroadcast(this, 257, intent, PendingIntent.FLAG_IMMUTABLE);
                // A time already past today moves to tomorrow. Example: at 09:30 with a stored
                // 09:00, the alarm is set for 09:00 the next day.
                if (alarmTime.getTimeInMillis() <= System.currentTimeMillis()) {
                    alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                }
                // setExact is available from API 19 (KITKAT); older versions use set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
                }
                break;
            case "每天":
                OneDay();
                break;
            case "周一至周五":
                // Skips Sunday (1) and Saturday (7) of the day captured in onCreate, so on a
                // weekend the clock-in alarm is not set at all.
                if (calendar.get(Calendar.DAY_OF_WEEK) != 1 && calendar.get(Calendar.DAY_OF_WEEK) != 7) {
                    OneDay();
                }
                break;
            case "自定义":
                // Tokens come from splitting on commas, and a token matches when it contains
                // today's weekday digit anywhere. Example: "2,4,6" on a Wednesday (4) matches "4"
                // and calls OneDay once. An empty string splits to one empty token that matches
                // nothing.
                String customize = clicltime.getString("customize", "");
                String[] split = customize.split(",");
                List<String> strings = Arrays.asList(split);
                for (int i = 0; i < strings.size(); i++) {
                    String s = strings.get(i);
                    if (s.contains("2") && calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                        OneDay();
                    }
                    if (s.contains("3") && calendar.get(Calendar.DAY_OF_WEEK) == 3) {
                        OneDay();
                    }
                    if (s.contains("4") && calendar.get(Calendar.DAY_OF_WEEK) == 4) {
                        OneDay();
                    }
                    if (s.contains("5") && calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                        OneDay();
                    }
                    if (s.contains("6") && calendar.get(Calendar.DAY_OF_WEEK) == 6) {
                        OneDay();
                    }
                    if (s.contains("7") && calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                        OneDay();
                    }
                    if (s.contains("1") && calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                        OneDay();
                    }
                }
                break;
        }
    }

    /**
     * Targets today at the stored hour and minute with seconds zeroed; unlike the once-only case,
     * it does not move a past time to the next day.
     */
    private void OneDay() {

        alarmTime = Calendar.getInstance();
        alarmTime.set(alarmTime.HOUR_OF_DAY, goHourOfDay);
        alarmTime.set(alarmTime.MINUTE, goHourminute);
        alarmTime.set(alarmTime.SECOND, 0);

        Intent intent = new Intent(this, RingReceived.class);
        intent.setAction("com.zking.a24provider.RING");
        // Request code 257 with the same component and action as in cancelRing, so either call
        // matches the same alarm registration.
        pendingIntent = PendingIntent.getBroadcast(this, 257, intent, PendingIntent.FLAG_IMMUTABLE);
        // Above API 19, setExact gives one delivery at the start time. At 19
        // and below, setRepeating repeats every 86400000 ms (24 × 60 × 60 × 1000).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), 86400000, pendingIntent);
        }
    }

    /**
     * 下班開啟
     */
    private int upHourOfDay;
    /**
     * Filled by UPCancelClick and read by upOneDay, in the same way as the clock-in pair.
     */
    private int upHourminute;

    /**
     * Mirrors GOCancelClick for clock-out, using the "up_*" keys, "upcustomize" for custom days,
     * and request code 258.
     */
    private void UPCancelClick() {
        upHourOfDay = clicltime.getInt("up_hourOfDay", 0);
        upHourminute = clicltime.getInt("up_minute", 0);
        String up_off = clicltime.getString("up_off", "null");
        switch (up_off) {
            case "只响一次":
                alarmTime = Calendar.getInstance();
                alarmTime.set(alarmTime.HOUR_OF_DAY, upHourOfDay);
                alarmTime.set(alarmTime.MINUTE, upHourminute);
                alarmTime.set(alarmTime.SECOND, 0);
                Intent intent = new Intent(this, RingReceived.class);
                intent.setAction("com.zking.a24provider.RING");
                pendingIntent = PendingIntent.getBroadcast(this, 258, intent, PendingIntent.FLAG_IMMUTABLE);
                // Same rule as clock-in: a time at or before now is pushed forward by one day.
                if (alarmTime.getTimeInMillis() <= System.currentTimeMillis()) {
                    alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
                }
                break;
            case "每天":
                upOneDay();
                break;
            case "周一至周五":
                // Weekend test against the day captured in onCreate, as in the clock-in path.
                if (calendar.get(Calendar.DAY_OF_WEEK) != 1 && calendar.get(Calendar.DAY_OF_WEEK) != 7) {
                    upOneDay();
                }
                break;
            case "自定义":
                // Custom clock-out days come from "upcustomize", a list separate from the clock-in
                // "customize" list, matched by the same contains-digit rule.
                String customize = clicltime.getString("upcustomize", "");
                String[] split = customize.split(",");
                List<String> strings = Arrays.asList(split);
                for (int i = 0; i < strings.size(); i++) {
                    String s = strings.get(i);
                    if (s.contains("2") && calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                        upOneDay();
                    }
                    if (s.contains("3") && calendar.get(Calendar.DAY_OF_WEEK) == 3) {
                        upOneDay();
                    }
                    if (s.contains("4") && calendar.get(Calendar.DAY_OF_WEEK) == 4) {
                        upOneDay();
                    }
                    if (s.contains("5") && calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                        upOneDay();
                    }
                    if (s.contains("6") && calendar.get(Calendar.DAY_OF_WEEK) == 6) {
                        upOneDay();
                    }
                    if (s.contains("7") && calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                        upOneDay();
                    }
                    if (s.contains("1") && calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                        upOneDay();
                    }
                }
                break;
        }
    }

    /**
     * Same scheduling as OneDay, with the clock-out hour and minute and request code 258.
     */
    private void upOneDay() {

        alarmTime = Calendar.getInstance();
        alarmTime.set(alarmTime.HOUR_OF_DAY, upHourOfDay);
        alarmTime.set(alarmTime.MINUTE, upHourminute);
        alarmTime.set(alarmTime.SECOND, 0);

        Intent intent = new Intent(this, RingReceived.class);
        intent.setAction("com.zking.a24provider.RING");
        pendingIntent = PendingIntent.getBroadcast(this, 258, intent, PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), 86400000, pendingIntent);
        }
    }

    /**
     * 关闭
     */
    public void CleanTX() {

        // Cancels both the clock-in (257) and clock-out (258) registrations.
        cancelRing(257);
        cancelRing(258);
    }

    private void cancelRing(int requestCode) {
        Intent intent = new Intent(this, RingReceived.class);
        intent.setAction("com.zking.a24provider.RING");
        // Building an equal intent with the same request code yields a PendingIntent that
        // AlarmManager.cancel treats as the one registered, which removes the pending alarm.
        pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        // The manager is fetched again here and null-checked before cancel is called.
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);

    }


}
