/*
 * Loads the cities that have branch shops and the shops in each. parseRemaingInfo builds a
 * CityShops object per city, holding its shops as both ShopsInCity and BranchStoreInfo lists. It
 * also fills parallel arrays of city names and ids and per-city shop names and ids, and records
 * which city index matches the currentCity given to the constructor.
 */
package com.vallavex.qiye.Module.Booking.Data;

import android.content.Context;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Json;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;
import com.vallavex.qiye.Base.Model.CityShops;
import com.vallavex.qiye.Base.Model.ShopsInCity;
import com.vallavex.qiye.Base.Utils.CommonTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BookShopData extends AbstractRequest {

	public int status = 0;

	public String msg = "";
	/**
	 * Stays null unless the reply's status is 1.
	 */
	public List<CityShops> yuyueshops = null;
	public String[] cities = new String[] {};
	public String[] citieIds = new String[] {};
	public String[][] cityShops = new String[][] {};
	public String[][] cityShopIds = new String[][] {};
	public String currentCity;
	/**
	 * Index into cities for currentCity. It stays 0 when currentCity is empty or not found, and
	 * when a name appears twice the later index wins.
	 */
	public int mCurrentCityItem = 0;

	Context context;

	public BookShopData(Context context, String currentCity) {
		super(BOOKING_BRANCH_SHOP_URL);
		this.context = context;
		this.currentCity = currentCity;
	}


	@Override
	protected void parseRemaingInfo(String strJson) throws ErrorMsg, JSONException {

		Json json = new Json(strJson);
		if (json != null) {
			int status = json.getInt("status");
			if (status == 1) {
				yuyueshops = new ArrayList<CityShops>();

				Json[] jsons = json.getJsonArray("value");

				int length = jsons == null ? 0 : jsons.length;
				if (length > 0) {

					// The arrays are sized to the reply length and filled at index i. A null entry
					// leaves null slots at i while nothing is added to yuyueshops, so list
					// positions then differ from array positions.
					cities = new String[length];
					citieIds = new String[length];
					cityShops = new String[length][];
					cityShopIds = new String[length][];
					CityShops yuyueshop;
					for (int i = 0; i < length; i++) {

						Json cityShopsObj = jsons[i];
						if (cityShopsObj != null) {

							yuyueshop = new CityShops();
							yuyueshop.city_id = cityShopsObj.getString("cityid");
							yuyueshop.city_name = cityShopsObj.getString("cityname");

							cities[i] = yuyueshop.city_name;
							citieIds[i] = yuyueshop.city_id;

							if (!CommonTool.isEmpty(currentCity)) {
								if (cities[i].equals(currentCity))
									mCurrentCityItem = i;
							}

							Json[] jsoncityshop = cityShopsObj.getJsonArray("cityshop");

							int jajsoncityshoplen = jsoncityshop == null ? 0 : jsoncityshop.length;

							// A city with no shops keeps null rows in cityShops and cityShopIds,
							// and its CityShops gets no shop lists.
							if (jajsoncityshoplen > 0) {

								List<ShopsInCity> YuyueCityshop = new ArrayList<ShopsInCity>();
								ArrayList<BranchStoreInfo> branchStoreData = new ArrayList<BranchStoreInfo>();

								Json shopobj;
								ShopsInCity cityshops;

								cityShops[i] = new String[jajsoncityshoplen];
								cityShopIds[i] = new String[jajsoncityshoplen];

								// Each shop object is read twice, once per model, with latitude
								// and longitude read as doubles.
								for (int m = 0; m < jajsoncityshoplen; m++) {

									shopobj = jsoncityshop[m];

									cityshops = new ShopsInCity();
									cityshops.shop_id = shopobj.getString("shopid");
									cityshops.shop_name = shopobj.getString("shopname");
									cityshops.latitude = shopobj.getDouble("latitude");
									cityshops.longitude = shopobj.getDouble("longitude");

									cityShops[i][m] = cityshops.shop_name;
									cityShopIds[i][m] = cityshops.shop_id;

									YuyueCityshop.add(cityshops);

									BranchStoreInfo branchStoreInfo = new BranchStoreInfo();
									branchStoreInfo.id = shopobj.getString("shopid");
									branchStoreInfo.name = shopobj.getString("shopname");

									branchStoreInfo.latitude = shopobj.getDouble("latitude");
									branchStoreInfo.longitude = shopobj.getDouble("longitude");

									branchStoreData.add(branchStoreInfo);

								}
								yuyueshop.cityshops = YuyueCityshop;
								yuyueshop.branchStoreData = branchStoreData;
							}

							yuyueshops.add(yuyueshop);
						}
					}
				}

			}
		}

	}

}
