/*
 * Pairs a list of Interval price entries with a payout amount, both unset by default.
 */
package com.vallavex.qiye.Base.Model;

import java.util.List;

public class BodyScratches{
	
	public List<Interval> intervals;
	public int payout_amount;
 }
