// Stand-in for the scanner screen of the KT40 hand-held (its vendor's scan-engine screen, which no
// registry serves). There is no scan engine: it is the typed-code scanner screen (CaptureActivity's
// stand-in), answering as it does.
package com.privaria.beauty.kt40;

import com.google.zxing.activity.CaptureActivity;

public class KT40ScanActivity extends CaptureActivity {
}
