/*
 * Row data for the share dialog's account list: the platform id and name, the token with its
 * lifetime and issue time, whether sharing is on, the binding state, and the user's name and id.
 */
package com.vallavex.qiye.Module.Share.Data;

import java.io.Serializable;

/**
 *        分享对话框列表数据格式(只有1个记录项，详细信息请查看授权列表对应的数据格式)
 *
 */
public class WeiboSendListObj implements Serializable {

	private static final long serialVersionUID = 2033629426479407223L;
	public int plat_id;
	public String plat_name;
	public String access_token;
	public long access_token_life;
	public long access_token_time;
	public int be_used;
	public String username;
	public String uid;
	public int binding_state;

	/**
	 * Here life comes before time, the opposite order to WeiboBindObj, so swapped long arguments
	 * still compile. The user_id argument is stored in uid.
	 */
	public WeiboSendListObj(int id, String name, String access_token, long life, long time, int used, int state, String username, String user_id) {
		this.plat_id = id;
		this.plat_name = name;
		this.access_token = access_token;
		this.access_token_life = life;
		this.access_token_time = time;
		this.be_used = used;
		this.binding_state = state;
		this.username = username;
		this.uid = user_id;
	}

	public WeiboSendListObj(int id, String name, String access_token, long life, long time, int used, int state, String username, String user_id,
			String open_id, String open_key) {
		this.plat_id = id;
		this.plat_name = name;
		this.access_token = access_token;
		this.access_token_life = life;
		this.access_token_time = time;
		this.be_used = used;
		this.binding_state = state;
		this.username = username;
		this.uid = user_id;
	}

	/**
	 * Leaves numbers at 0 and strings null; the fields must be set afterwards.
	 */
	public WeiboSendListObj() {
	}
}
