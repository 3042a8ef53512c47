/*
 * Turns a newly issued platform token into a stored binding. Each public get*Info method starts an
 * AccountReader subclass. Its read asks that platform who owns the token and builds a WeiboBindObj
 * through account. The reader's run then saves the binding under user_id through DBManager and
 * posts exactly one message, BIND_SUCCESS or BIND_FIALE, to the caller's handler. The plat index
 * given to each reader (0 Sina, 1 Renren, 2 Tencent, 3 NetEase) is the same index that
 * ModuleShareRunnable and ShareListData switch on. The intent parameter is never read.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Utils.HttpUtils;

import java.io.IOException;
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

	/**
	 * The readers below query these endpoints; for Renren this is a single REST entry point, and
	 * its method parameter picks the call.
	 */
	private static final String SINA_USER_URL = "https://api.weibo.com/2/users/show.json";
	private static final String RENREN_API_URL = "https://api.renren.com/restserver.do";
	private static final String TENCENT_USER_URL = "https://open.t.qq.com/api/user/info";
	private static final String WANGYI_USER_URL = "https://api.t.163.com/users/show.json";

	public static void getSinaInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final String uid, final long life, final long time, final String user_id) {
		new AccountReader(handler, context, user_id, 0, access_token, life, time) {
			@Override
			WeiboBindObj read() throws ErrorMsg, IOException, JSONException {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("access_token", access_token);
				params.put("uid", uid);
				JSONObject json = new JSONObject(get(SINA_USER_URL, params));
				// An error object, or any reply without screen_name, gives null, which run turns
				// into BIND_FIALE.
				if (json.has("error") || !json.has("screen_name")) {
					return null;
				}
				// idstr wins, then id, then the uid that was passed in. For example, a reply
				// holding neither id field still binds to that uid.
				String id = json.optString("idstr", json.optString("id", uid));
				// The profile address uses profile_url when the reply has one, else the id just
				// chosen.
				return account(json.getString("screen_name"), "https://weibo.com/" + json.optString("profile_url", id), id);
			}
		}.start();
	}

	public static void getRenrenInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final long life, final long time, final String user_id) {
		new AccountReader(handler, context, user_id, 1, access_token, life, time) {
			@Override
			WeiboBindObj read() throws ErrorMsg, IOException, JSONException {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("method", "users.getInfo");
				params.put("v", "1.0");
				params.put("format", "JSON");
				params.put("access_token", access_token);
				// Unlike get, this hands the params map to HttpUtils as it is. trim lets the
				// bracket test below ignore leading whitespace.
				String reply = HttpUtils.getInst().getString(context, RENREN_API_URL, params).trim();
				// users.getInfo answers an array with the token's user; an error is an object.
				if (!reply.startsWith("[")) {
					return null;
				}
				JSONArray users = new JSONArray(reply);
				if (users.length() == 0) {
					return null;
				}
				// Only the first user of the array is taken; its uid is both the stored id and
				// part of the profile address.
				JSONObject user = users.getJSONObject(0);
				String id = user.getString("uid");
				return account(user.getString("name"), "http://www.renren.com/profile.do?id=" + id, id);
			}
		}.start();
	}

	public static void getTencentInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final String openid, final long life, final long time, final String user_id) {
		new AccountReader(handler, context, user_id, 2, access_token, life, time) {
			@Override
			WeiboBindObj read() throws ErrorMsg, IOException, JSONException {
				// tencentParams supplies the app key, token and openid that every Tencent call
				// needs.
				JSONObject json = new JSONObject(get(TENCENT_USER_URL, tencentParams(access_token, openid)));
				JSONObject data = json.optJSONObject("data");
				// Tencent reports success as ret 0. A missing ret reads as -1, so it fails like a
				// refusal, and so does a reply without data.
				if (json.optInt("ret", -1) != 0 || data == null) {
					return null;
				}
				String name = data.optString("name");
				String nick = data.optString("nick", name);
				// The nick is shown when it is non-empty, else the name. The profile address
				// always uses name, and the openid, not a numeric id, is stored as the uid.
				return account(TextUtils.isEmpty(nick) ? name : nick, "http://t.qq.com/" + name, openid);
			}
		}.start();
	}

	public static void getWangyiInfo(final Handler handler, final Context context, Intent intent,
			final String access_token, final long life, final long time, final String user_id) {
		new AccountReader(handler, context, user_id, 3, access_token, life, time) {
			@Override
			WeiboBindObj read() throws ErrorMsg, IOException, JSONException {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("access_token", access_token);
				JSONObject json = new JSONObject(get(WANGYI_USER_URL, params));
				// NetEase counts as failed on an error field or when the reply has no id.
				if (json.has("error") || !json.has("id")) {
					return null;
				}
				String screenName = json.optString("screen_name");
				// name is shown when present, else screen_name; screen_name always builds the
				// profile address.
				return account(json.optString("name", screenName), "http://t.163.com/" + screenName, json.getString("id"));
			}
		}.start();
	}

	/**
	 * The parameters of a Tencent open API call made with an OAuth 2 token (a new map the caller
	 * may add to).
	 */
	static Map<String, String> tencentParams(String access_token, String openid) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("format", "json");
		params.put("oauth_consumer_key", ModuleAuthorize.TENCENT_APP_KEY);
		params.put("access_token", access_token);
		params.put("openid", openid);
		// Fixed values sent with every Tencent call made here: the readers, the share of plat 2
		// and NaticeTencent.
		params.put("clientip", "127.0.0.1");
		params.put("oauth_version", "2.a");
		params.put("scope", "all");
		return params;
	}

	/**
	 * Reads the account of one platform's token in its own thread, then stores the binding and
	 * tells the handler. A refusal, a network failure or an unreadable reply is BIND_FIALE.
	 */
	private abstract static class AccountReader extends Thread {

		/**
		 * Copies of the arguments, read later on the worker thread; plat is stored in the binding
		 * and chooses its icon.
		 */
		private Handler handler;
		private Context context;
		private String user_id;
		private int plat;
		private String access_token;
		private long life;
		private long time;

		AccountReader(Handler handler, Context context, String user_id, int plat, String access_token, long life,
				long time) {
			this.handler = handler;
			this.context = context;
			this.user_id = user_id;
			this.plat = plat;
			this.access_token = access_token;
			this.life = life;
			this.time = time;
		}

		/** The account of the token, or null when the platform's reply names none. */
		abstract WeiboBindObj read() throws ErrorMsg, IOException, JSONException;

		/** GET of url with params as its query. */
		String get(String url, Map<String, String> params) throws ErrorMsg, IOException {
			// The query is the url-encoded form of params with null values dropped, so HttpUtils
			// gets no separate params.
			return HttpUtils.getInst().getString(context, url + "?" + SocialUtility.encodeForm(params), null);
		}

		/** The binding of the token to this account; a token whose time was not passed on counts from now. */
		WeiboBindObj account(String username, String userurl, String uid) {
			// A time above zero is kept as it is; zero or below is replaced by
			// System.currentTimeMillis(). life is passed through unchanged.
			return new WeiboBindObj(plat, access_token, time > 0 ? time : System.currentTimeMillis(), life, username,
					userurl, uid, WeiboIcon.getBIcon(plat));
		}

		@Override
		public void run() {
			WeiboBindObj bind = null;
			// An ErrorMsg, IOException or JSONException from read leaves bind null, so it falls
			// through to BIND_FIALE.
			try {
				bind = read();
			} catch (ErrorMsg e) {
			} catch (IOException e) {
			} catch (JSONException e) {
			}
			// A save returning false also gives BIND_FIALE. The message is sent only after the
			// save has returned.
			if (bind != null && DBManager.getInstance(context).saveBindingDBItem(bind, user_id)) {
				handler.sendEmptyMessage(WeiboUIConstant.BIND_SUCCESS);
			} else {
				handler.sendEmptyMessage(WeiboUIConstant.BIND_FIALE);
			}
		}
	}
}
