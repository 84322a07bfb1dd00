/*
 * Alarm screen started by RingReceived. When it is launched with its own action, it plays the
 * clock1 sound and vibrates once if either stored reminder has vibrate turned on. A wake lock
 * taken in onResume turns the screen on. stop silences the sound and vibration and closes the
 * screen, and onDestroy releases the player.
 */
package com.solvovan.yhshxc.activity.attendancestting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solvovan.yhshxc.R;

public class RingActivity extends AppCompatActivity {
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private PowerManager.WakeLock mWakelock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring2);
        Intent intent = getIntent();
        // Only the action set by RingReceived starts sound and vibration; any other launch just
        // shows the layout and leaves mediaPlayer and vibrator null.
        if (intent.getAction().equals("com.solvovan.yhshxc.activity.attendancestting.RingActivity")){

            SharedPreferences clicltime = getSharedPreferences("click", MODE_PRIVATE);

            mediaPlayer = MediaPlayer.create(this, R.raw.clock1);
            mediaPlayer.start();

            vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);


            // Both flags default to false here, so with nothing saved there is no vibration. One
            // vibrate setting turned on is enough, whichever reminder fired.
            boolean go_zd = clicltime.getBoolean("go_zd", false);
            boolean up_zd = clicltime.getBoolean("up_zd", false);
            if (go_zd || up_zd) {
                // Pattern: wait 100 ms, vibrate 10 ms, pause 100 ms, vibrate 1000 ms. The -1 means
                // the pattern plays once without repeating.
                vibrator.vibrate(new long[]{100, 10, 100, 1000}, -1);
            }else {
                vibrator.cancel();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // SCREEN_DIM combined with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
            // acquired, so the alarm is visible on a sleeping device.
            mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        }
        mWakelock.acquire(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakelock.setReferenceCounted(false);
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Stops the sound and vibration before finishing; the player itself is released in onDestroy.
     */
    public void stop(View view) {
        mediaPlayer.stop();
        vibrator.cancel();
        finish();
    }
}
