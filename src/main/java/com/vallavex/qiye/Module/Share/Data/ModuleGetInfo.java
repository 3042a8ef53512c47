package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step after the authorize page: reads the account the token belongs to, stores the binding
 * under user_id, and posts BIND_SUCCESS or BIND_FIALE to the handler. Each call runs in its own
 * thread.
 */
public class ModuleGetInfo {

	public static final String SINA_USER_URL = "https://api.weibo.com/2/users/show.json";
	public static final String RENREN_API_URL = "https://api.renren.com/restserver.do";
	public static final String TENCENT_USER_URL = "https://open.t.qq.com/api/user/info";
	public static final String WANGYI_USER_URL = "https://api.t.163.com/users/show.json";

	public static void getSinaInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final String uid, final long life, final long time, final String user_id) {
		new Thread() {
			@Override
			public void run() {
				WeiboBindObj bind = null;
				try {
					String reply = SocialUtility.httpGet(SINA_USER_URL + "?access_token=" + enc(access_token)
							+ "&uid=" + enc(uid));
					JSONObject json = new JSONObject(reply);
					if (!json.has("error") && json.has("screen_name")) {
						String id = json.optString("idstr", json.optString("id", uid));
						bind = new WeiboBindObj(0, access_token, tokenTime(time), life, json.getString("screen_name"),
								"https://weibo.com/" + json.optString("profile_url", id), id, WeiboIcon.getBIcon(0));
					}
				} catch (IOException e) {
				} catch (JSONException e) {
				}
				finish(handler, context, bind, user_id);
			}
		}.start();
	}

	public static void getRenrenInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final long life, final long time, final String user_id) {
		new Thread() {
			@Override
			public void run() {
				WeiboBindObj bind = null;
				try {
					Map<String, String> params = new LinkedHashMap<String, String>();
					params.put("method", "users.getInfo");
					params.put("v", "1.0");
					params.put("format", "JSON");
					params.put("access_token", access_token);
					String reply = SocialUtility.httpPost(RENREN_API_URL, params).trim();
					// users.getInfo answers an array with the token's user; an error is an object.
					if (reply.startsWith("[")) {
						JSONArray users = new JSONArray(reply);
						if (users.length() > 0) {
							JSONObject user = users.getJSONObject(0);
							String id = user.getString("uid");
							bind = new WeiboBindObj(1, access_token, tokenTime(time), life, user.getString("name"),
									"http://www.renren.com/profile.do?id=" + id, id, WeiboIcon.getBIcon(1));
						}
					}
				} catch (IOException e) {
				} catch (JSONException e) {
				}
				finish(handler, context, bind, user_id);
			}
		}.start();
	}

	public static void getTencentInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final String openid, final long life, final long time, final String user_id) {
		new Thread() {
			@Override
			public void run() {
				WeiboBindObj bind = null;
				try {
					String reply = SocialUtility.httpGet(TENCENT_USER_URL + "?" + tencentParams(access_token, openid));
					JSONObject json = new JSONObject(reply);
					JSONObject data = json.optJSONObject("data");
					if (json.optInt("ret", -1) == 0 && data != null) {
						String name = data.optString("name");
						String nick = data.optString("nick", name);
						bind = new WeiboBindObj(2, access_token, tokenTime(time), life, TextUtils.isEmpty(nick) ? name : nick,
								"http://t.qq.com/" + name, openid, WeiboIcon.getBIcon(2));
					}
				} catch (IOException e) {
				} catch (JSONException e) {
				}
				finish(handler, context, bind, user_id);
			}
		}.start();
	}

	public static void getWangyiInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final long life, final long time, final String user_id) {
		new Thread() {
			@Override
			public void run() {
				WeiboBindObj bind = null;
				try {
					String reply = SocialUtility.httpGet(WANGYI_USER_URL + "?access_token=" + enc(access_token));
					JSONObject json = new JSONObject(reply);
					if (!json.has("error") && json.has("id")) {
						String screenName = json.optString("screen_name");
						bind = new WeiboBindObj(3, access_token, tokenTime(time), life, json.optString("name", screenName),
								"http://t.163.com/" + screenName, json.getString("id"), WeiboIcon.getBIcon(3));
					}
				} catch (IOException e) {
				} catch (JSONException e) {
				}
				finish(handler, context, bind, user_id);
			}
		}.start();
	}

	/** The query of a Tencent open API call made with an OAuth 2 token. */
	static String tencentParams(String access_token, String openid) {
		return "format=json&oauth_consumer_key=" + enc(ModuleAuthorize.TENCENT_APP_KEY) + "&access_token="
				+ enc(access_token) + "&openid=" + enc(openid) + "&clientip=127.0.0.1&oauth_version=2.a&scope=all";
	}

	/** A token whose time was not passed on counts from now. */
	private static long tokenTime(long time) {
		return time > 0 ? time : System.currentTimeMillis();
	}

	private static void finish(Handler handler, Context context, WeiboBindObj bind, String user_id) {
		if (bind != null && DBManager.getInstance(context).saveBindingDBItem(bind, user_id)) {
			handler.sendEmptyMessage(WeiboUIConstant.BIND_SUCCESS);
		} else {
			handler.sendEmptyMessage(WeiboUIConstant.BIND_FIALE);
		}
	}

	static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}
}
