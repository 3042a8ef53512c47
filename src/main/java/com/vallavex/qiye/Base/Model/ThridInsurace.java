/*
 * One row of the third-party table: a base label and its price.
 */
package com.vallavex.qiye.Base.Model;

public class ThridInsurace{
	public String base;
	public int price;
}
