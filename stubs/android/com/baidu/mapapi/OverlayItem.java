// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.OverlayItem: a marked point with a
// snippet (the title is not kept, as nothing reads it).
package com.baidu.mapapi;

public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
