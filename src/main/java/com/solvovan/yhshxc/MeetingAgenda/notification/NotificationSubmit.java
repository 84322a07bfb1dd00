/*
 * Background service that sends the user's reply to a meeting notification to the server and
 * reports the outcome by broadcast. Each start command carries an action and a serialized Event.
 * The action selects a reply code, and postNet submits it through
 * ApiRequestMethods.confirmmeeting. When the server returns an accepted flag, the same action is
 * rebroadcast with the event and a reply type. An unrecognized action, a null event or a failed
 * request produces no broadcast.
 */
package com.solvovan.yhshxc.MeetingAgenda.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSubmit extends Service {
    private NotificationManager notificationManager;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only driven by start commands.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        final Event event = (Event) bundle.getSerializable("event");
        if (event != null) {
            // The manager is fetched once and kept for later start commands.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);//管理类
            }
            // Reply codes sent to the server: delay 3, cancel 4, confirm 2. Any other action sends
            // nothing.
            switch (action) {
                case "action.TIME_DELAY":
                    postNet(event, 3, action);
                    break;
                case "action.TIME_CANCEL":
                    postNet(event, 4, action);
                    break;
                case "action.TIME_OK":
                    postNet(event, 2, action);
                    break;
            }

        }
    }

    private void postNet(final Event event, final int type, final String action) {
        ApiRequestMethods.confirmmeeting(this, event.getCompanyID(), event.getuID(), event.getuName(), event.getMeetingID(), type, event.getType(), "m=Androidstation&a=confirmmeeting", new ApiRequestFactory.HttpCallBackListener() {
            @Override
            public void onSuccess(String data, String urlStr, int requestType) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    JSONObject dataObject=jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        // Flags 0 and -5 are both treated as success and broadcast identically.
                        // Any other flag is dropped without notice.
                        if (dataObject.has("flag") && dataObject.getInt("flag") == 0) {
                            Intent intentSuc = new Intent();
                            // Cancel is sent as 4 but reported as 5. Delay 3 and confirm 2 pass
                            // through unchanged.
                            intentSuc.putExtra("type",type==4?5:type);
                            intentSuc.putExtra("event",event);
                            intentSuc.setAction(action);
                            sendBroadcast(intentSuc);
                        } else if(dataObject.has("flag") && dataObject.getInt("flag") == -5){
                            Intent intentSuc = new Intent();
                            intentSuc.putExtra("type",type==4?5:type);
                            intentSuc.putExtra("event",event);
                            intentSuc.setAction(action);
                            sendBroadcast(intentSuc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so no broadcast goes out and listeners get no signal
            // for that reply.
            @Override
            public void failure(Call request, Exception e, int requestType) {

            }
        }, false);

    }
}
