/*
 * Plain holder for one city and its shops. The setters fill it, and only the city name can be read
 * back through a getter.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 有分店的城市。ShopId 与 ShopName 是平行数组，下标相同的是同一家店。
 */
public class BranchStoreCity {
	private String cityId;
	private String cityName;
	/**
	 * Must stay the same length as shopName, so that each index pairs an id with its name.
	 */
	private String[] shopId;
	private String[] shopName;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setShopId(String[] shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String[] shopName) {
		this.shopName = shopName;
	}
}
