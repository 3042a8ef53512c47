/*
 * Sends one post to one platform and records the outcome in a WeiboResult. share dispatches on
 * plat to a per-platform method. That method builds the form, picks the picture or text address,
 * parses the JSON reply and sets that platform's fields. share then hands the raw reply to
 * onReadData and adds one to success_coutn or failed_count. run gives share a fresh result flagged
 * with plat and reports it alone, while ModuleShare2 calls share directly with a shared result.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one text (with a picture when there is one) to one platform, plat 0..3 in
 * WeiboUIConstant.platName order, with the bound account obj. The platform's reply goes to
 * callback.onReadData(reply, plat), then the outcome to callback.onCompleteUI.
 */
public class ModuleShareRunnable implements Runnable {

	private SocialBaseActivity.WeiboCallback callback;
	/** Address taking the picture (a file for Sina, NetEase and Renren, an address for Tencent). */
	private String picUrl;
	/** Address taking the text alone. */
	private String textUrl;
	private String imageUrl;
	private String imagePath;
	private String text;
	/**
	 * The bound account: its access_token goes with every platform, and its uid serves as
	 * Tencent's openid.
	 */
	private WeiboAuthorizeInfo obj;
	private int plat;

	/** Sina, Tencent and NetEase: one address for a picture, one for text. */
	public ModuleShareRunnable(Context context, SocialBaseActivity.WeiboCallback callback, String picUrl,
			String textUrl, String imageUrl, String imagePath, String text, WeiboAuthorizeInfo obj, int plat) {
		this.callback = callback;
		this.picUrl = picUrl;
		this.textUrl = textUrl;
		this.imageUrl = imageUrl;
		this.imagePath = imagePath;
		this.text = text;
		this.obj = obj;
		this.plat = plat;
	}

	/** Renren: one address (restserver.do) for both, the method parameter tells them apart. */
	public ModuleShareRunnable(Context context, SocialBaseActivity.WeiboCallback callback, String url,
			String imageUrl, String imagePath, String text, WeiboAuthorizeInfo obj, boolean oneUrl, int plat) {
		// With oneUrl true the same address takes pictures and text. With false, textUrl is null,
		// and only shareRenren falls back from it to picUrl.
		this(context, callback, url, oneUrl ? url : null, imageUrl, imagePath, text, obj, plat);
	}

	@Override
	public void run() {
		WeiboResult result = new WeiboResult();
		result.flag = plat;
		// onCompleteUI is skipped for an unknown plat, where share sent nothing.
		if (share(result)) {
			callback.onCompleteUI(result);
		}
	}

	/**
	 * Shares and writes the outcome into result: the fields of plat, and one more success or
	 * failure in its counts. False for an unknown plat, where nothing is sent.
	 */
	boolean share(WeiboResult result) {
		try {
			String reply;
			switch (plat) {
			case 0:
				reply = shareSina(result);
				break;
			case 1:
				reply = shareRenren(result);
				break;
			case 2:
				reply = shareTencent(result);
				break;
			case 3:
				reply = shareWangyi(result);
				break;
			default:
				return false;
			}
			// Reached only when the platform method returned, even with a reply reporting an
			// error, so ShareListData can look for a refused token. After an exception no reply is
			// passed on.
			callback.onReadData(reply, plat);
		} catch (IOException e) {
			setFailed(result);
			callback.onIOException(e);
		} catch (JSONException e) {
			setFailed(result);
			callback.onErrorUI(e);
		}
		// The count follows the platform's failed flag, whichever path set it. For example, a Sina
		// reply without an error but with id 0 counts as a failure.
		if (isFailed(result)) {
			result.failed_count++;
		} else {
			result.success_coutn++;
		}
		return true;
	}

