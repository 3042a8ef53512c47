// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.Overlay: something a MapView holds
// in getOverlays(). No map is rendered, so draw does nothing by default.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** A tap on the map at the given point; true when this overlay handled it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
