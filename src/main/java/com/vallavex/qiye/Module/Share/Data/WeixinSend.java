/*
 * Wraps the WeChat SDK's IWXAPI in a lazily created shared instance registered under APP_ID, and
 * sends text, images or web links to a chat or to the timeline. sendWeixin builds a media object
 * for the given type and adds the title, description and an optional thumbnail. It wraps them in a
 * SendMessageToWX request with a transaction id and a scene, then hands the request to the
 * installed client. Failure comes back as a user-facing string and success as null.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public final class WeixinSend {
    public static final String APP_ID="YOUR_WEIXIN_APP_ID";
	/**
	 * 未知类型(没有用到)
	 */
	public static final int TYPE_UNKNOWN = 0;
	/**
	 * 文字objet
	 */
	public static final int TYPE_TEXT = 1;
	/**
	 * 图片objet
	 */
	public static final int TYPE_IMAGE = 2;
	/**
	 * 音乐objet
	 */
	public static final int TYPE_MUSIC = 3;
	/**
	 * 视频objet
	 */
	public static final int TYPE_VIDEO = 4;
	/**
	 * 连接
	 */
	public static final int TYPE_URL = 5;
	/**
	 * 文件
	 */
	public static final int TYPE_FILE = 6;
	/**
	 * app 数据
	 */
	public static final int TYPE_APPDATA = 7;
	/**
	 * emoji 数据
	 */
	public static final int TYPE_EMOJI = 8;

	/**
	 * Created and registered once in the private constructor, then shared by every caller through
	 * the single instance.
	 */
	IWXAPI api = null;
	/**
	 * registerApp binds APP_ID to this api before any request can be sent through it.
	 */
	private WeixinSend(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public IWXAPI getAPI() {
		return api;
	}
	/**
	 * Only the first call's Context is used; later calls return the same instance whatever Context
	 * they pass.
	 */
	public static WeixinSend getWeixinSend(Context context) {
		if (mWeixinSend == null) {
			mWeixinSend = new WeixinSend(context);
		}
		return mWeixinSend;
	}

	static WeixinSend mWeixinSend = null;

	/**
	 * 使用微信发送消息内容:
	 *
	 * @param type 分享 内容信息类型 {@link WeixinSend#TYPE_TEXT} String 本文 {@link WeixinSend#TYPE_IMAGE} Bitmap
	 *            图片 {@link WeixinSend#TYPE_URL} String 网址
	 * @param txt 上面type对应的说明
	 * @param title 消息内容标题
	 * @param description 消息内容描述
	 * @param thumb 图片类型Bitmap
	 * @param small 缩略图
	 * @param friends 贴到朋友圈？
	 * @return 失败时的提示信息，成功时为null
	 */
	public final  String sendWeixin(int type, String txt, String title, String description, Bitmap thumb, Bitmap small, boolean friends) {
		// result stays null on success; each early return hands back a message string instead.
		String result = null;
		String transaction = null;
		if(!api.isWXAppInstalled()){
			return "没有安装微信客户端";
		}

		WXMediaMessage.IMediaObject msgObj = null;
		WXMediaMessage msg = null;
		// Only these three types set msgObj: TYPE_IMAGE sends thumb, TYPE_TEXT sends description
		// rather than txt, and TYPE_URL sends txt as the link.
		switch (type) {
		case TYPE_IMAGE:
			msgObj = new WXImageObject(thumb);
			transaction="img";
			break;
		case TYPE_TEXT:
			if (null == description) {
				return "文字不能为空";
			}
			msgObj = new WXTextObject(description);
			transaction="text";
			break;

		case TYPE_URL:
			if (txt == null) {
				return "链接不能为空";
			}
			msgObj = new WXWebpageObject(txt);
			transaction="webpage";
			break;
		}

		msg = new WXMediaMessage(msgObj);
		if (title != null) {
			msg.title = title;
		}
		if (description != null) {
			msg.description = description;
		}
		// small is scaled to 150 x 150 regardless of aspect ratio. When scaling produced a new
		// bitmap, small is recycled, so the caller must not use it afterwards. The encoded bytes
		// are attached only when under 32768; otherwise the message goes out without a thumbnail.
		if (small != null) {
			int THUMB_SIZE=150;
			Bitmap thumbBmp = Bitmap.createScaledBitmap(small, THUMB_SIZE, THUMB_SIZE, true);
			if (thumbBmp != small) {
				small.recycle();
			}
			byte[] data = WeixinUtils.bmpToByteArray(thumbBmp, true);
			if (data.length < 32768) {
				msg.thumbData = data;
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the type tag followed by the current milliseconds, so a text share
		// gets "text" followed by the timestamp digits.
		req.transaction = buildTransaction(transaction);
		req.message = msg;
		req.scene = getReq(friends);
		// The timeline check runs after the request is built but before sending, so a client below
		// the required level gets an error string and nothing is sent.
		if (friends) {
			if (!canSendFreinds()) {
                result="您的微信客户端不支持发送到朋友圈";
                return result;
			}
		}
		if (api.sendReq(req)) {
			result = null;
		} else {
			result = "启动微信客户端失败";
		}
		return result;
	}

	/**
	 * A null type, which is what any unhandled type leaves, yields just the milliseconds.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * true selects the timeline scene and false a one-to-one chat session.
	 */
	private int getReq(boolean friends) {
		return friends ?  SendMessageToWX.Req.WXSceneTimeline :  SendMessageToWX.Req.WXSceneSession;
	}
	/**
	 * Compares the client's supported API level with a fixed minimum; any lower level means
	 * timeline posting is refused.
	 */
	private boolean canSendFreinds(){

		 int wxSdkVersion = api.getWXAppSupportAPI();
		 int supportApp=0x21020001;

		return (wxSdkVersion >= supportApp);
	}
}
