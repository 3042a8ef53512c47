/*
 * Two kinds of helpers: thin delegates to CommonTool for login, settings, install id, MD5 and
 * network checks, and a small HTTP client. httpPost and httpPostFile build the whole body in
 * memory and hand it to post. post opens a connection with open's timeouts, writes the body and
 * reads the answer with readReply. httpDownload also uses open but accepts only status 200. Every
 * connection is disconnected in a finally block once its reply has been read.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;

import com.vallavex.qiye.Base.Utils.CommonTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Settings and network helpers of the share screens. The platform calls go through
 * HttpURLConnection and return the reply body whatever the status, because the platforms
 * explain a refusal (expired token and so on) in the body of a 4xx reply. (Bodies are not sent
 * in streaming mode: the JDK then gives no error stream for a 401.)
 */
public class SocialUtility {

	/**
	 * Connect and read timeouts in milliseconds, 20 seconds each, set by open on every connection.
	 */
	private static final int TIMEOUT = 20000;

	public static boolean isLogin(Context context) {
		return CommonTool.isLogin(context);
	}

	public static String getGlobal(String file, String key, Context context) {
		return CommonTool.getGlobal(file, key, context);
	}

	public static String getUUID(Context context) {
		return CommonTool.getUUID(context);
	}

	public static String getMD5Str(String str) {
		return CommonTool.getMD5Str(str);
	}

	public static boolean checkNetWorkStatus(Context context, int code) {
		return CommonTool.checkNetWorkStatus(context, code);
	}

	/**
	 * The key of the bound accounts: the logged-in user's id, else this install's id (the same
	 * rule NaticeUI uses when it stores a binding).
	 */
	public static String getUserId(Context context) {
		if (isLogin(context)) {
			return getGlobal("User", "userId", context);
		}
		return getUUID(context);
	}

	/** POST of params as an url-encoded form; returns the reply body. */
	public static String httpPost(String url, Map<String, String> params) throws IOException {
		return post(url, "application/x-www-form-urlencoded;charset=UTF-8", encodeForm(params).getBytes("UTF-8"));
	}

	/** POST of params and one file as multipart/form-data; returns the reply body. */
	public static String httpPostFile(String url, Map<String, String> params, String fileField, File file)
			throws IOException {
		String boundary = "----social" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each non-null text field becomes its own part, skipped exactly as in encodeForm. The
		// file part comes after them, so it is always last.
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			body.write(e.getValue().getBytes("UTF-8"));
			body.write("\r\n".getBytes("UTF-8"));
		}
		// A name ending in .png, in any case, is sent as image/png, and every other name as
		// image/jpeg; for example, photo.GIF goes as image/jpeg.
		String type = file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, body);
		} finally {
			in.close();
		}
		// The closing delimiter has -- after the boundary; it marks the end of the last part.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/** Saves the body of url into file (its folders are made); a refused request throws. */
	public static void httpDownload(String url, File file) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// Unlike post, any status other than 200 throws here, so an error body is never saved
			// as the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Folders are made only after the 200 check, so a refused download creates none.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** params as an url-encoded form; null values are left out. */
	static String encodeForm(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			// The & goes before every pair but the first. For example, {a=1, b=null, c=x y} gives
			// a=1&c=x+y.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String post(String url, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// The body is fully written and closed before readReply asks for the status, which is what
		// completes the exchange.
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return readReply(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Caches are off, so each call reaches the platform.
		conn.setUseCaches(false);
		return conn;
	}

	private static String readReply(HttpURLConnection conn) throws IOException {
		try {
			int status = conn.getResponseCode();
			// For status 400 and above the body is read from the error stream. A null stream, as
			// getErrorStream gives when there is no body, becomes an IOException naming the
			// status.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies in 4096-byte chunks until read returns -1. Neither stream is closed here; the
		// callers close them.
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
