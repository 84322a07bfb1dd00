// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The SDK's payment server, a billing service, is not here: every request is answered, on the
// main thread, with the failure "unpaid"; nothing is charged and no card is bound.
package com.lanmevia.sdk.activity.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanmevia.sdk.activity.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class RequestManager {
    public static final String UNPAID = "支付服务未开通：未支付";

    private static RequestManager instance;
    private final List<Object> sent = new ArrayList<Object>();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void send(Activity activity, Object request, final RequestCallback callback) {
        synchronized (sent) {
            sent.add(request);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onFailure(UNPAID);
            }
        });
    }

    /** The requests sent so far, oldest first. */
    public List<Object> sentRequests() {
        synchronized (sent) {
            return new ArrayList<Object>(sent);
        }
    }
}
