/*
 * Base screen built on the Baidu MapActivity. It records the current instance in the static
 * _activity, builds the view through the subclass's createView and then initViewData, and hides
 * the keyboard. request() runs an AbstractRequest on an HttpAsyncTask and routes its callbacks to
 * setDataForView, onProgress and onCancel, which subclasses override because they are empty here.
 * Location follows an order: initMapLocation creates the BMapManager and listener, startLocation
 * registers and starts them, stopLocation removes them, and destroyBMapManager releases the
 * manager. The back key either toggles the sliding menu or hands control to UITool.
 */
package com.vallavex.qiye.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapActivity;
import com.vallavex.qiye.Base.Utils.AndroidUtils;
import com.vallavex.qiye.Base.Utils.UITool;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.List;

/**
 * Activity类
 * 
 */
public abstract class BaseActivity extends MapActivity {

    protected TextView mCommonTitle;
    protected ImageView mCommonLogo;
    protected TextView mCommonButton;

    protected Handler mHandler = new Handler();

    /**
     * Holds the activity most recently created or resumed; MyGeneralListener's toasts and
     * startLocation's network check use it rather than a specific instance.
     */
    public static BaseActivity _activity = null;

    public String menuName = null;

    // for init
    public BMapManager mBMapMan = null;
    public String mStrKey = "YOUR_BAIDU_MAP_KEY";
    /**
     * Set to false by MyGeneralListener when permission state reports error 300; that change goes
     * to whichever activity is in _activity at that moment.
     */
    boolean m_bKeyRight = true; // 授权Key正确，验证通过

    LocationListener mLocationListener = null;

    public void showCommonTitle(String strTitle) {
        if (mCommonTitle != null) mCommonTitle.setText(strTitle);
        // The text is set even when the view is hidden, and the view is then made visible.
        if (mCommonTitle != null && mCommonTitle.getVisibility() != View.VISIBLE) {
            mCommonTitle.setVisibility(View.VISIBLE);
        }
    }

    public void showCommonLogo() {
        // Looked up lazily on first call; if the layout has no such view the field stays null and
        // nothing is shown.
        if (mCommonLogo == null) {
            // 公共Logo视图
            mCommonLogo = (ImageView) this.findViewById(R.id.common_logo);
        }
        if (mCommonLogo != null && mCommonLogo.getVisibility() != View.VISIBLE) {
            mCommonLogo.setVisibility(View.VISIBLE);
        }
    }

    public void hideCommonTitle() {
        if (mCommonTitle != null && mCommonTitle.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the title's layout space, so surrounding views do not shift.
            mCommonTitle.setVisibility(View.INVISIBLE);
        }
    }

    public void showCommonButton(String strTitle, final View.OnClickListener onclick) {

    }

    public void showCommonButton(int resId, final View.OnClickListener onclick) {

    }

    public void hideInputMethod(View view) {

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Runs even when view is null, as in onCreate, so the window is told to keep the keyboard
        // hidden.
        Window w = this.getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before createView, so code run during view setup that reads _activity sees this
        // screen.
        _activity = this;
        createView();
        initViewData();
        hideInputMethod(null);

    }

    /**
     * Static and null unless assigned elsewhere; closeAllActivity does nothing while it is null.
     */
    public static List<BaseActivity> activities = null;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getWindow();
        // Resuming makes this screen current again after another activity replaced _activity.
        _activity = this;
    }

    /**
     * 用UI 异步任务回掉接口的服务
     * 
     * @param req
     */
    protected void request(AbstractRequest req) {
        if (req == null) {
            return;
        }

        // The application context, not the activity, is given to the task. AsyncTask delivers
        // these callbacks on the UI thread, so overrides may touch views.
        HttpAsyncTask asy = new HttpAsyncTask(getApplicationContext(), new OnUICallback() {

            @Override
            public void onProgress(int finished, String desc) {
                BaseActivity.this.onProgress(finished, desc);
            }

            @Override
            public void onGetResult(AbstractRequest req) {
                BaseActivity.this.setDataForView(req);
            }

            @Override
            public void onCancel() {
                BaseActivity.this.onCancel();
            }
        });

        // An AsyncTask runs only once, so each call builds a new task.
        asy.execute(req);
    }

    public void setDataForView(AbstractRequest req) {

    }

    public void onProgress(int finished, String desc) {

    }

    public void onCancel() {

    }

    public void showToast(String toastString) {
        Toast toast = Toast.makeText(this, toastString, Toast.LENGTH_LONG);
        toast.show();
    }

    private ProgressDialog progressDialog;

    public void showProgress() {
        // One dialog is reused per activity; a second call while it is showing returns without
        // restyling it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        if (progressDialog.isShowing()) {
            return;
        }

        progressDialog.setMessage("正在加载数据,请稍后..");
        // Cancelable, so the back key can dismiss the spinner while the request keeps running.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void dismisProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void closeAllActivity() {
        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).finish();
            }
        }
    }

    // for map init

    public static class MyGeneralListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
            Toast.makeText(_activity, "网络错误,获取定位信息失败！",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onGetPermissionState(int iError) {

            Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
            if (iError == 300) {
                // 授权Key错误：
                Toast.makeText(_activity, "请在BMapApiDemoApp.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
                _activity.m_bKeyRight = false;
            }
        }
    }

    public void initMapLocation() {
        if (mBMapMan == null) {
            // 初始化引擎
            mBMapMan = new BMapManager(this);
            // The engine is initialized with mStrKey; a wrong key is reported through
            // MyGeneralListener's permission callback.
            mBMapMan.init(mStrKey, new MyGeneralListener());

            // 设置定位数据更新监听
            mBMapMan.getLocationManager().setNotifyInternal(10, 5);
        }

        /*** 监听位置变化 ***/
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                double altitude = location.getAltitude();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                Log.i("msg", "" + latitude + longitude + altitude);

                setLocateInfo();
            }
        };
    }

    public void setLocateInfo() {

    }

    public void startLocation() {
        // With no network or no manager, location updates are skipped silently.
        if (AndroidUtils.isNetworkValidate(_activity)) {
            if (mBMapMan != null) {
                // 注册位置监听
                mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
                mBMapMan.start();
            }
        }
    }

    public void stopLocation() {
        if (mBMapMan != null) {

            // 退出时清除注册的位置监听
            mBMapMan.getLocationManager().removeUpdates(mLocationListener);
            mBMapMan.stop();
        }
    }

    public void destroyBMapManager() {
        if (mBMapMan != null) {
            mBMapMan.destroy();
            // Cleared so that a later initMapLocation builds a fresh manager.
            mBMapMan = null;
        }
    }

    /**
     * 获取视图是继承类都必须自己写，抽象方法
     */
    public abstract void createView();

    public void setMenuTitle(String title) {
        // The "name" extra from the launching intent takes priority, and title is only a fallback.
        menuName = getIntent().getStringExtra("name");
        if (menuName == null) {
            menuName = title;
        }
    }

    /**
     * 初始化数据是继承类都必须自己写，抽象方法
     */
    public abstract void initViewData();

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-showing dialog together with its activity.
        dismisProgress();
    }

    /**
     * 回调接口
     * 
     */
    public interface OnUICallback {
        void onProgress(int finished, String desc);

        void onGetResult(AbstractRequest req);

        void onCancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 0：当前显示左侧菜单
            if (TabActivity.slidingView.getNowState() == 0) {
                TabActivity.slidingView.showLeftOrMain();

            } else {
                UITool.onBackButtonPressedAtTabIndex(this);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
