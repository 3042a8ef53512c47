package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

import com.vallavex.qiye.Module.Share.UI.Adapter.ShareListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Shares one text (and picture) to every platform of the list that is bound and enabled, one
 * after another, and reports them together: a single WeiboResult with each platform's fields,
 * the success and failure counts, and finish = 1.
 */
public class ModuleShare2 implements Runnable {

	/** Per platform 0..3: the address taking a picture, the one taking text alone. */
	public static final String[] PIC_URLS = new String[] { "https://upload.api.weibo.com/2/statuses/upload.json",
			"https://api.renren.com/restserver.do", "https://open.t.qq.com/api/t/add_pic_url",
			"https://api.t.163.com/statuses/upload.json" };
	public static final String[] TEXT_URLS = new String[] { "https://api.weibo.com/2/statuses/update.json",
			"https://api.renren.com/restserver.do", "https://open.t.qq.com/api/t/add",
			"https://api.t.163.com/statuses/update.json" };

	private Context context;
	private List<WeiboAuthorizeInfo> targets = new ArrayList<WeiboAuthorizeInfo>();
	private String messageContent;
	private String imageUrl;
	private String imagePath;
	private SocialBaseActivity.WeiboCallback callback;

	public ModuleShare2(Context context, ShareListAdapter adapter, String messageContent, String imageUrl,
			String imagePath, SocialBaseActivity.WeiboCallback callback) {
		this.context = context;
		this.messageContent = messageContent;
		this.imageUrl = imageUrl;
		this.imagePath = imagePath;
		this.callback = callback;
		// Taken now, on the caller's thread: the adapter's list may change while this runs.
		for (WeiboAuthorizeInfo info : adapter.getList()) {
			if (!getStatus.statusUnbind(context, info) && info.be_used == 1) {
				targets.add(info);
			}
		}
	}

	@Override
	public void run() {
		final WeiboResult total = new WeiboResult();
		SocialBaseActivity.WeiboCallback collect = new SocialBaseActivity.WeiboCallback() {
			@Override
			public void onCompleteUI(WeiboResult r) {
				merge(total, r);
			}

			@Override
			public void onIOException(IOException e) {
				callback.onIOException(e);
			}

			@Override
			public void onErrorUI(JSONException e) {
				callback.onErrorUI(e);
			}

			@Override
			public void onReadData(String data, int flag) {
				callback.onReadData(data, flag);
			}
		};
		for (WeiboAuthorizeInfo info : targets) {
			int plat = info.plat_id;
			if (plat < 0 || plat >= PIC_URLS.length) {
				continue;
			}
			ModuleShareRunnable share;
			if (plat == 1) {
				share = new ModuleShareRunnable(context, collect, PIC_URLS[plat], imageUrl, imagePath,
						messageContent, info, true, plat);
			} else {
				share = new ModuleShareRunnable(context, collect, PIC_URLS[plat], TEXT_URLS[plat], imageUrl,
						imagePath, messageContent, info, plat);
			}
			share.run();
		}
		total.finish = 1;
		callback.onCompleteUI(total);
	}

	/** Each platform's run sets only its own fields, so they are copied over as they are. */
	private static void merge(WeiboResult total, WeiboResult r) {
		switch (r.flag) {
		case 0:
			total.sina_id = r.sina_id;
			total.sina_failed = r.sina_failed;
			total.sina_error = r.sina_error;
			total.sina_error_code = r.sina_error_code;
			total.sina_request = r.sina_request;
			break;
		case 1:
			total.renren_result = r.renren_result;
			total.renren_post_id = r.renren_post_id;
			total.renren_failed = r.renren_failed;
			break;
		case 2:
			total.tencent_ret = r.tencent_ret;
			total.tencent_errcode = r.tencent_errcode;
			total.tencent_msg = r.tencent_msg;
			total.tencent_falied = r.tencent_falied;
			break;
		case 3:
			total.wangyi_user_id = r.wangyi_user_id;
			total.wangyi_failed = r.wangyi_failed;
			break;
		default:
			break;
		}
		total.success_coutn += r.success_coutn;
		total.failed_count += r.failed_count;
	}
}
