// Stand-in for the Baidu map SDK's search service (no registry serves the SDK). There is no
// geocoding service here: a reverse geocode answers on the main thread with the point itself and
// its coordinates as the address text.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return listener != null;
    }

    public int reverseGeocode(final GeoPoint point) {
        if (listener == null || point == null) {
            return -1;
        }
        final MKAddrInfo info = new MKAddrInfo();
        info.type = MKAddrInfo.MK_REVERSEGEOCODE;
        info.geoPt = point;
        info.strAddr = String.format(Locale.US, "%.6f, %.6f",
                point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }
}
