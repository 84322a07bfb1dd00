package com.privaria.beauty;

import android.app.Activity;

/** The phone-camera capture screen. */
public class CameraApp extends Activity {
}
