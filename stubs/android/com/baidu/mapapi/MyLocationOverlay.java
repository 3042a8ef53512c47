// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.MyLocationOverlay. With no location
// device it never gets a fix, so getMyLocation() stays null.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
    public MyLocationOverlay(Context context, MapView mapView) {
    }

    public boolean enableMyLocation() {
        return true;
    }

    public void disableMyLocation() {
    }

    public boolean enableCompass() {
        return true;
    }

    public void disableCompass() {
    }

    /** The last fix, or null when there is none (always, here). */
    public GeoPoint getMyLocation() {
        return null;
    }
}
