/*
 * Starts the given authorize screen class with one platform's OAuth parameters. Each public method
 * only picks the app key, display mode, authorize and callback addresses, optional scope and renew
 * flag, title and type; start puts them all as string extras (type as int) and launches the
 * screen.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the authorize page (ShareAuthorzationUI) of one platform. The app keys are the ones
 * registered with each platform; redirect_uri is also the callback_uri the web client watches
 * for, and type (10001..10004) tells NaticeUI which platform answered.
 */
public class ModuleAuthorize {

	/**
	 * Sent as client_id; TENCENT_APP_KEY is public and can be read from outside.
	 */
	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
	public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
	private static final String WANGYI_APP_KEY = "YOUR_WANGYI_APP_KEY";

	private static final String SINA_OAUTH = "https://api.weibo.com/oauth2/authorize";
	private static final String RENREN_OAUTH = "https://graph.renren.com/oauth/authorize";
	private static final String TENCENT_OAUTH = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
	private static final String WANGYI_OAUTH = "https://api.t.163.com/oauth2/authorize";

	private static final String SINA_CALLBACK = "https://api.weibo.com/oauth2/default.html";
	private static final String RENREN_CALLBACK = "https://graph.renren.com/oauth/login_success.html";
	private static final String TENCENT_CALLBACK = "https://open.t.qq.com/cgi-bin/oauth2/callback.html";
	private static final String WANGYI_CALLBACK = "https://api.t.163.com/oauth2/callback.html";

	/**
	 * One value per platform, so the answer can be matched to the platform that asked.
	 */
	private static final int TYPE_SINA = 10001;
	private static final int TYPE_RENREN = 10002;
	private static final int TYPE_TENCENT = 10003;
	private static final int TYPE_WANGYI = 10004;

	public static void sinaAuthorize(Context context, Class<?> clazz) {
		// platName[0..3] give the page title; the index is the same plat_id that DBManager uses
		// for that platform's row.
		start(context, clazz, SINA_APP_KEY, "mobile", SINA_OAUTH, SINA_CALLBACK, null, null,
				WeiboUIConstant.platName[0], TYPE_SINA);
	}

	public static void renrenAuthorize(Context context, Class<?> clazz) {
		// Only this platform gets scope and x_renew; the others pass null, stored as null extras.
		start(context, clazz, RENREN_APP_KEY, "touch", RENREN_OAUTH, RENREN_CALLBACK,
				"publish_feed status_update photo_upload", "true", WeiboUIConstant.platName[1], TYPE_RENREN);
	}

	public static void tencentAuthorize(Context context, Class<?> clazz) {
		start(context, clazz, TENCENT_APP_KEY, "mobile", TENCENT_OAUTH, TENCENT_CALLBACK, null, null,
				WeiboUIConstant.platName[2], TYPE_TENCENT);
	}

	public static void wangyiAuthorize(Context context, Class<?> clazz) {
		start(context, clazz, WANGYI_APP_KEY, "mobile", WANGYI_OAUTH, WANGYI_CALLBACK, null, null,
				WeiboUIConstant.platName[3], TYPE_WANGYI);
	}

	private static void start(Context context, Class<?> clazz, String clientId, String display, String oauthUri,
			String callbackUri, String scope, String xRenew, String title, int type) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("client_id", clientId);
		// response_type token asks for the OAuth 2.0 implicit grant, so the token comes back in
		// the redirect to the callback address.
		intent.putExtra("response_type", "token");
		intent.putExtra("redirect_uri", callbackUri);
		intent.putExtra("display", display);
		intent.putExtra("oauth_uri", oauthUri);
		intent.putExtra("callback_uri", callbackUri);
		intent.putExtra("scope", scope);
		intent.putExtra("x_renew", xRenew);
		intent.putExtra("webview_title", title);
		intent.putExtra("type", type);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
