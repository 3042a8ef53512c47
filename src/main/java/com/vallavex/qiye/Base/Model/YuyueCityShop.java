/*
 * One shop offered in booking, identified by a string id and a name.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 类说明 ：预约中选择城市和地址
 */
public class YuyueCityShop {

	public String shop_id;
	public String shop_name;
}
