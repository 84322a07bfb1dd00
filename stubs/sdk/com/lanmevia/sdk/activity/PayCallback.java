// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The payment request's answer: on success the bank card is queried.
package com.lanmevia.sdk.activity;

public class PayCallback implements RequestCallback {
    private final FastPay fastPay;

    public PayCallback(FastPay fastPay) {
        this.fastPay = fastPay;
    }

    public void onSuccess(Object response) {
        fastPay.queryBankCard(fastPay.paramUrl);
    }

    public void onFailure(String message) {
        FastPay.showErrorDialog(message);
    }
}
