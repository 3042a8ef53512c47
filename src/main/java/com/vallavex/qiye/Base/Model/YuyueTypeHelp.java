/*
 * Help entry made of a string id, a category and description text.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 类说明 ：预约帮助
 * 
 */
public class YuyueTypeHelp {
	public String id;
	public String category;
	public String desc;
}
