// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. Confirming the exit question leaves the pay screen.
package com.lanmevia.sdk.activity;

import android.content.DialogInterface;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    private final FastPay fastPay;

    public ExitDialogListener(FastPay fastPay) {
        this.fastPay = fastPay;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            FastPay.finishWithResult("");
        }
    }
}
