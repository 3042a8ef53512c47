/*
 * Holds rates and fixed amounts for a vehicle cost estimate, preloaded with defaults that callers
 * may overwrite. The coefficient and loan tables stay null until filled; rates are fractions, so
 * 0.17 means 17%.
 */
package com.vallavex.qiye.Base.Model;

import java.util.List;

public class Caculation{
	public double vat_rate = 0.17;
	public double purchase_rate = 0.1;
	public int license = 500;
	public int vehicle = 480;			//车船税
	public int compulsory = 950;		//交强险
	public double loss = 0.012;			//车损险
	public double pilfer = 0.01;		//盗抢险
	public double nature = 0.0015;		//自燃险
	public double non_deductible = 0.2;	//不计免赔
	public double iability = 0.2;		//车辆责任险

	public List<ThridInsurace> thirds;//三者保险金额系数表
	public List<Loan> loans;//贷款利率表
	public List<GlassBreakage> glass_breakages;//玻璃破碎险系数表
	public int person = 50;	//车上人员
	public List<BodyScratches> scratchesS;//车身划痕险系数表
	public double[] month_rates;
	public String[] years;
 }
