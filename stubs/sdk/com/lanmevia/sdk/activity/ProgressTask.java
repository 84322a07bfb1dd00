// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A pending task shown as a progress dialog until dismissed.
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressTask implements PendingTask {
    private final ProgressDialog dialog;

    public ProgressTask(Activity activity, String message) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
