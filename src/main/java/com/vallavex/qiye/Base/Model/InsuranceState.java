/*
 * Static fields shared across the process that record the chosen coverages. Some are booleans and
 * some are ints, and any assignment is seen by every reader until the process ends.
 */
package com.vallavex.qiye.Base.Model;

/**
 * 
 * @Description 投保状态
 */
public class InsuranceState {

	// 三者保险
	public static int mThirdStatus = 2;

	// 车辆保险
	public static boolean mVehicleInsuranceStatus = true;

	// 盗抢
	public static boolean pilferStatus = true;

	// 玻璃破碎险
	public static int glassStatus = 1;

	// 车损险
	public static boolean lossStatus = true;

	// 不计免赔险
	public static boolean deductibleStatus = true;

	// 车上人员责任险
	public static boolean liabilityStatus = true;

	// 车辆责任险
	public static boolean vehicleLiabilityStatus = true;

	public static int vehicleLiabilityValue = 50;

	// 车身划痕险
	public static int scratchesStatus = 2;
}
