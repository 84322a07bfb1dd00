// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The sign-key exchange's answer: on success the payment request follows.
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.utils.SignKeyInfo;

public class SignKeyCallback implements RequestCallback {
    private final FastPay fastPay;
    private final SignKeyInfo signKeyInfo;

    public SignKeyCallback(FastPay fastPay, SignKeyInfo signKeyInfo) {
        this.fastPay = fastPay;
        this.signKeyInfo = signKeyInfo;
    }

    public void onSuccess(Object response) {
        fastPay.requestPayment();
    }

    public void onFailure(String message) {
        FastPay.showErrorDialog(message);
    }
}
