// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. Index and version of the device's payment key.
package com.lanmevia.sdk.activity.utils;

public class KeyInfo {
    private final int keyIndex, keyVersion;

    public KeyInfo(int keyIndex, int keyVersion) {
        this.keyIndex = keyIndex;
        this.keyVersion = keyVersion;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyVersion() {
        return keyVersion;
    }
}
