// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The order's answer: an unpaid or failed order is shown as an error.
package com.lanmevia.sdk.activity;

public class OrderCallback implements RequestCallback {
    public void onSuccess(Object response) {
        FastPay.finishWithResult(String.valueOf(response));
    }

    public void onFailure(String message) {
        FastPay.showErrorDialog(message);
    }
}
