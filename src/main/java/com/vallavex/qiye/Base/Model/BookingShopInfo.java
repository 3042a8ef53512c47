/*
 * Serializable shop record with a city and a phone list. The list's elements are Serializable too,
 * so serialization also depends on the List implementation used.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;
import java.util.List;

public class BookingShopInfo implements Serializable{

	private static final long serialVersionUID = -2251118779677209323L;
 
	public String city_name;
	public String shop_id;
	public String shop_name;
	public List<EnterpriseShopTel> telephones;
}
