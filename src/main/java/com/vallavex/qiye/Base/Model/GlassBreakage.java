/*
 * One entry of Caculation's glass breakage table, mapping an int type to a rate.
 */
package com.vallavex.qiye.Base.Model;

public class GlassBreakage{
	public int type;
	public double rate;
 }
