/*
 * Serializable record of one platform account's authorization: the token with its issue time and
 * lifetime, the user's identity, and the binding and sharing switches.
 */
package com.vallavex.qiye.Module.Share.Data;

import java.io.Serializable;

public class WeiboAuthorizeInfo implements Serializable {

	private static final long serialVersionUID = 1728894515954889998L;
	public int plat_id; //站点id
	public String plat_name;
	public String access_token;
	public long access_token_life;
	public long access_token_time;
	public String username; 
	public String uid; //用户的id
	public int binding_state; //是否开启绑定
	public int be_used;	//是否开启分享
	public int icon;
	public String userurl;
	public String user_id;

	/**
	 * access_token_time is in milliseconds and access_token_life in seconds. Elapsed time is
	 * floored to whole seconds, so a token issued 3,600,500 ms ago has aged 3600 s.
	 */
	public boolean outDated() {
		return ((System.currentTimeMillis() - access_token_time) / 1000) > access_token_life;
	}
}
