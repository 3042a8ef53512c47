/*
 * Holds a platform's id, name, binding and sharing switches, and its normal-state icon.
 */
package com.vallavex.qiye.Module.Share.Data;

import java.io.Serializable;

/**
 *        顶部微博信息
 *
 */
public class WeiboBasicObj implements Serializable {

	private static final long serialVersionUID = 3608050196468408158L;
	public int plat_id;
	public String plat_name;
	public int binding_state;
	public int be_used;
	public int icon;

	/**
	 * icon is derived from the id through WeiboIcon.getNIcon, so an id outside 0-3 leaves it at 0.
	 */
	public WeiboBasicObj(int id, String name, int state, int used) {
		this.plat_id = id;
		this.plat_name = name;
		this.binding_state = state;
		this.be_used = used;
		icon = WeiboIcon.getNIcon(plat_id);
	}
}
