/*
 * Same fields as BookingShopInfo, but not Serializable.
 */
package com.vallavex.qiye.Base.Model;

import java.util.List;

public class EnterpriseShopInfo {

	public String city_name;
	public String shop_id;
	public String shop_name;
	public List<EnterpriseShopTel> telephones;

}
