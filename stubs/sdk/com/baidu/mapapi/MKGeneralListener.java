// Stand-in for the Baidu map SDK's engine listener (no registry serves the SDK).
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
