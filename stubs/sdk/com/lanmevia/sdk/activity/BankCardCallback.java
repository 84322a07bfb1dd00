// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The bank-card query's answer: on success the order is fetched.
package com.lanmevia.sdk.activity;

public class BankCardCallback implements RequestCallback {
    private final FastPay fastPay;

    public BankCardCallback(FastPay fastPay) {
        this.fastPay = fastPay;
    }

    public void onSuccess(Object response) {
        FastPay.fetchOrder();
    }

    public void onFailure(String message) {
        FastPay.showErrorDialog(message);
    }
}
