// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.MKLocationManager. There is no
// location device behind it: it keeps the registered listeners and never reports a location.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();

    MKLocationManager() {
    }

    /** Minimum time (s) and distance (m) between reports; nothing reports here, so it is ignored. */
    public void setNotifyInternal(int seconds, int meters) {
    }

    public void requestLocationUpdates(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUpdates(LocationListener listener) {
        listeners.remove(listener);
    }

    void removeAll() {
        listeners.clear();
    }
}
