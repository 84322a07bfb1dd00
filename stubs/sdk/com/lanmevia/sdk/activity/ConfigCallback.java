// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The configuration's answer: on success the card query follows.
package com.lanmevia.sdk.activity;

public class ConfigCallback implements RequestCallback {
    private final FastPay fastPay;

    public ConfigCallback(FastPay fastPay) {
        this.fastPay = fastPay;
    }

    public void onSuccess(Object response) {
        fastPay.configStore.putString("cfgversion", fastPay.configVersion);
        fastPay.queryBankCard(fastPay.paramUrl);
    }

    public void onFailure(String message) {
        FastPay.showErrorDialog(message);
    }
}
