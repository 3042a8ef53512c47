/*
 * Serializable set of business registration details, all stored as text, capital and dates
 * included. isQualification reads true until it is set false. It shares ContactInfo's
 * serialVersionUID.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

/**
 * 类说明 ： 保险资质
 */
public class Qualification implements Serializable {

	private static final long serialVersionUID = 3991296770485217710L;

	public String chinese_name = null; // 中文名称
	public String registration_number = null; // 营业注册号
	public String capital = null; // 注册资本
	public String manage_scope = null;// 经营范围
	public String property = null; // 经济性质
	public String operating_status = null;// 营业状态
	public String address = null; // 住所
	public String authorities = null; // 发证机关
	public String register_time = null;// 注册时间
	public String endtime = null; // 营业期限
	public String representative = null;// 法定代表人
	public boolean isQualification = true;
}
