package com.privaria.beauty;

import android.app.Activity;

/** The list of picture folders. */
public class AlbumsLists extends Activity {
}
