// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.MKLocationManager. There is no
// location device behind it: it never reports a location, so no listener is kept.
package com.baidu.mapapi;

public class MKLocationManager {

    MKLocationManager() {
    }

    /** Minimum time (s) and distance (m) between reports; nothing reports here, so it is ignored. */
    public void setNotifyInternal(int seconds, int meters) {
    }

    public void requestLocationUpdates(LocationListener listener) {
    }

    public void removeUpdates(LocationListener listener) {
    }
}
