/*
 * A NaticeThread preset with Tencent's follow address. Its form is the common Tencent parameters
 * from ModuleGetInfo.tencentParams plus the account to follow. The caller starts it to send the
 * request.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

import java.util.Map;

/**
 * Listens to (follows) the official Tencent Weibo account; Tencent needs the openid with the
 * token. The reply goes to callback.onReadData with flag WeiboUIConstant.NATICE_TENCENT.
 */
public class NaticeTencent extends NaticeThread {

	private static final String URL = "https://open.t.qq.com/api/friends/add";
	private static final String OFFICIAL_NAME = "demo_account";

	public NaticeTencent(Context context, String openid, String access_token,
			SocialBaseActivity.WeiboCallback callback) {
		super(URL, follow(access_token, openid), WeiboUIConstant.NATICE_TENCENT, callback);
	}

	/**
	 * Tencent names the account to follow by name, added on top of the common key, token and
	 * openid.
	 */
	private static Map<String, String> follow(String access_token, String openid) {
		Map<String, String> params = ModuleGetInfo.tencentParams(access_token, openid);
		params.put("name", OFFICIAL_NAME);
		return params;
	}
}
