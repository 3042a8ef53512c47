/*
 * Maps platform ids 0-3 to drawable resource ids in two sets: getNIcon returns the _n drawables
 * and getBIcon the _b ones. The id order matches WeiboShareUtilty.clickAuthorize and
 * WeiboUIConstant.platName.
 */
package com.vallavex.qiye.Module.Share.Data;

import com.vallavex.qiye.bjfxzkyy.R;

import java.io.Serializable;

public class WeiboIcon implements Serializable {

	private static final long serialVersionUID = -2894642459448323152L;
	/**
	 * These ids are public, non-final statics, so code that reassigns one changes every later
	 * lookup.
	 */
	public static int sina_icon_n = R.drawable.weibo_sina_n;
	public static int renren_icon_n = R.drawable.weibo_renren_n;
	public static int tencet_icon_n = R.drawable.weibo_tencent_n;
	public static int wangyi_icon_n = R.drawable.weibo_wangyi_n;

	public static int sina_icon_b = R.drawable.weibo_sina_b;
	public static int renren_icon_b = R.drawable.weibo_renren_b;
	public static int tencet_icon_b = R.drawable.weibo_tencent_b;
	public static int wangyi_icon_b = R.drawable.weibo_wangyi_b;

	public int icon_n = -1;
	public int icon_d = -1;

	/**
	 * An id outside 0-3 falls to default and returns 0, which Android never uses as a resource id;
	 * for example, getNIcon(2) returns tencet_icon_n.
	 */
	public static int getNIcon(int id) {
		int icon = 0;
		switch (id) {
		case 0:
			icon = sina_icon_n;
			break;
		case 1:
			icon = renren_icon_n;
			break;
		case 2:
			icon = tencet_icon_n;
			break;
		case 3:
			icon = wangyi_icon_n;
			break;
		default:
			break;
		}
		return icon;
	}

	/**
	 * Uses the same id mapping as getNIcon over the _b drawables, and unknown ids also give 0.
	 */
	public static int getBIcon(int id) {
		int icon = 0;
		switch (id) {
		case 0:
			icon = sina_icon_b;
			break;
		case 1:
			icon = renren_icon_b;
			break;
		case 2:
			icon = tencet_icon_b;
			break;
		case 3:
			icon = wangyi_icon_b;
			break;
		default:
			break;
		}
		return icon;
	}
}
