/*
 * Draws one marker per OverlayItem in mGeoList on a Baidu MapView. Tapping a marker moves ShopUI's
 * popup view over that point, fills its text from the item's snippet and makes its image open
 * ShopDetailUI. A tap anywhere on the map first hides the popup. The overlay reads its items
 * through size and createItem, and updateOverlay calls populate again so that changes to the list
 * are picked up.
 */
package com.vallavex.qiye.Module.BranchShop;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;
import com.vallavex.qiye.Module.BranchShop.UI.ShopDetailUI;
import com.vallavex.qiye.Module.BranchShop.UI.ShopUI;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.List;

public class MapOverItemOverlay extends ItemizedOverlay<OverlayItem> {
	private Drawable marker;
	List<OverlayItem> mGeoList;
	BranchStoreInfo mInfo;
	ShopUI mActivity;
	int cId;
	
	public MapOverItemOverlay(Drawable marker , List<OverlayItem> geoList,
			BranchStoreInfo info ,int cId, ShopUI context) {
		// boundCenterBottom sets the marker bounds so its bottom centre sits on each item's point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		mGeoList = geoList;
		mInfo = info;
		this.cId = cId;
		mActivity = context;
		// populate runs only after mGeoList is assigned, because it reads the list through size
		// and createItem.
		populate();
	}
	public void updateOverlay() {
		populate();
	}
	// 在给定的画布上绘制覆盖物中的条目
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);

	}
	
	// 由index获取Overlay中的item对象
	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}
	// 获取Overlay中的item的数量
	@Override
	public int size() {
		return mGeoList.size();
	}

	// 处理点击事件
	@Override
	protected boolean onTap(int i) {
		setFocus(mGeoList.get(i));
			// 显示气泡
		GeoPoint pt = mGeoList.get(i).getPoint();
			
		// The popup is anchored at the tapped point with BOTTOM_CENTER, so it sits above that
		// point.
		mActivity.mMapView.updateViewLayout(mActivity.mPopView,
				new MapView.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT,
						pt,
						MapView.LayoutParams.BOTTOM_CENTER));
			
		mActivity.mPopView.setVisibility(View.VISIBLE);
		final LinearLayout ll = (LinearLayout) mActivity.mPopView.findViewById(R.id.layout_popup);
		//设置popView底部边距
		Resources res = mActivity.getResources();
		final Drawable marker = res.getDrawable(R.drawable.ic_qiye_position);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The bottom margin equals the ic_qiye_position drawable's intrinsic height, lifting the
		// popup content clear of a marker of that size.
		params.setMargins(0, 0, 0,marker.getIntrinsicHeight());
		ll.setLayoutParams(params);
		mActivity.popView_tv.setText(mGeoList.get(i).getSnippet());
		//点击图片跳到门店主页
		mActivity.popView_Iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ShopDetailUI.class);
				intent.putExtra("shop_id", mInfo.getId());
				intent.putExtra("shop_name", mInfo.getName());
				intent.putExtra("currentId", cId);
				intent.putExtra("fromFlag", 2);
				mActivity.startActivity(intent);
			}
		});
		// Returning true marks the item tap as handled.
		return true;
		
	}
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView){
		// Hiding the popup before the superclass handles the tap means it stays visible only if an
		// item tap shows it again.
		mActivity.mPopView.setVisibility(View.GONE);
        return super.onTap(pt,mapView);
	}
	

}
