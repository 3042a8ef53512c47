/*
 * Interprets one raw platform reply given to WeiboCallback.onReadData, dispatching on flag. A
 * share reply is only checked for a refused token. If it finds one, getStatus.statusUpdateDB
 * receives a WeiboAuthorizeInfo carrying just plat_id, plus the user key from
 * SocialUtility.getUserId. A follow reply is judged a success or failure and shown as a toast
 * posted to the main thread.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vallavex.qiye.Base.Utils.CommonTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a platform's raw reply (WeiboCallback.onReadData). A share reply (flag 0..3, the
 * platform) that refuses the token unbinds that platform for the current user, so the list asks
 * for a new authorization. A follow reply (flag NATICE_SINA, NATICE_TENCENT, NATICE_163) is told
 * to the user.
 */
public class ShareListData {

	public static void read(String data, int flag, Context context) {
		JSONObject json;
		try {
			// A body that is not a JSON object becomes an empty object, so every check below sees
			// its defaults: no refused token, and a failed follow.
			json = new JSONObject(data);
		} catch (JSONException e) {
			json = new JSONObject();
		}
		switch (flag) {
		case 0:
		case 1:
		case 2:
		case 3:
			if (tokenRefused(json, flag)) {
				WeiboAuthorizeInfo info = new WeiboAuthorizeInfo();
				info.plat_id = flag;
				getStatus.statusUpdateDB(context, info, SocialUtility.getUserId(context));
			}
			break;
		case WeiboUIConstant.NATICE_SINA:
			tell(context, followed(json, flag) ? "关注百科头条成功" : "关注百科头条失败" + error(json));
			break;
		case WeiboUIConstant.NATICE_TENCENT:
			tell(context, followed(json, flag) ? "收听百科网成功" : "收听百科网失败" + error(json));
			break;
		case WeiboUIConstant.NATICE_163:
			tell(context, followed(json, flag) ? "关注互动百科成功" : "关注互动百科失败" + error(json));
			break;
		default:
			break;
		}
	}

	/**
	 * The platforms' answers to an expired or unknown token: Sina error_code 21315, 21327 or
	 * 21332; Renren error_code 2002; Tencent ret 3; NetEase error_code 401.
	 */
	private static boolean tokenRefused(JSONObject json, int plat) {
		switch (plat) {
		case 0:
			int code = json.optInt("error_code");
			// optInt gives 0 when error_code is absent, so a successful reply never matches.
			return code == 21315 || code == 21327 || code == 21332;
		case 1:
			return json.optInt("error_code") == 2002;
		case 2:
			// ret defaults to 0 here, unlike the -1 used by the share code, so a missing ret is
			// not taken as a refusal.
			return json.optInt("ret", 0) == 3;
		case 3:
			return json.optInt("error_code") == 401;
		default:
			return false;
		}
	}

	private static boolean followed(JSONObject json, int flag) {
		if (flag == WeiboUIConstant.NATICE_TENCENT) {
			return json.optInt("ret", -1) == 0;
		}
		// For Sina and NetEase, the reply must carry the followed account's id and no error.
		return json.has("id") && !json.has("error");
	}

	private static String error(JSONObject json) {
		// error wins over msg. For example, {"msg":"x"} gives ":x", and a reply with neither gives
		// an empty suffix.
		String msg = json.optString("error", json.optString("msg"));
		return TextUtils.isEmpty(msg) ? "" : ":" + msg;
	}

	/** The workers call read from their own thread; the toast is shown on the main thread. */
	private static void tell(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CommonTool.showToastTip(context, text);
			}
		});
	}
}
