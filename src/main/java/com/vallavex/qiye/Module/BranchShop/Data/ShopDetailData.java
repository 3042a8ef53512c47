/*
 * Requests the details of one shop by baike id and shop id. The reply is copied into a single
 * BranchStoreInfo, which getBranchStoreInfo returns. The constructor builds the query URL, and
 * parseRemaingInfo fills the object's id, address, telephone arrays, opening hours, transit,
 * characteristic and coordinates.
 */
package com.vallavex.qiye.Module.BranchShop.Data;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailData extends AbstractRequest {
	
	private final static String URL = "http://www1.shopapi.example/api.php?m=baike&a=get_shop_info";	

	
	private BranchStoreInfo mBranchStoreInfo = null;
	
	public ShopDetailData(String baikeId, String shopId) {
		final String url = URL + "&baike_id=" + baikeId + "&shop_id=" + shopId
				+ "&datatype=json";
		
		setUrl(url);		
	}

	public BranchStoreInfo getBranchStoreInfo() {
		return mBranchStoreInfo;
	}	
	
	@Override
	protected void parseRemaingInfo(String strjson) throws ErrorMsg,
			JSONException {
		if (strjson != null) {
			// JSON errors are not caught here and propagate from this method as JSONException; a
			// null reply leaves the object unchanged.
			JSONObject jsonObject = new JSONObject(strjson);

			int status = jsonObject.getInt("status");
			if (status == 1) {
				JSONObject json = jsonObject.getJSONObject("value");
				// The object is created once and reused, so fields not set below keep their
				// earlier values; name and city are not set by this method.
				if (mBranchStoreInfo == null) {
					mBranchStoreInfo = new BranchStoreInfo();
				}
				
				mBranchStoreInfo.setId(json.getString("id"));
				mBranchStoreInfo.setAddress(json.getString("address"));
				JSONArray telArray = json.getJSONArray("telephone");
				int telLen = telArray.length();
				String[] tel = new String[telLen];
				String[] telDes = new String[telLen];
				for (int j = 0; j < telArray.length(); j++) {
					tel[j] = telArray.getJSONObject(j).getString("telephone");
					telDes[j] = telArray.getJSONObject(j).getString("telephonetype");
				}

				mBranchStoreInfo.setBranchTel(tel);
				mBranchStoreInfo.setBranchTel_des(telDes);
				
				mBranchStoreInfo.setOpeninghours(json.getString("openinghours"));
				mBranchStoreInfo.setTransit(json.getString("transit"));
				mBranchStoreInfo.setCharacteristic(json
						.getString("characteristic"));
				// getDouble accepts a number or a numeric string; an absent or non-numeric value
				// throws JSONException.
				mBranchStoreInfo.setLatitude(json.getDouble("latitude"));// 纬度
				mBranchStoreInfo.setLongitude(json.getDouble("longitude"));// 经度

				
				
			} else {
				// Any status other than 1 is reported as an ErrorMsg, leaving a previously parsed
				// object in place.
				throw new ErrorMsg("店铺信息获取失败");
			}
		}
		
	}
	
}
