/*
 * Collects the fields of one booking submission. count defaults to 1 and remark to an empty
 * string.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 类说明 ：提交预约
 * 
 */
public class BookQiyeInfo {

	public int id;
	public int baikeid;
	public String name;
	public String telephone;
	public int count = 1;
	public String time;	//预约时间
	public String remark = ""; //备注
	public YuyueType yuyueType; //预约类型
}
