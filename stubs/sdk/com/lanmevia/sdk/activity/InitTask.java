// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The first task of a payment: preparing the payment while its message shows.
package com.lanmevia.sdk.activity;

import android.app.Activity;

public class InitTask extends ProgressTask {
    public InitTask(FastPay fastPay, Activity activity, String message) {
        super(activity, message);
    }
}
