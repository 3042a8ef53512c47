// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.MapController. No map is drawn, so
// zooming and moving the centre change nothing.
package com.baidu.mapapi;

public class MapController {

    MapController() {
    }

    public int setZoom(int zoomLevel) {
        return zoomLevel;
    }

    public void setCenter(GeoPoint point) {
    }

    public void animateTo(GeoPoint point) {
    }
}
