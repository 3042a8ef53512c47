/*
 * Runs a share to several platforms as one Runnable. The constructor picks the targets from the
 * adapter, and run walks them in order on whatever thread runs it. For each one it reuses
 * ModuleShareRunnable.share, so all outcomes add up in one WeiboResult. The callback gets
 * onCompleteUI once, after the last platform. The per-platform onReadData, onIOException and
 * onErrorUI calls still happen during the loop.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

import com.vallavex.qiye.Module.Share.UI.Adapter.ShareListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one text (and picture) to every platform of the list that is bound and enabled, one
 * after another, and reports them together: a single WeiboResult with each platform's fields,
 * the success and failure counts, and finish = 1.
 */
public class ModuleShare2 implements Runnable {

	/** Per platform 0..3: the address taking a picture, the one taking text alone. */
	private static final String[] PIC_URLS = new String[] { "https://upload.api.weibo.com/2/statuses/upload.json",
			"https://api.renren.com/restserver.do", "https://open.t.qq.com/api/t/add_pic_url",
			"https://api.t.163.com/statuses/upload.json" };
	/**
	 * Indexed by plat_id like PIC_URLS. Renren's entry is the same address in both arrays; the
	 * method parameter chooses the call.
	 */
	private static final String[] TEXT_URLS = new String[] { "https://api.weibo.com/2/statuses/update.json",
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
			// A target is one that statusUnbind reports as not unbound and whose be_used is 1.
			if (!getStatus.statusUnbind(context, info) && info.be_used == 1) {
				targets.add(info);
			}
		}
	}

	@Override
	public void run() {
		WeiboResult total = new WeiboResult();
		for (WeiboAuthorizeInfo info : targets) {
			int plat = info.plat_id;
			// An index outside 0..3 is skipped instead of reading past the arrays, and it adds to
			// neither count.
			if (plat < 0 || plat >= PIC_URLS.length) {
				continue;
			}
			// Each platform writes only its own fields of total, and adds to its counts.
			new ModuleShareRunnable(context, callback, PIC_URLS[plat], TEXT_URLS[plat], imageUrl, imagePath,
					messageContent, info, plat).share(total);
		}
		// finish is set even when no target was shared, so the callback always receives a finished
		// result.
		total.finish = 1;
		callback.onCompleteUI(total);
	}
}
