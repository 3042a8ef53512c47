/*
 * String id paired with a type label; BookQiyeInfo holds one as its booking type.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 类说明 ： 预约类型
 */
public class YuyueType {

	public String id;
	public String type;
}
