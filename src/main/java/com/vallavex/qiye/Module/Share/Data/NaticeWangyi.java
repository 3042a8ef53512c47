/*
 * A NaticeThread preset with NetEase's follow address and the same token-plus-screen_name form
 * that Sina uses; the caller starts it.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

/**
 * Follows the official NetEase Weibo account. The reply goes to callback.onReadData with flag
 * WeiboUIConstant.NATICE_163.
 */
public class NaticeWangyi extends NaticeThread {

	private static final String URL = "https://api.t.163.com/friendships/create.json";
	private static final String OFFICIAL_NAME = "互动百科";

	public NaticeWangyi(Context context, String access_token, SocialBaseActivity.WeiboCallback callback) {
		super(URL, screenName(access_token, OFFICIAL_NAME), WeiboUIConstant.NATICE_163, callback);
	}
}
