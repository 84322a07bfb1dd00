// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A question with yes and no.
package com.lanmevia.sdk.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConfirmDialog {
    private final AlertDialog.Builder builder;
    private DialogInterface.OnClickListener listener;

    public ConfirmDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public ConfirmDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public ConfirmDialog twoButtons() {
        return this;
    }

    public ConfirmDialog setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        builder.setPositiveButton("确定", listener).setNegativeButton("取消", listener).show();
    }
}
