// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A message with one button.
package com.lanmevia.sdk.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TipDialog {
    private final AlertDialog.Builder builder;
    private DialogInterface.OnClickListener listener;

    public TipDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity).setCancelable(false);
    }

    public TipDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public TipDialog singleButton() {
        return this;
    }

    public TipDialog setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        builder.setPositiveButton("确定", listener).show();
    }
}
