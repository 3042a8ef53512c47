package com.vallavex.qiye.Base.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Module.BranchShop.Data.ShopData;
import com.vallavex.qiye.Module.BranchShop.MapOverItemOverlay;
import com.vallavex.qiye.Module.BranchShop.UI.ShopDetailUI;
import com.vallavex.qiye.Module.BranchShop.UI.ShopUI;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The branch shop screen (plug_branchshop_list): a list of the shops of one city (name, address,
 * distance) that a button switches to a map with one marker per shop. A tap on a row opens
 * ShopDetailUI. The markers are MapOverItemOverlays, which need the ShopUI that hosts this view.
 */
public class BranchStoreListView {

	/** fromFlag for ShopDetailUI when opened from the list; the map markers pass 2. */
	private static final int FROM_LIST = 1;

	private Activity activity;
	private String url;
	private View view;
	private HeadView headView;
	private TextView countText;
	private Button switchButton;
	private View listLayout;
	private TextView emptyText;
	private MapView mapView;
	private boolean mapModel = false;

	private List<BranchStoreInfo> shops = new ArrayList<BranchStoreInfo>();
	private List<MapOverItemOverlay> markers = new ArrayList<MapOverItemOverlay>();
	private ShopAdapter adapter;
	private HttpAsyncTask loadTask;

	public BranchStoreListView(Activity activity, String url, String title) {
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.plug_branchshop_list, null);

		headView = (HeadView) view.findViewById(R.id.layout_nav);
		headView.setTitle(title, "Branch Shop");
		headView.showBothMenu();
		// The right menu lists the cities; its button shows the current one.
		if (Constant.currentLocation != null && !CommonTool.isEmpty(Constant.currentLocation.city)) {
			headView.setRightButtonText(Constant.currentLocation.city);
		} else {
			headView.setRightButtonText(activity.getString(R.string.branchshop_city_choose));
		}

		countText = (TextView) view.findViewById(R.id.tv_branchshop_count);
		switchButton = (Button) view.findViewById(R.id.btn_branchshop_switch);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMapModel(!mapModel);
			}
		});

		listLayout = view.findViewById(R.id.layout_branchshop_list);
		mapView = (MapView) view.findViewById(R.id.branchshop_mapview);

		ListView listView = (ListView) view.findViewById(R.id.lv_branchshop_list);
		emptyText = (TextView) view.findViewById(R.id.tv_branchshop_empty);
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadData(BranchStoreListView.this.url);
			}
		});
		listView.setEmptyView(emptyText);
		adapter = new ShopAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				BranchStoreInfo info = shops.get(position);
				Intent intent = new Intent();
				intent.setClass(BranchStoreListView.this.activity, ShopDetailUI.class);
				intent.putExtra("shop_id", info.getId());
				intent.putExtra("shop_name", info.getName());
				intent.putExtra("currentId", position);
				intent.putExtra("fromFlag", FROM_LIST);
				BranchStoreListView.this.activity.startActivity(intent);
			}
		});

		downloadData(url);
	}

	public View getView() {
		return view;
	}

	public MapView getMapView() {
		return mapView;
	}

	/** true while the map shows instead of the list. */
	public boolean isMapModel() {
		return mapModel;
	}

	public void changeCityText(String cityName) {
		headView.setRightButtonText(cityName);
	}

	/** Empties the list and takes the markers off the map. */
	public void clearList() {
		shops.clear();
		adapter.notifyDataSetChanged();
		countText.setText("");
		updateMarkers();
	}

	/** Loads the shops from url (ShopData); a running load is cancelled first. */
	public void downloadData(String url) {
		this.url = url;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		emptyText.setText(R.string.branchshop_loading);
		ShopData request = new ShopData();
		request.setUrl(url);
		loadTask = new HttpAsyncTask(activity, new BaseActivity.OnUICallback() {
			@Override
			public void onProgress(int finished, String desc) {
				emptyText.setText(R.string.branchshop_fail);
				CommonTool.showToastTip(activity, desc);
			}

			@Override
			public void onGetResult(AbstractRequest req) {
				setShops(((ShopData) req).getBranchStoreInfoList());
			}

			@Override
			public void onCancel() {
			}
		});
		loadTask.execute(request);
	}

	/** null is a reply that could not be read. */
	private void setShops(List<BranchStoreInfo> list) {
		shops.clear();
		if (list == null) {
			emptyText.setText(R.string.branchshop_fail);
		} else {
			shops.addAll(list);
			emptyText.setText(R.string.branchshop_empty);
		}
		adapter.notifyDataSetChanged();
		countText.setText(activity.getString(R.string.branchshop_count, shops.size()));
		updateMarkers();
	}

	/**
	 * One MapOverItemOverlay per shop with coordinates (converted as ShopMapUI does), its index in
	 * the list as the overlay's cId; the map centres on the first. The activity's popup is
	 * attached to the map hidden, for the markers to show.
	 */
	private void updateMarkers() {
		for (MapOverItemOverlay marker : markers) {
			mapView.getOverlays().remove(marker);
		}
		markers.clear();
		if (!(activity instanceof ShopUI)) {
			return;
		}
		ShopUI shopUI = (ShopUI) activity;
		Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_qiye_position);
		GeoPoint first = null;
		for (int i = 0; i < shops.size(); i++) {
			BranchStoreInfo info = shops.get(i);
			double lat = info.getLatitude();
			double lon = info.getLongitude();
			// No coordinates in the reply (default outside -90..90) or zeros: no marker.
			if (lat < -90 || lat > 90 || (int) (lat * 1E6) == 0 || (int) (lon * 1E6) == 0) {
				continue;
			}
			GeoPoint point = CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(new GeoPoint(
					(int) (lat * 1E6), (int) (lon * 1E6))));
			List<OverlayItem> items = new ArrayList<OverlayItem>(1);
			items.add(new OverlayItem(point, "", info.getName()));
			MapOverItemOverlay marker = new MapOverItemOverlay(drawable, items, info, i, shopUI);
			markers.add(marker);
			mapView.getOverlays().add(marker);
			if (first == null) {
				first = point;
			}
		}
		if (shopUI.mPopView != null) {
			mapView.removeView(shopUI.mPopView);
			mapView.addView(shopUI.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
			shopUI.mPopView.setVisibility(View.GONE);
		}
		if (first != null) {
			mapView.getController().animateTo(first);
		}
	}

	/** The shell's sliding menus are turned off while the map shows, so the map can be dragged. */
	private void setMapModel(boolean map) {
		mapModel = map;
		mapView.setVisibility(map ? View.VISIBLE : View.GONE);
		listLayout.setVisibility(map ? View.GONE : View.VISIBLE);
		switchButton.setText(map ? R.string.branchshop_show_list : R.string.branchshop_show_map);
		TabActivity.slidingView.setCanFlip(!map);
	}

	private class ShopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shops.size();
		}

		@Override
		public BranchStoreInfo getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_branchshop_list, parent, false);
			}
			BranchStoreInfo info = shops.get(position);
			((TextView) convertView.findViewById(R.id.tv_branchshop_name)).setText(info.getName());
			((TextView) convertView.findViewById(R.id.tv_branchshop_address)).setText(info.getAddress());
			((TextView) convertView.findViewById(R.id.tv_branchshop_distance)).setText(formatDistance(info
					.getDistance()));
			return convertView;
		}
	}

	/** Metres below 1 km ("850m"), else km with one decimal ("2.3km"); nothing when unknown (0). */
	static String formatDistance(float metres) {
		if (metres <= 0) {
			return "";
		}
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format("%.1fkm", metres / 1000);
	}
}
