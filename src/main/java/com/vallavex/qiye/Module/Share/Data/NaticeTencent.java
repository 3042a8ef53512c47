package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Listens to (follows) the official Tencent Weibo account; Tencent needs the openid with the
 * token. The reply goes to callback.onReadData with flag WeiboUIConstant.NATICE_TENCENT.
 */
public class NaticeTencent extends Thread {

	public static final String URL = "https://open.t.qq.com/api/friends/add";
	public static final String OFFICIAL_NAME = "demo_account";

	private Context context;
	private String openid;
	private String access_token;
	private SocialBaseActivity.WeiboCallback callback;

	public NaticeTencent(Context context, String openid, String access_token,
			SocialBaseActivity.WeiboCallback callback) {
		this.context = context;
		this.openid = openid;
		this.access_token = access_token;
		this.callback = callback;
	}

	@Override
	public void run() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("format", "json");
		params.put("oauth_consumer_key", ModuleAuthorize.TENCENT_APP_KEY);
		params.put("access_token", access_token);
		params.put("openid", openid);
		params.put("clientip", "127.0.0.1");
		params.put("oauth_version", "2.a");
		params.put("scope", "all");
		params.put("name", OFFICIAL_NAME);
		try {
			callback.onReadData(SocialUtility.httpPost(URL, params), WeiboUIConstant.NATICE_TENCENT);
		} catch (IOException e) {
			callback.onIOException(e);
		}
	}
}
