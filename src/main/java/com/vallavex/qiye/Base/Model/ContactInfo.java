/*
 * Serializable contact card whose text fields default to null. Its coordinates default to 0, so an
 * unset location reads as 0,0 rather than missing.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	
	private static final long serialVersionUID = 3991296770485217710L;
	
	public String address = null;
	public String phone = null;
	public String logo = null;
	public String name = null;
	public String intro = null;
	public String docidcn = null;
	public double lat = 0;					//纬度
	public double lon = 0;				//经度
}
