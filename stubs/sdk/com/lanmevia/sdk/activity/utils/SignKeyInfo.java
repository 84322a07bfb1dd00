// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. A signing key and its initial vector.
package com.lanmevia.sdk.activity.utils;

public class SignKeyInfo {
    private final String signKey, signKeyIv;

    public SignKeyInfo(String signKey, String signKeyIv) {
        this.signKey = signKey;
        this.signKeyIv = signKeyIv;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getSignKeyIv() {
        return signKeyIv;
    }
}
