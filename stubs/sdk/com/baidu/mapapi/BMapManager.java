// Stand-in for the Baidu map SDK's engine manager (no registry serves the SDK). The map engine is
// not here: init only records the key and listener, and the engine never reports a state.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context context;
    private String key;
    private MKGeneralListener listener;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        this.key = key;
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
