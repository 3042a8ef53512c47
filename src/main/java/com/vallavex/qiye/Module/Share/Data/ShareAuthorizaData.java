/*
 * Builds an OAuth authorize address by hand and loads it in a WebView, with static methods only
 * and no state.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Loads a platform's authorize page into the web view.
 */
public class ShareAuthorizaData {

	/**
	 * Builds the authorize address from the intent's values (empty scope and x_renew are left
	 * out) and loads it on the handler's thread. Nothing loads when the device is offline.
	 */
	public static void loadView(Activity activity, Handler handler, final WebView webView, String oauth_uri,
			String client_id, String response_type, String redirect_uri, String display, String scope, String x_renew) {
		// checkNetWorkStatus gets BIND_FIALE as its code; when it answers false, the page is not
		// loaded.
		if (!SocialUtility.checkNetWorkStatus(activity, WeiboUIConstant.BIND_FIALE)) {
			return;
		}
		final String url = getAuthorizeUrl(oauth_uri, client_id, response_type, redirect_uri, display, scope, x_renew);
		// loadUrl is posted to the handler, so the WebView is touched on that handler's thread
		// whatever thread called loadView.
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	/**
	 * For example https://api.weibo.com/oauth2/authorize?client_id=KEY&response_type=token
	 * &redirect_uri=...&display=mobile
	 */
	private static String getAuthorizeUrl(String oauth_uri, String client_id, String response_type,
			String redirect_uri, String display, String scope, String x_renew) {
		// client_id, response_type and redirect_uri are always present, encoded as empty when
		// null. display, scope and x_renew are added only when non-empty. oauth_uri is used
		// unencoded and needs no query of its own, since "?" follows it.
		StringBuilder sb = new StringBuilder(oauth_uri);
		sb.append("?client_id=").append(encode(client_id));
		sb.append("&response_type=").append(encode(response_type));
		sb.append("&redirect_uri=").append(encode(redirect_uri));
		if (!TextUtils.isEmpty(display)) {
			sb.append("&display=").append(encode(display));
		}
		if (!TextUtils.isEmpty(scope)) {
			sb.append("&scope=").append(encode(scope));
		}
		if (!TextUtils.isEmpty(x_renew)) {
			sb.append("&x_renew=").append(encode(x_renew));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// Spaces become + and other reserved characters %XX. UTF-8 is always available, so the
			// fallback to the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
