/*
 * Shows the branch stores for one city as a list that also has a map mode. createView builds the
 * request URL from the app's baike id and the current location's city, lets BranchStoreListView
 * download and render it, and sets up that view's map with a my-location overlay. The static
 * mHandler reloads the list when another city is chosen, reaching the activity through the static
 * instance and list view that createView sets. onResume and onPause start and stop location,
 * compass and the map manager, and control whether the tab's sliding view can flip.
 */
package com.vallavex.qiye.Module.BranchShop.UI;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Model.BranchStoreCity;
import com.vallavex.qiye.Base.Utils.ApplicationEx;
import com.vallavex.qiye.Base.View.BranchStoreListView;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.bjfxzkyy.R;

/**分店界面
 * */
public class ShopUI extends BaseActivity {
	/**
	 * Static so the static mHandler can reach it; each createView replaces it.
	 */
	private static BranchStoreListView mBranchStoreListView;
	private static String baikeId = null;
	
	public Context mContext;
	public MapView mMapView;
	public  ImageView popView_Iv;
	public  TextView popView_tv;
	private boolean createActivity = true;

	public LocationListener mLocationListener = null;
	public MyLocationOverlay mLocationOverlay = null;
	public View mPopView = null;
	
	public static  final int msgWhat = 1;
	public static final int menuWhat = 2;
	static ShopUI instance = null;
	public ApplicationEx mApplication;
	/**
	 * For msgWhat, msg.obj must be a BranchStoreCity. The handler returns to the main panel, saves
	 * the city, clears the list, downloads the new city's list and updates the city label.
	 */
	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgWhat:
				TabActivity.slidingView.showMain();
				BranchStoreCity cityInfo = (BranchStoreCity) msg.obj;
				String cityName = cityInfo.getCityName();
				instance.mApplication.saveCityInfo(cityName);

				// The city name is percent-encoded as UTF-8, e.g. baike_id 12 and city 北京 give
				// "&baike_id=12&city_name=%E5%8C%97%E4%BA%AC&datatype=json".
				String url_list = URL_LIST + "&baike_id=" + baikeId + "&city_name="
						+ Uri.encode(cityName) + "&datatype=json";
				
				// The list is cleared before the download starts so entries from the old city are
				// not mixed in.
				mBranchStoreListView.clearList();
				mBranchStoreListView.downloadData(url_list);
				mBranchStoreListView.changeCityText(cityName);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Base request; createView and mHandler each append baike_id, city_name and datatype as extra
	 * query parameters.
	 */
	private final static String URL_LIST = "http://api.example/api.php?m=baike&a=get_shop_list";
	
	@Override
	public void createView() {
		baikeId = getString(R.string.app_baike_id);
		instance = this;

		mContext = getApplicationContext();
		mApplication = (ApplicationEx) this.getApplication();
		if (mApplication.mBMapMan == null) {
			mApplication.mBMapMan = new BMapManager(this
					.getApplication());
			mApplication.mBMapMan.init(mApplication.mStrKey, new ApplicationEx.MyGeneralListener());
		}
		mPopView = getLayoutInflater().inflate(R.layout.plug_brachshop_map_popup_view,null);
		
		popView_Iv = (ImageView) mPopView.findViewById(R.id.iv_popup_icon);
		popView_tv=(TextView)mPopView.findViewById(R.id.tv_popup_title);
		
		//设置menu名称
		super.setMenuTitle("分店信息");
	
		//1.构造数据并下载;2.view初始化
		String cityName = "";
		// With no current location the city stays empty, so the request is sent with an empty
		// city_name.
		if(Constant.currentLocation != null){
			cityName = Constant.currentLocation.city;
		}
		String url_list = URL_LIST + "&baike_id=" + baikeId + "&city_name="
				+ Uri.encode(cityName) + "&datatype=json";

		mBranchStoreListView = new BranchStoreListView(this, url_list,
				menuName);

		View contentView = mBranchStoreListView.getView();
		this.setContentView(contentView);
		
		// Runs after setContentView because the map view belongs to the list view's content.
		super.initMapActivity(mApplication.mBMapMan);
		mMapView = mBranchStoreListView.getMapView();
		mLocationOverlay = new MyLocationOverlay(mContext, mMapView);
		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);
		mMapView.getController().setZoom(16);
		mMapView.setDoubleClickZooming(false);
		mMapView.getOverlays().add(mLocationOverlay);
		
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}
		};
	}
	
	@Override
	public void initViewData() {
	}
	
	/*==============生命周期=================*/
	@Override
	public void onResume() {
		super.onResume();
		mApplication.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		// 注册我的位置监听
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		mApplication.mBMapMan.start();
		
		// Flipping is disabled in map mode and enabled in list mode.
		if(mBranchStoreListView.isMapModel()){//如果当前是地图模式
			TabActivity.slidingView.setCanFlip(false); 
		}else{
			TabActivity.slidingView.setCanFlip(true); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flipping is re-enabled whatever the mode, so leaving the activity while in map mode does
		// not keep the sliding view locked.
		TabActivity.slidingView.setCanFlip(true); 
		mApplication.mBMapMan.getLocationManager().removeUpdates(
				mLocationListener);
		// 关闭我的位置监听
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		mApplication.mBMapMan.stop();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
