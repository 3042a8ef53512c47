package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows the official NetEase Weibo account. The reply goes to callback.onReadData with flag
 * WeiboUIConstant.NATICE_163.
 */
public class NaticeWangyi extends Thread {

	public static final String URL = "https://api.t.163.com/friendships/create.json";
	public static final String OFFICIAL_NAME = "互动百科";

	private Context context;
	private String access_token;
	private SocialBaseActivity.WeiboCallback callback;

	public NaticeWangyi(Context context, String access_token, SocialBaseActivity.WeiboCallback callback) {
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
			callback.onReadData(SocialUtility.httpPost(URL, params), WeiboUIConstant.NATICE_163);
		} catch (IOException e) {
			callback.onIOException(e);
		}
	}
}
