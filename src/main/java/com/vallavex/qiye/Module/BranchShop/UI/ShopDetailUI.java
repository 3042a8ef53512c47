/*
 * Shows one branch store. createView reads the shop id and name from the intent and wires the
 * buttons, and initViewData sends a ShopDetailData request, so it relies on createView having
 * already set mShopId. When the reply comes, setDataForView fills the address, phone, hours,
 * transit and characteristic labels, each after its label string. It then keeps the store in mInfo
 * and enables the map button. The map button is the only way data leaves this screen: it hands
 * mInfo to the application object before starting ShopMapUI.
 */
package com.vallavex.qiye.Module.BranchShop.UI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;
import com.vallavex.qiye.Base.Utils.ApplicationEx;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Module.BranchShop.Data.ShopDetailData;
import com.vallavex.qiye.bjfxzkyy.R;

/**
 * 分店详情。Extras: shop_id, shop_name (ShopDetailData's reply has no name). The map button hands
 * the loaded shop to ApplicationEx and opens ShopMapUI.
 */
public class ShopDetailUI extends BaseActivity {

	/**
	 * A null or empty id makes initViewData close the screen without sending a request.
	 */
	private String mShopId;
	private String mShopName;
	/**
	 * Stays null until a reply carries a store, and the map button's click checks it again before
	 * using it.
	 */
	private BranchStoreInfo mInfo;

	private Button mMapButton;
	private TextView mAddress;
	private TextView mTel;
	private TextView mHours;
	private TextView mTransit;
	private TextView mCharacteristic;

	@Override
	public void createView() {
		setContentView(R.layout.ui_shop_detail);
		Intent intent = getIntent();
		mShopId = intent.getStringExtra("shop_id");
		mShopName = intent.getStringExtra("shop_name");

		// A missing or empty name leaves the layout's own text in both the header and the name
		// label.
		if (!TextUtils.isEmpty(mShopName)) {
			((TextView) findViewById(R.id.txt_shop_detail_head)).setText(mShopName);
			((TextView) findViewById(R.id.txt_shop_detail_name)).setText(mShopName);
		}
		mAddress = (TextView) findViewById(R.id.txt_shop_detail_address);
		mTel = (TextView) findViewById(R.id.txt_shop_detail_tel);
		mHours = (TextView) findViewById(R.id.txt_shop_detail_hours);
		mTransit = (TextView) findViewById(R.id.txt_shop_detail_transit);
		mCharacteristic = (TextView) findViewById(R.id.txt_shop_detail_characteristic);

		findViewById(R.id.btn_shop_detail_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mMapButton = (Button) findViewById(R.id.btn_shop_detail_map);
		// 店铺信息读取之前没有坐标可给地图
		mMapButton.setEnabled(false);
		mMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfo != null) {
					((ApplicationEx) getApplication()).setmBranchStoreInfo(mInfo);
					Intent intent = new Intent(ShopDetailUI.this, ShopMapUI.class);
					// 1: the map's popup needs no icon leading back to this page
					intent.putExtra("fromFlag", 1);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initViewData() {
		if (TextUtils.isEmpty(mShopId)) {
			CommonTool.showToastTip(this, "店铺参数传递错误!");
			finish();
			return;
		}
		showProgress();
		request(new ShopDetailData(getString(R.string.app_baike_id), mShopId));
	}

	@Override
	public void setDataForView(AbstractRequest req) {
		dismisProgress();
		// The cast holds because ShopDetailData is the only request this screen sends.
		BranchStoreInfo info = ((ShopDetailData) req).getBranchStoreInfo();
		// On failure the map button stays disabled and the labels keep their layout text.
		if (info == null) {
			CommonTool.showToastTip(this, "店铺信息获取失败");
			return;
		}
		// The intent's name, which may be null, goes onto the store object so the map screen gets
		// it with the coordinates.
		info.setName(mShopName);
		mInfo = info;

		mAddress.setText(getString(R.string.shell_shop_address) + text(info.getAddress()));
		// Example: tels {"123","456"} with des {"Front"} gives label + "\nFront：123\n456". A
		// description is added only when its index exists and it is not empty.
		StringBuilder tel = new StringBuilder(getString(R.string.shell_shop_tel));
		String[] tels = info.getBranchTel();
		String[] des = info.getBranchTel_des();
		if (tels != null) {
			for (int i = 0; i < tels.length; i++) {
				tel.append("\n");
				if (des != null && i < des.length && !TextUtils.isEmpty(des[i])) {
					tel.append(des[i]).append("：");
				}
				tel.append(tels[i]);
			}
		}
		mTel.setText(tel.toString());
		mHours.setText(getString(R.string.shell_shop_hours) + text(info.getOpeninghours()));
		mTransit.setText(getString(R.string.shell_shop_transit) + text(info.getTransit()));
		mCharacteristic.setText(getString(R.string.shell_shop_characteristic)
				+ text(info.getCharacteristic()));
		mMapButton.setEnabled(true);
	}

	/**
	 * Without this, concatenating a null field would print "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public void onProgress(int finished, String desc) {
		// Hides the spinner and shows desc as a toast. finished is not read.
		dismisProgress();
		CommonTool.showToastTip(this, desc);
	}

	@Override
	public void onCancel() {
		dismisProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 详情页不在主框架内，返回键直接关闭
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true keeps the key from being handled further.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
