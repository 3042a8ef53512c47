/*
 * A city's id and name with its selectable shops, a list that stays null until set.
 */
package com.vallavex.qiye.Base.Model;

import java.util.List;

/**
 * 类说明 ： 返回的城市列表(包含城市信息)
 * 
 */
public class YuyueShops {
	public String city_id;
	public String city_name;

	public List<YuyueCityShop> cityshops;
}
