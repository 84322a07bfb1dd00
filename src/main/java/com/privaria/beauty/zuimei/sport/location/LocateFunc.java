/*
 * Requests device locations through the Baidu LocationClient and stores each parsed result in the
 * shared SporterBundle. start() must run first, since it creates mClient, sets the coordinate type
 * and attaches both listeners before starting the client. A location-changed callback asks the
 * client for a location, and the reply arrives in LocateReciveListener.onReceive. That method
 * parses the JSON and then signals the optional Handler.
 */
package com.privaria.beauty.zuimei.sport.location;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;
import com.privaria.beauty.zuimei.sport.SporterBundle;

public class LocateFunc {

    private static final String TAG = "LocateFunc";
    /**
     * Null until start() runs, so getLocation() and stop() rely on start() having been called
     * first.
     */
    private LocationClient mClient = null;
    private Context mContext = null;
    /**
     * When true, start() sets the client's coordinate type to "gcj02" before starting it.
     */
    private boolean mGcj02 = false;
    private Handler mHandler = null;

    public LocateFunc(Context cxt) {
        this.mContext = cxt;
    }

    public LocateFunc(Context cxt, boolean gcj02) {
        this.mContext = cxt;
        this.mGcj02 = gcj02;
    }

    public void start() {
        Log.d(TAG, "locate start");
        mClient = new LocationClient(mContext);
        if (mGcj02) {
            mClient.setCoorType("gcj02");
        }
        // Both listeners are inner classes, so they reach mClient and mHandler of this instance.
        mClient.addLocationChangedlistener(new LocateChangeListener());
        mClient.addRecerveListener(new LocateReciveListener());
        mClient.start();
    }

    public void getLocation() {
        mClient.getLocation();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void stop() {
        mClient.removeLocationChangedLiteners();
        mClient.removeReceiveListeners();
        mClient.stop();
    }

    public class LocateChangeListener implements LocationChangedListener {

        @Override
        public void onLocationChanged() {
            // Turns each change notification into a location request, whose answer comes back
            // through onReceive.
            mClient.getLocation();

        }

    }

    public class LocateReciveListener implements ReceiveListener {

        @Override
        public void onReceive(String res) {
            // A null result skips parsing, but the handler below is still notified.
            if (null != res) {
                Log.d(TAG, res);
                LocationJsonParse parse = new LocationJsonParse(res);
                SporterBundle.getInstance().setLocation(parse.parse());
                SporterBundle.getInstance().setLocationName(parse.getLocateName());
            }
            if (null != mHandler) {
                // Sends what 0 with no payload, so the receiver must read the new values from
                // SporterBundle.
                mHandler.sendEmptyMessage(0);
            }
        }

    }

}
