/*
 * One past booking record, with every field, status and time included, kept as a string.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 类说明 ： 预约历史
 * 
 */
public class YuyueHistroy {

	public String id;
	public String shop_id;
	public String city_name;
	public String shop_name;			//门店名
	public String type;
	public String status;				//预约状态
	public String time;
	public String address;
	public String remarks;
}
