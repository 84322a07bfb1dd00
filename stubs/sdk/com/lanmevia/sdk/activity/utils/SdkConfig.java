// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The SDK's configuration: the DES password key and MAC the merchant provisions. None is
// provisioned with this stand-in, so both stay null.
package com.lanmevia.sdk.activity.utils;

import android.content.Context;

public class SdkConfig {
    private static SdkConfig instance;
    private PreferenceStore store;

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public void init(Context context) {
        store = new PreferenceStore(context);
    }

    public String getDesPwdKey() {
        return store == null ? null : store.getString("despwdkey", null);
    }

    public String getMac() {
        return store == null ? null : store.getString("mac", null);
    }
}
