/*
 * Groups one city's id and name with two separate shop lists, both null until set.
 */
package com.vallavex.qiye.Base.Model;

import java.util.ArrayList;
import java.util.List;

public class CityShops {
	public String city_id;
	public String city_name;

	public List<ShopsInCity> cityshops;
	public ArrayList<BranchStoreInfo> branchStoreData;
}
