/*
 * One row of Caculation's loan table: a year label and its monthly rate.
 */
package com.vallavex.qiye.Base.Model;

public class Loan{
	public String year;
	public double month_rate;
 }
