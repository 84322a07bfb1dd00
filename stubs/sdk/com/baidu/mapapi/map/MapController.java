// Stand-in for the Baidu map SDK's MapController (no registry serves the SDK): keeps the centre
// and zoom that the app sets; there are no map tiles to move.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private GeoPoint center;
    private int zoom = 12;
    private boolean clickable;

    public void enableClick(boolean enable) {
        clickable = enable;
    }

    public int setZoom(int zoom) {
        this.zoom = zoom;
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public int getZoom() {
        return zoom;
    }
}