	private String shareSina(WeiboResult result) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", obj.access_token);
		params.put("status", text);
		File pic = picture();
		// A readable picture file makes this a multipart post with the file under pic; otherwise a
		// plain form goes to the text address. imageUrl is not used for Sina.
		String reply = pic != null ? SocialUtility.httpPostFile(picUrl, params, "pic", pic)
				: SocialUtility.httpPost(textUrl, params);
		JSONObject json = new JSONObject(reply);
		if (json.has("error")) {
			result.sina_failed = true;
			result.sina_error = json.optString("error");
			result.sina_error_code = json.optInt("error_code");
			result.sina_request = json.optString("request");
		} else {
			// A reply without id reads as 0, which marks the share failed.
			result.sina_id = (int) json.optLong("id");
			result.sina_failed = result.sina_id == 0;
		}
		return reply;
	}

	private String shareRenren(WeiboResult result) throws IOException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("v", "1.0");
		params.put("format", "JSON");
		params.put("access_token", obj.access_token);
		File pic = picture();
		String reply;
		if (pic != null) {
			// With a picture, photos.upload carries the text as its caption; without one,
			// status.set posts the text.
			params.put("method", "photos.upload");
			params.put("caption", text);
			reply = SocialUtility.httpPostFile(picUrl, params, "upload", pic);
		} else {
			params.put("method", "status.set");
			params.put("status", text);
			reply = SocialUtility.httpPost(textUrl != null ? textUrl : picUrl, params);
		}
		JSONObject json = new JSONObject(reply);
		if (json.has("error_code")) {
			result.renren_failed = true;
		} else {
			result.renren_result = json.optInt("result", -1);
			result.renren_post_id = (int) json.optLong("pid", -1);
			// Success needs result 1 or a positive pid, and missing fields default to -1. For
			// example, {"result":1} succeeds and {"pid":0} fails.
			result.renren_failed = result.renren_result != 1 && result.renren_post_id <= 0;
		}
		return reply;
	}

	private String shareTencent(WeiboResult result) throws IOException, JSONException {
		Map<String, String> params = ModuleGetInfo.tencentParams(obj.access_token, obj.uid);
		params.put("content", text);
		// Tencent takes the picture as an address, imageUrl, not as a file; imagePath is not read
		// here.
		String url = textUrl;
		if (!TextUtils.isEmpty(imageUrl)) {
			params.put("pic_url", imageUrl);
			url = picUrl;
		}
		String reply = SocialUtility.httpPost(url, params);
		JSONObject json = new JSONObject(reply);
		result.tencent_ret = json.optInt("ret", -1);
		result.tencent_errcode = json.optInt("errcode", -1);
		result.tencent_msg = json.optString("msg");
		// A missing ret reads as -1 and so counts as failed.
		result.tencent_falied = result.tencent_ret != 0;
		return reply;
	}

	private String shareWangyi(WeiboResult result) throws IOException, JSONException {
		String status = text;
		File pic = picture();
		if (pic != null) {
			// NetEase takes the picture first and answers its address, which goes into the text.
			Map<String, String> upload = new LinkedHashMap<String, String>();
			upload.put("access_token", obj.access_token);
			// If the upload reply has no upload_image_url, the plain text is still posted. Only an
			// upload reply that is not JSON throws.
			JSONObject uploaded = new JSONObject(SocialUtility.httpPostFile(picUrl, upload, "pic", pic));
			if (uploaded.has("upload_image_url")) {
				status = text + " " + uploaded.getString("upload_image_url");
			}
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", obj.access_token);
		params.put("status", status);
		String reply = SocialUtility.httpPost(textUrl, params);
		JSONObject json = new JSONObject(reply);
		JSONObject user = json.optJSONObject("user");
		// Success needs a user object whose id is non-empty.
		if (json.has("error") || user == null) {
			result.wangyi_failed = true;
		} else {
			result.wangyi_user_id = user.optString("id");
			result.wangyi_failed = TextUtils.isEmpty(result.wangyi_user_id);
		}
		return reply;
	}

	/** The picture file to send, or null when there is none. */
	private File picture() {
		if (TextUtils.isEmpty(imagePath)) {
			return null;
		}
		File file = new File(imagePath);
		// A path that names no existing regular file counts as no picture, so the text-only path
		// is taken.
		return file.isFile() ? file : null;
	}

	/**
	 * Besides the flag, this resets the success fields, so an exception leaves no id or result
	 * beside a failed flag.
	 */
	private void setFailed(WeiboResult result) {
		switch (plat) {
		case 0:
			result.sina_failed = true;
			result.sina_id = 0;
			break;
		case 1:
			result.renren_failed = true;
			result.renren_result = -1;
			result.renren_post_id = -1;
			break;
		case 2:
			result.tencent_falied = true;
			result.tencent_ret = -1;
			break;
		case 3:
			result.wangyi_failed = true;
			result.wangyi_user_id = null;
			break;
		default:
			break;
		}
	}

	/**
	 * Any plat other than 0..2 reads the NetEase flag; share calls this only for 0..3.
	 */
	private boolean isFailed(WeiboResult result) {
		switch (plat) {
		case 0:
			return result.sina_failed;
		case 1:
			return result.renren_failed;
		case 2:
			return result.tencent_falied;
		default:
			return result.wangyi_failed;
		}
	}
}
