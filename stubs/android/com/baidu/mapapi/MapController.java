// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.MapController: keeps the zoom level
// and centre of its MapView; animateTo moves there at once.
package com.baidu.mapapi;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        mMapView.mZoomLevel = zoomLevel;
        return zoomLevel;
    }

    public void setCenter(GeoPoint point) {
        mMapView.mCenter = point;
    }

    public void animateTo(GeoPoint point) {
        mMapView.mCenter = point;
    }
}
