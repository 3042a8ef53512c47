/*
 * Fetches the new apk on a worker thread and hands the result to the main thread through mHandler,
 * where toasts and the installer may be started. The download address and the file name come from
 * static fields of ApkUpdateInfo, read at start time, so those fields must be filled before the
 * service starts. The user sees either a success toast followed by the package installer, or a
 * failure toast.
 */
package com.vallavex.qiye.Base.Service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.vallavex.qiye.Base.Model.ApkUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载服务: AboutUI fills ApkUpdateInfo and starts it. It downloads downloadURL into the
 * app's storage under downloadDir, tells the user how it went, offers the apk for installing and
 * stops itself.
 */
public class UpdateService extends Service {

	/**
	 * Bound to the main looper, so finishDownload runs on the UI thread even though the download
	 * ends on a worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read once here, so a later change to ApkUpdateInfo does not affect a download already
		// running.
		final String url = ApkUpdateInfo.downloadURL;
		final File apk = getApkFile();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, apk);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finishDownload(ok, apk);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** <app storage>/<downloadDir>/<appName or package>.apk */
	private File getApkFile() {
		// getExternalFilesDir returns null when external storage is unavailable, and internal
		// storage is used instead.
		File base = getExternalFilesDir(null);
		if (base == null) {
			base = getFilesDir();
		}
		// A null downloadDir puts the apk directly in the base directory. With downloadDir
		// "update" and an empty appName, the path is base/update/<packageName>.apk.
		File dir = ApkUpdateInfo.downloadDir == null ? base : new File(base, ApkUpdateInfo.downloadDir);
		String name = TextUtils.isEmpty(ApkUpdateInfo.appName) ? ApkUpdateInfo.packageName : ApkUpdateInfo.appName;
		return new File(dir, name + ".apk");
	}

	private boolean download(String url, File apk) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Creates the directory if it is missing. The result is not checked; a failure
			// surfaces when the FileOutputStream opens and is handled by the catch.
			apk.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200, even another 2xx, counts as a failure and writes no file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed and nulled here, so the finally block does not close it twice, and so a
			// failing close lands in the catch and deletes the file.
			out.close();
			out = null;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A partial file is not offered for installing.
			apk.delete();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finishDownload(boolean ok, File apk) {
		if (ok) {
			Toast.makeText(this, "下载完成", Toast.LENGTH_SHORT).show();
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// NEW_TASK is needed because a service has no activity task to start into.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} else {
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
		}
		stopSelf();
	}
}
