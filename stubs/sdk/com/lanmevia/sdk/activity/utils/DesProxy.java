// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. Key material for the SDK's requests and DES encryption of a value with the configured key.
// No device key is installed: index and version are 0, and a new random signing key is made for
// each exchange.
package com.lanmevia.sdk.activity.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesProxy {
    /** 2 is the Android client. */
    public static int getAppType() {
        return 2;
    }

    public static KeyInfo getKeyInfo() {
        return new KeyInfo(0, 0);
    }

    public static SignKeyInfo getSignKeyInfo() {
        return new SignKeyInfo(RandomKey.generate(), RandomKey.generate());
    }

    /** DES/CBC of plain under desKey with mac as the vector, in hex; null without a key. */
    public static String encrypt(String plain, String desKey, String mac) {
        if (desKey == null || mac == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes("UTF-8"))),
                    new IvParameterSpec(java.util.Arrays.copyOf(mac.getBytes("UTF-8"), 8)));
            StringBuilder sb = new StringBuilder();
            for (byte b : cipher.doFinal(plain.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
