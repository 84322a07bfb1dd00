// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. Random 16-digit hex values for one-time keys.
package com.lanmevia.sdk.activity.utils;

import java.security.SecureRandom;

public class RandomKey {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate() {
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
