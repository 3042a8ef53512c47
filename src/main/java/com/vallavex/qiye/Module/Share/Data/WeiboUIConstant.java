/*
 * Message codes that share code posts to UI Handlers, platform names indexed by platform id 0-3,
 * and user-facing prompt strings. sendMessage turns a WeiboResult into these messages. Codes
 * travel in Message.what, and for share success or failure the platform name rides in Message.obj.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class WeiboUIConstant {

	// 消息类型
	public static final int SHARE_SUCCESS = 10000;
	public static final int SHARE_FAILED = 10001;
	public static final int SOCIAL_UNABLE = 10003;
	public static final int SOCIAL_UNOPEN = 10004;
	public static final int BIND_SUCCESS = 10005;
	public static final int BIND_FIALE = 10006;
	public static final int SHARE_SUCCESS_COUNT = 100010;
	public static final int SHARE_PROGRESS_DIALOG = 100011;
	public static final int CONTENT_EMPTY = 100012;
	public static final int IMAGE_PATH = 100013;
	public static final int IMAGE_PATH_EMPTY = 100014;
	public static final int IMAGE_BMP = 100015;
	public static final int IMAGE_DELETE =100016;
	public static final int MBLOG_UNBIND =100017;
	public static final int OUT_OF_MAX_TEXT =100018;
	public static final int NATICE_SINA = 100018;
	public static final int NATICE_SINA_SUCCESS = 100019;
	public static final int SOCIAL_UNBIND_UNABLE = 100019;
	public static final int NATICE_TENCENT = 100020;
	public static final int NATICE_163 = 100021;


	/**
	 * The order matches the platform ids used by WeiboIcon and clickAuthorize, and sendMessage
	 * sends these names as Message.obj.
	 */
	public static String[] platName = new String[] { "新浪微博", "人人社区", "腾讯微博", "网易微博" };
	/**
	 * Entries are read by position, so inserting one shifts every later index.
	 */
	public static String[] msg = new String[] { "分享到", "成功:)", "失败:(", "还没有绑定", "还没有绑定微博，请绑定后再分享吧:)", "没有开启微博，请开启后再分享吧:D", "请添加评论内容后再分享吧:)",
			"没有获取到图片:(", "对不起，该功能不支持bmp格式图片:(", "已超过140个字符，目前统计:", "确定删除这张图片？" };

	/**
	 * Each check is independent, so one call can post several messages, and a platform whose
	 * success and failure fields are both set gets both messages. Messages go out in platform
	 * order 0 to 3, followed by the count message when finish is 1.
	 */
	public static void sendMessage(Handler handler, WeiboResult objresult) {
		if (objresult.sina_id != 0) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_SUCCESS, WeiboUIConstant.platName[0]);
			handler.sendMessage(msg);
		}
		if (objresult.sina_failed) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_FAILED, WeiboUIConstant.platName[0]);
			handler.sendMessage(msg);
		}

		// Either renren_result == 1 or a positive renren_post_id counts as success, and each posts
		// its own message, so when both hold two messages are sent.
		if (objresult.renren_result == 1) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_SUCCESS, WeiboUIConstant.platName[1]);
			handler.sendMessage(msg);
		}
		if (objresult.renren_post_id > 0) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_SUCCESS, WeiboUIConstant.platName[1]);
			handler.sendMessage(msg);
		}
		if (objresult.renren_failed) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_FAILED, WeiboUIConstant.platName[1]);
			handler.sendMessage(msg);
		}

		// Success here is tencent_ret == 0, which is why the field defaults to -1.
		if (objresult.tencent_ret == 0) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_SUCCESS, WeiboUIConstant.platName[2]);
			handler.sendMessage(msg);
		}
		if (objresult.tencent_falied) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_FAILED, WeiboUIConstant.platName[2]);
			handler.sendMessage(msg);
		}

		// Success is judged by a non-empty wangyi_user_id rather than by a status code.
		if (!TextUtils.isEmpty(objresult.wangyi_user_id)) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_SUCCESS, WeiboUIConstant.platName[3]);
			handler.sendMessage(msg);
		}
		if (objresult.wangyi_failed) {
			Message msg = handler.obtainMessage(WeiboUIConstant.SHARE_FAILED, WeiboUIConstant.platName[3]);
			handler.sendMessage(msg);
		}
		if (objresult.finish == 1) {
			handler.sendEmptyMessage(WeiboUIConstant.SHARE_SUCCESS_COUNT);
		}
	}

}
