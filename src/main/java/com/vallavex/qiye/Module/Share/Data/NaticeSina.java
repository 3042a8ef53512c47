/*
 * A NaticeThread preset with Sina's follow address and a form holding the token plus OFFICIAL_NAME
 * as screen_name; the caller still has to start it.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

/**
 * Follows the official Sina Weibo account. The reply goes to callback.onReadData with flag
 * WeiboUIConstant.NATICE_SINA.
 */
public class NaticeSina extends NaticeThread {

	private static final String URL = "https://api.weibo.com/2/friendships/create.json";
	private static final String OFFICIAL_NAME = "百科头条";

	public NaticeSina(Context context, String access_token, SocialBaseActivity.WeiboCallback callback) {
		super(URL, screenName(access_token, OFFICIAL_NAME), WeiboUIConstant.NATICE_SINA, callback);
	}
}
