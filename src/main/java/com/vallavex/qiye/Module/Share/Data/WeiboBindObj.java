/*
 * Carries the data kept when a platform account is bound: the token with its issue time and
 * lifetime, user name, profile URL, user id and icon.
 */
package com.vallavex.qiye.Module.Share.Data;

import java.io.Serializable;

public class WeiboBindObj implements Serializable {

	private static final long serialVersionUID = 1466313281411476713L;
	public int plat_id;
	public String access_token;
	public long access_token_time;
	public long access_token_life;
	public String username;
	public String uid;
	public String userurl;
	public int icon;

	/**
	 * The arguments take time before life, the reverse of WeiboSendListObj. The user_id argument
	 * is stored in uid.
	 */
	public WeiboBindObj(int id, String token, long time, long life, String name, String url, String user_id, int icon) {
		this.plat_id = id;
		this.access_token = token;
		this.access_token_time = time;
		this.access_token_life = life;
		this.username = name;
		this.userurl = url;
		this.uid = user_id;
		this.icon = icon;
	}
}
