/*
 * Shop id, name and coordinates. The constructor sets latitude to -1.0 and longitude to 0.0, not
 * both to zero.
 */
package com.vallavex.qiye.Base.Model;

public class ShopsInCity {
	public String shop_id;			//门店ID
	public String shop_name;		//门店名称
	public double latitude;			//纬度
	public double longitude;		//经度

	public ShopsInCity() {
		longitude = 0.0;
		latitude = -1.0;
	}
}
