// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A request for a signing key, sent when the device holds no legal key.
package com.lanmevia.sdk.activity.model.request;

public class SignKeyRequest {
    public final String deviceId, signKey, signKeyIv, clientVersion;
    public final int appType, keyIndex, keyVersion;

    public SignKeyRequest(String deviceId, int appType, int keyIndex, int keyVersion, String signKey,
            String signKeyIv, String clientVersion) {
        this.deviceId = deviceId;
        this.appType = appType;
        this.keyIndex = keyIndex;
        this.keyVersion = keyVersion;
        this.signKey = signKey;
        this.signKeyIv = signKeyIv;
        this.clientVersion = clientVersion;
    }
}
