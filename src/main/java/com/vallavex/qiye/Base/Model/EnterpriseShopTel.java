/*
 * Serializable pair of a phone number and its type label, both plain strings.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

/**
 * 类说明 ： 电话信息
 */
public class EnterpriseShopTel implements Serializable {
	
	private static final long serialVersionUID = 4161552723876446320L;
	
	public String telephone;
	public String telephone_type;
}
