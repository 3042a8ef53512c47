/*
 * Shows one branch store as a marker on a Baidu map. createView sets up the shared map manager,
 * the map view, a my-location overlay and a popup view, then passes the store held by the
 * application object to setTelConsultationView. That method converts the store's coordinates,
 * centers the map, adds a one-item marker overlay and keeps the item, overlay, store and a
 * ContactInfo in fields. The button handlers, the navigation button and OverItemT's tap handling
 * all read those fields and reuse the single popup view. onResume and onPause start and stop
 * location updates, the compass and the map manager through mLocationOverlay and
 * mLocationListener, which createView assigns.
 */
package com.vallavex.qiye.Module.BranchShop.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;
import com.vallavex.qiye.Base.Model.ContactInfo;
import com.vallavex.qiye.Base.Utils.ApplicationEx;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.Utils.LocationUtil;
import com.vallavex.qiye.Base.Utils.MapUtils;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;
import java.util.List;

/**@desc 此地图仅显示一个商家点
 * */
public class ShopMapUI extends BaseActivity implements View.OnClickListener{
	MapView mMapView;
	Button btn_pos;
	Resources mRes;
	private ImageView popView_Iv;
	/**
	 * Marker item for the store; setTelConsultationView sets it only when the coordinates are
	 * nonzero, so it stays null otherwise and onClick checks for that.
	 */
	private OverlayItem qyOverlayIT = null;
	/**
	 * Inflated once in createView, attached to the map in setTelConsultationView, then moved,
	 * shown and hidden by displayQYPopup, OverItemT and onClick.
	 */
	View mPopView = null;//popview
	
	Drawable markerMyLocation;
	
	/**
	 * Default for fromFlag when the intent carries no "fromFlag" extra; only the value 1 changes
	 * behavior, by hiding the popup icon in createView.
	 */
	private static final int FROMFLAG = 2;
	private int fromFlag = FROMFLAG;
	
