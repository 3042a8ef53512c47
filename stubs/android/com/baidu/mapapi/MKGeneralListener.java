// Plain stand-in for the Baidu map SDK interface com.baidu.mapapi.MKGeneralListener (network and
// key-check callbacks of the map engine).
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
