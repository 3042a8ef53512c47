// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.CoordinateConvert. The real SDK
// returns an encoded Bundle; here the Bundle holds the converted point as plain E6 ints.
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** GCJ-02 (Mars) to BD-09 with the public conversion formula. */
    public static Bundle fromGcjToBaidu(GeoPoint gcj) {
        double x = gcj.getLongitudeE6() / 1E6;
        double y = gcj.getLatitudeE6() / 1E6;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double lon = z * Math.cos(theta) + 0.0065;
        double lat = z * Math.sin(theta) + 0.006;
        Bundle b = new Bundle();
        b.putInt("x", (int) Math.round(lon * 1E6));
        b.putInt("y", (int) Math.round(lat * 1E6));
        return b;
    }

    public static GeoPoint bundleDecode(Bundle b) {
        return new GeoPoint(b.getInt("y"), b.getInt("x"));
    }
}