	/**
	 * Marker overlay built in setTelConsultationView together with qyOverlayIT; onClick needs both
	 * to be non-null.
	 */
	OverItemT qyOIT = null;
	boolean isBtnMyPos=true;
	
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	final int mRequestCode = 10003;
	/**
	 * Built from the store's unconverted latitude and longitude and handed to MapUtils.selectMap
	 * by the navigation button.
	 */
	protected ContactInfo qyCI;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// A LocationUtil IllegalArgumentException is taken to mean the device has no location
		// support, so a toast is shown and nothing else happens.
		case R.id.btn_map_mypos:
			//handle mylocation invoke error
			boolean enabled;
			try {			
				enabled = LocationUtil.isEnabled(this.getApplicationContext());
			}catch(IllegalArgumentException e){
				CommonTool.showToastTip(getApplicationContext(), "您的设备不支持定位功能:(");
				break;
			}
			if(enabled){
				 // createView normally creates the overlay; it is only created and added here if
				 // it is still null.
				 if(mLocationOverlay == null)
				  {	
				   mLocationOverlay = new MyLocationOverlay(this, mMapView);				   
				   mMapView.getOverlays().add(mLocationOverlay);
				  }
						  
				// Null until the overlay has a fix, in which case the map does not move and no
				// toast is shown, but the popup is still hidden.
				GeoPoint gpMy = mLocationOverlay.getMyLocation();
				if (gpMy != null) {
					mMapView.getController().animateTo(gpMy);						
					CommonTool.showToastTip(getApplicationContext(), "我的位置");
				}
				if(mPopView != null) mPopView.setVisibility(View.GONE);
			}else{
				CommonTool.showToastTip(getApplicationContext(), "请打开定位设备：GPS、WIFI或者移动网络");
			}	
			break;
		// Recenters on the store and shows its popup, using the item and overlay that
		// setTelConsultationView stores.
		case R.id.btn_map_qiyepos:
			if (qyOverlayIT != null&&qyOIT!=null) {
				mMapView.getController().animateTo(qyOverlayIT.getPoint());		        
				if(mPopView != null) mPopView.setVisibility(View.GONE);				
				//show the item popupview
				qyOIT.setFocus(qyOverlayIT);
				// The popup title is the item's snippet, which holds the store name because the
				// item was built with an empty title.
				if(currentInfo!=null){
				displayQYPopup(qyOverlayIT.getPoint(), qyOverlayIT
						.getSnippet(),currentInfo);
				}
			}
			else {
				CommonTool.showToastTip(getApplicationContext(), "企业定位失败，请返回重试");
			}
			break;
		default:break;
		}
	}	
	@Override
	protected void onPause() {
		super.onPause();
		ApplicationEx app = (ApplicationEx) this.getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationEx app = (ApplicationEx) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			CommonTool.closeAnimation(ShopMapUI.this);
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	 //show popview for center view
	public void displayQYPopup(GeoPoint point, String title,BranchStoreInfo info)
	{
		mMapView.updateViewLayout(mPopView,
		new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point,
				MapView.LayoutParams.BOTTOM_CENTER));
		   LinearLayout ll=(LinearLayout)mPopView.findViewById(R.id.layout_popup);   
           Drawable marker = mRes.getDrawable(R.drawable.ic_qiye_position);
           LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);      
           params.setMargins(0,0,0,marker.getIntrinsicHeight());
           ll.setLayoutParams(params);
		mPopView.setVisibility(View.VISIBLE);	    
		TextView overitemTitle = (TextView) mPopView
				.findViewById(R.id.tv_popup_title);
		overitemTitle.setText(title);
		
		// The icon view is looked up lazily in case createView has not cached it.
		if(popView_Iv == null) popView_Iv = (ImageView) mPopView.findViewById(R.id.iv_popup_icon);      
	    popView_Iv.setVisibility(View.GONE);//不需要图标
	    
	}

	private BranchStoreInfo currentInfo;
	/**
	 * Returns at once on null. Degrees are scaled by 1E6 and truncated, e.g. latitude 39.9 becomes
	 * 39900000. If either scaled component is 0, the activity shows a toast and finishes.
	 */
	protected void setTelConsultationView(BranchStoreInfo info) {
		if (info == null) {
			return;
		}
		List<OverlayItem> geoList = new ArrayList<OverlayItem>(1);
		if (info != null) {
			double lat=info.getLatitude();
			double lon=info.getLongitude();
			GeoPoint gpQY = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			
			if (gpQY != null) {
				// A zero in either axis is treated as missing location data, even for a real point
				// on the equator or prime meridian.
				if(gpQY.getLatitudeE6() == 0|| gpQY.getLongitudeE6() == 0)
					{
					CommonTool.showToastTip(getApplicationContext(), "商家地理信息有误无法显示商家地图!");
					finish();
				    // Returning here matters because the code below dereferences qyOverlayIT and
				    // qyOIT, which are not set on this path.
				    return ;
					}
				
				if(gpQY.getLatitudeE6() != 0 && gpQY.getLongitudeE6() != 0) {
					// Converts the stored GCJ-02 point into Baidu's coordinate system before it is
					// used for centering and for the marker.
					GeoPoint gpBaiduQY = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(gpQY));
					mMapView.getController().setCenter(gpBaiduQY);
					OverlayItem qyOverlayI = new OverlayItem(gpBaiduQY
							, "", info.getName());
					geoList.add(qyOverlayI);				
					Drawable marker = mRes.getDrawable(R.drawable.ic_qiye_position);	
					OverItemT itemT = new OverItemT(marker, geoList, info, 0, this);
										
					this.qyOverlayIT = qyOverlayI;
					this.qyOIT = itemT;
               this.currentInfo = info;
               
               this.qyCI=new ContactInfo();
               qyCI.lat=lat;
               qyCI.lon=lon;
               qyCI.name=info.getName();
				if(mMapView != null) 
					if(mMapView.getOverlays() != null && itemT != null) mMapView.getOverlays().add(
						   itemT);				
				}
			}			
		}
		// Reached only after the valid-coordinate branch, so qyOverlayIT is set.
		mMapView.getController().animateTo(qyOverlayIT.getPoint());   
		if(mPopView!=null){
			// Removing the popup first keeps it from being attached twice if this method runs
			// again.
			mMapView.removeView(mPopView);
			}
		// 添加弹出框
		mMapView.addView(mPopView,new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
			MapView.LayoutParams.WRAP_CONTENT, null,	MapView.LayoutParams.TOP_LEFT)); 
		//show the item popupview
		qyOIT.setFocus(qyOverlayIT);
		// Kept hidden until the marker is tapped or the store button is pressed.
		mPopView.setVisibility(View.GONE);
	}
	
	@Override
	public void createView() {
		setContentView(R.layout.ui_branchshop_map_layout);		
		ApplicationEx app = (ApplicationEx) this.getApplication();
		
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey,
					new ApplicationEx.MyGeneralListener());
		}
		super.initMapActivity(app.mBMapMan);
		
		try{
			// getIntExtra already falls back to the default; the catch handles any exception from
			// reading the intent.
			fromFlag = this.getIntent().getIntExtra("fromFlag", FROMFLAG);
		}catch(Exception e){
			fromFlag = FROMFLAG;
		}
		
		Button btn_back = (Button)findViewById(R.id.btnNavBack);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				CommonTool.closeAnimation(ShopMapUI.this);
			}
		});
		
		Button btn_map_nav=(Button)findViewById(R.id.btnViewBusLine);
		
		mMapView = (MapView) findViewById(R.id.bmapView);				
		mLocationOverlay = new MyLocationOverlay(this, mMapView);		
		mPopView = super.getLayoutInflater().inflate(R.layout.plug_brachshop_map_popup_view,null);       
		popView_Iv = (ImageView) mPopView.findViewById(R.id.iv_popup_icon);
		if(fromFlag==1){
		   popView_Iv.setVisibility(View.GONE);//不需要图标
		}
	     
		
		// The listener ignores location fixes; it is registered in onResume and removed in
		// onPause.
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}
		};
		
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		
		mMapView.getController().setZoom(16);
		// Must precede setTelConsultationView, which loads the marker drawable through mRes.
		mRes = getResources();
	
		mMapView.getOverlays().add(mLocationOverlay);
		
		((Button)findViewById(R.id.btn_map_mypos)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_map_qiyepos)).setOnClickListener(this);

		btn_map_nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a store with valid coordinates has filled qyCI.
				if(qyCI!=null){
					MapUtils.selectMap(ShopMapUI.this, qyCI);
				}
			}
		});
		
		currentInfo = app.getmBranchStoreInfo();
		setTelConsultationView(currentInfo);
	}
	
	@Override
	public void initViewData() {
	}
	//-->positioning the point 
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		List<OverlayItem> mGeoList;
		private Drawable marker;
		Context mContext;		
		public OverItemT(Drawable marker, List<OverlayItem> geoList, BranchStoreInfo info,int cId, Context context) {
			super(boundCenterBottom(marker));
			this.marker = marker;
			this.mGeoList = geoList;		
			this.mInfo = info;		
			this.cId = cId;
			this.mContext = context;			
			this.populate();
		}
		public void updateOverlay() {			
			this.populate();
		}

		BranchStoreInfo mInfo;
		int cId;
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			setFocus(mGeoList.get(i));
			// 更新气泡位置,并使之显示
			GeoPoint pt = mGeoList.get(i).getPoint();					
			     mMapView.updateViewLayout(mPopView,
						new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT, pt,
								MapView.LayoutParams.BOTTOM_CENTER));
					mPopView.setVisibility(View.VISIBLE);
					
					   LinearLayout ll=(LinearLayout)mPopView.findViewById(R.id.layout_popup);   
			           Drawable marker = mRes.getDrawable(R.drawable.ic_qiye_position);
			           LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);      
			           params.setMargins(0,0,0,marker.getIntrinsicHeight());
			           ll.setLayoutParams(params);
			           
					TextView title = (TextView) mPopView
							.findViewById(R.id.tv_popup_title);
					title.setText(mGeoList.get(i).getSnippet());
					if(popView_Iv == null) popView_Iv = (ImageView) mPopView.findViewById(R.id.iv_popup_icon);
					
					popView_Iv.setVisibility(View.GONE);//不需要图标
				return true;
		  }
		
	    @Override
	    public boolean onTap(GeoPoint pt, MapView mapView) {
		//点击地图时隐藏弹出框
	  		mPopView.setVisibility(View.GONE);
	    	
			return super.onTap(pt, mapView);
		}
	} 
}
