// Stand-in for the Baidu map SDK's PopupOverlay (no registry serves the SDK): tracks whether a
// pop-up is shown.
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private boolean shown;

    public PopupOverlay(MapView mapView, Object clickListener) {
        this.mapView = mapView;
    }

    public void hidePop() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }
}
