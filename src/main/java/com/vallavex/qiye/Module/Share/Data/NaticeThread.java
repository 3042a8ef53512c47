/*
 * Base of the follow requests: subclasses only pass url, form, flag and callback to the
 * constructor. run, on the started thread, performs one form POST. The raw reply goes to
 * onReadData whatever its HTTP status; an IOException goes to onIOException instead, so exactly
 * one callback fires per request.
 */
package com.vallavex.qiye.Module.Share.Data;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A follow request of NaticeUI (NaticeSina, NaticeTencent, NaticeWangyi): posts params to url and
 * hands the reply to callback.onReadData with flag.
 */
class NaticeThread extends Thread {

	private String url;
	private Map<String, String> params;
	private int flag;
	private SocialBaseActivity.WeiboCallback callback;

	NaticeThread(String url, Map<String, String> params, int flag, SocialBaseActivity.WeiboCallback callback) {
		this.url = url;
		this.params = params;
		this.flag = flag;
		this.callback = callback;
	}

	/** The form of Sina and NetEase: the token and the account to follow. */
	static Map<String, String> screenName(String access_token, String screen_name) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", access_token);
		params.put("screen_name", screen_name);
		return params;
	}

	@Override
	public void run() {
		try {
			callback.onReadData(SocialUtility.httpPost(url, params), flag);
		} catch (IOException e) {
			callback.onIOException(e);
		}
	}
}
