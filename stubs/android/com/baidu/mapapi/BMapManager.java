// Plain stand-in for the Baidu map SDK class com.baidu.mapapi.BMapManager (the map engine). No
// key is checked and no network is used, so the MKGeneralListener is never called.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final MKLocationManager mLocationManager = new MKLocationManager();

    public BMapManager(Context context) {
    }

    public boolean init(String strKey, MKGeneralListener listener) {
        return true;
    }

    public MKLocationManager getLocationManager() {
        return mLocationManager;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public void destroy() {
    }
}
