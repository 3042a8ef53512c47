/*
 * Holds membership details whose string fields start empty and int fields at -1. They are exposed
 * read-only through getters and filled only by setMemberData from a JSONObject.
 */
package com.vallavex.qiye.Base.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfo{
	private int vip_Status = -1;
	private String vip_Email = "";
	private String vip_Name = "";
	private String vip_Phone = "";
	private String vip_BeginTime = "";
	private String vip_EndTime = "";
	private String failReason = "";
	private String cardnum = "";
	private String cardname ="";
	
	private int vip_Type = -1;
	
	
	public int getVip_Status() {
		return vip_Status;
	}
	public String getVip_Email() {
		return vip_Email;
	}
	public String getVip_Name() {
		return vip_Name;
	}
	
	public String getVip_Phone() {
		return vip_Phone;
	}
	public String getVip_BeginTime() {
		return vip_BeginTime;
	}
	public String getVip_EndTime() {
		return vip_EndTime;
	}
	
	public String getFailReason() {
		return failReason;
	}
	
	
	public int getVip_Type() {
		return vip_Type;
	}
	
	public String getCardnum() {
		return cardnum;
	}
	public String getCardname() {
		return cardname;
	}
	/**
	 * 从JSON中读取vip成员数据：status、email、name、phone、begintime、endtime、reason、type、cardnum、cardname
	 * @param obj
	 */
	public void setMemberData(JSONObject obj) {
		if (obj != null) {
			// Reads keys in order and stops at the first missing or mistyped one. Fields read
			// before the failure keep their new values, while later ones keep their old values.
			// For example, without "reason", status through endtime update but failReason, type,
			// cardnum and cardname do not. A null obj leaves everything unchanged.
			try {
				vip_Status = obj.getInt("status");
				vip_Email = obj.getString("email");
				vip_Name = obj.getString("name");
				vip_Phone = obj.getString("phone");
				vip_BeginTime = obj.getString("begintime");
				vip_EndTime = obj.getString("endtime");
				failReason = obj.getString("reason");
				vip_Type = obj.getInt("type");
				cardnum = obj.getString("cardnum");
				cardname = obj.getString("cardname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
