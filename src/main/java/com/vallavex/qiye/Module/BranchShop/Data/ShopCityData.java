/*
 * Requests the city list for one baike id and turns the JSON reply into BranchStoreCity objects,
 * each holding parallel arrays of shop ids and names. The constructor builds the request URL,
 * parseRemaingInfo fills cityList from a reply string, and getCityList returns that list.
 */
package com.vallavex.qiye.Module.BranchShop.Data;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.BranchStoreCity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCityData extends AbstractRequest {
	private final static String URL_CITY = "http://www1.shopapi.example/api.php?m=baike&a=get_shop_city_list";
	ArrayList<BranchStoreCity> cityList = null;

	public ShopCityData(String appId) {
		// appId is appended as is, without encoding, so it must contain no characters that need
		// escaping in a query string.
		final String url = URL_CITY + "&baike_id=" + appId  + "&datatype=json";		

		setUrl(url);		
	}
	
	public ArrayList<BranchStoreCity> getCityList() {
		return cityList;
	}
	@Override
	protected void parseRemaingInfo(String json) throws ErrorMsg,
			JSONException {
		if(json!=null){
			try {
				JSONObject jsonObject = new JSONObject(json);
				
				// The list object is reused and cleared before each parse, so a reply whose status
				// is not 1 leaves an empty list rather than null.
				if (cityList == null) {
					cityList = new ArrayList<BranchStoreCity>();
				} else {
					cityList.clear();
				}
	
				int status = jsonObject.getInt("status");
				if (status == 1) {
					JSONArray array = jsonObject.getJSONArray("value");
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonSon = array.getJSONObject(i);
						BranchStoreCity storeCity = new BranchStoreCity();
						storeCity.setCityId(jsonSon.getString("cityid"));
						storeCity.setCityName(jsonSon.getString("cityname"));
						JSONArray shopArray = jsonSon.getJSONArray("cityshop");
					
						int shopLen = shopArray.length();
						// shopId[j] and shopName[j] describe the same shop; both arrays take the
						// cityshop array's length.
						String[] shopId = new String[shopLen];
						String[] shopName = new String[shopLen];
						for (int j = 0; j < shopLen; j++) {
							shopId[j] = shopArray.getJSONObject(j).getString("shopid");
							shopName[j] = shopArray.getJSONObject(j).getString("shopname");
						}	
						storeCity.setShopId(shopId);
						storeCity.setShopName(shopName);
						cityList.add(storeCity);						
					}
				} 			
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON makes the getter return null, dropping any cities already added;
				// a null reply skips all of this and leaves the previous list untouched.
				cityList = null;
			}
		}
	}
}
