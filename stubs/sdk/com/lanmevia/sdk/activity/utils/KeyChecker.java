// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The device's payment key check. A licence check: no key is installed with this stand-in, so
// it refuses.
package com.lanmevia.sdk.activity.utils;

public class KeyChecker {
    public static boolean isKeyLegal() {
        return false;
    }
}
