package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows the official Sina Weibo account. The reply goes to callback.onReadData with flag
 * WeiboUIConstant.NATICE_SINA.
 */
public class NaticeSina extends Thread {

	public static final String URL = "https://api.weibo.com/2/friendships/create.json";
	public static final String OFFICIAL_NAME = "百科头条";

	private Context context;
	private String access_token;
	private SocialBaseActivity.WeiboCallback callback;

	public NaticeSina(Context context, String access_token, SocialBaseActivity.WeiboCallback callback) {
		this.context = context;
		this.access_token = access_token;
		this.callback = callback;
	}

	@Override
	public void run() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", access_token);
		params.put("screen_name", OFFICIAL_NAME);
		try {
			callback.onReadData(SocialUtility.httpPost(URL, params), WeiboUIConstant.NATICE_SINA);
		} catch (IOException e) {
			callback.onIOException(e);
		}
	}
}
