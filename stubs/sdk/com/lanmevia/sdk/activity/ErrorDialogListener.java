// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. Closing an error ends the pay screen with no card bound.
package com.lanmevia.sdk.activity;

import android.content.DialogInterface;

public class ErrorDialogListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FastPay.finishWithResult("");
    }
}
