// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. The pop-up the pay screen shows, if any.
package com.lanmevia.sdk.activity;

import android.view.View;

public class PopupState {
    public static Object currentPopup;
    public static View popupView;
}
