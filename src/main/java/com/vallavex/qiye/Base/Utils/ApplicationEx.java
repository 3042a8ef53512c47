/*
 * Process-wide state for the shop and map screens, reached through the Application object: the
 * shared map manager and its key, the chosen city, and the shop handed from the list to the map.
 * The fields live only as long as the process, so they are lost when the system kills it.
 */
package com.vallavex.qiye.Base.Utils;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;

/**
 * The application: holds the map manager that the shop screens share, the city chosen on the
 * shop list and the shop whose map is opened.
 */
public class ApplicationEx extends Application {

    /** Created by the first map screen (ShopUI or ShopMapUI) and shared afterwards. */
    public BMapManager mBMapMan = null;
    public String mStrKey = "YOUR_BAIDU_MAP_KEY";

    /** 分店列表当前选择的城市 */
    public String mCityName = null;

    /** 要在地图上显示的分店 */
    private BranchStoreInfo mBranchStoreInfo = null;

    public void saveCityInfo(String cityName) {
        this.mCityName = cityName;
    }

    public BranchStoreInfo getmBranchStoreInfo() {
        return mBranchStoreInfo;
    }

    public void setmBranchStoreInfo(BranchStoreInfo branchStoreInfo) {
        // Holds the last shop set until it is replaced; nothing here clears it.
        this.mBranchStoreInfo = branchStoreInfo;
    }

    /**
     * Reports map engine errors to the screen in front, like BaseActivity.MyGeneralListener.
     */
    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
            // _activity may be null when no screen is in front, and then the error is only logged.
            if (BaseActivity._activity != null) {
                Toast.makeText(BaseActivity._activity, "网络错误,获取定位信息失败！", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
            Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
            // 300: the map key is wrong.
            if (iError == 300 && BaseActivity._activity != null) {
                Toast.makeText(BaseActivity._activity, "地图授权Key错误！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
