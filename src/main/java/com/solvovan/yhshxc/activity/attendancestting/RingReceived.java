/*
 * Handles the ring broadcast. It formats the current time as HH:mm and compares it, as plain text,
 * with the clock-in and clock-out times saved in the "click" preferences. On a match it starts
 * RingActivity with the action that activity checks for; otherwise it only logs.
 */
package com.solvovan.yhshxc.activity.attendancestting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RingReceived extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zking.a24provider.RING".equals(intent.getAction())) {
            // HH gives a 24-hour, zero-padded hour that matches the "09:05" form PunchCardActivity
            // saves. Only hours and minutes are compared, so any broadcast during the saved minute
            // matches.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            Date date = new Date(System.currentTimeMillis());
            String now = sdf.format(date);
            now = now.trim();

            SharedPreferences clicltime = context.getSharedPreferences("click", Context.MODE_PRIVATE);


            // Missing keys read as empty strings, which never equal a formatted time.
            String go_time = clicltime.getString("go_time", "");
            go_time = go_time.trim();
            String up_time = clicltime.getString("up_time", "");
            up_time = up_time.trim();
            Log.e("TAG", "onReceive: " + now + "|" + go_time);

            //如果为空

            if (go_time == null && go_time.equals("") || up_time == null && up_time.equals("")) {
                Log.e("TAG", "onReceive: 时间为空");
                Intent ringIntent = new Intent(context, RingActivity.class);
                ringIntent.setAction("com.solvovan.yhshxc.activity.attendancestting.RingActivity");
                // NEW_TASK is needed because the receiver's context is not an activity.
                ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(ringIntent);
            } else if (now.equals(go_time)) {
                Log.e("TAG", "onReceive: 与上班时间比较");
                Intent ringIntent = new Intent(context, RingActivity.class);
                ringIntent.setAction("com.solvovan.yhshxc.activity.attendancestting.RingActivity");
                ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(ringIntent);
            } else if (now.equals(up_time)) {
                Log.e("TAG", "onReceive: 与下班时间比较");
                Intent ringIntent = new Intent(context, RingActivity.class);
                ringIntent.setAction("com.solvovan.yhshxc.activity.attendancestting.RingActivity");
                ringIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(ringIntent);
            } else {
                Log.e("TAG", "onReceive: 时间不对");
            }

        }
    }
}
