// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A payment request: the device and the encrypted one-time value.
package com.lanmevia.sdk.activity.model.request;

import com.lanmevia.sdk.activity.model.common.ClientInfo;

public class PayRequest {
    private String deviceId, cipherText;
    private ClientInfo clientInfo;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setCipherText(String cipherText) {
        this.cipherText = cipherText;
    }

    public String getCipherText() {
        return cipherText;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }
}
