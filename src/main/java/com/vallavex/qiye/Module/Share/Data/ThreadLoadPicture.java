/*
 * Computes, on a worker thread, the external-storage cache path for a remote image and posts it to
 * a Handler. It does not download the image or check that the file exists. The outcome reaches the
 * Handler as one of the WeiboUIConstant image codes.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class ThreadLoadPicture extends Thread {
	Context context;
	Handler handler;
	String filePath = null;
	String imgUrl = null;
	String dataRootDir;
	String imageCacheDir;

	/**
	 * Both directory strings are appended verbatim, so each must carry its own leading and
	 * trailing separators.
	 */
	public ThreadLoadPicture(Context context, Handler handler, String imgUrl, String appSDDataRootDir, String appSDDataImageCacheDir) {
		this.context = context;
		this.handler = handler;
		this.imgUrl = imgUrl;
		this.dataRootDir = appSDDataRootDir;
		this.imageCacheDir = appSDDataImageCacheDir;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(imgUrl)) {
			// The name is the MD5 of the URL, so the same URL always maps to the same cache file.
			// The extension is .png when the lower-cased URL ends in png, so a URL ending in a.PNG
			// gives the hash plus .png; other URLs get .jpg.
			String fileName = SocialUtility.getMD5Str(imgUrl);
			if (imgUrl.toLowerCase().lastIndexOf("png") == (imgUrl.length() - 3)) {
				fileName = fileName + ".png";
			} else {
				fileName = fileName + ".jpg";
			}
			StringBuffer sb = new StringBuffer("");
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());

			sb.append(dataRootDir);
			sb.append(context.getPackageName());
			sb.append("/cache");
			sb.append(imageCacheDir);
			sb.append(fileName);
			filePath = sb.toString();
		}

		// filePath stays null for a null or empty URL, which gives IMAGE_PATH_EMPTY; otherwise the
		// path travels as the Message obj under IMAGE_PATH.
		if (TextUtils.isEmpty(filePath)) {
			handler.sendEmptyMessage(WeiboUIConstant.IMAGE_PATH_EMPTY);
		} else {
			if (filePath.endsWith("bmp")) {
				handler.sendEmptyMessage(WeiboUIConstant.IMAGE_BMP);
			} else {
				Message msg = handler.obtainMessage(WeiboUIConstant.IMAGE_PATH, filePath);
				handler.sendMessage(msg);
			}
		}
	}
}
