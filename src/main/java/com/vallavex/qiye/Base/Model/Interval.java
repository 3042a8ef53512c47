/*
 * One price entry of a BodyScratches table, keyed by a string type.
 */
package com.vallavex.qiye.Base.Model;

public class Interval{
	public String type;
	public int price;
 }
