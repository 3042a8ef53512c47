/*
 * Sends one blocking request per call and returns the whole reply body as a string, turning every
 * failure into an ErrorMsg with the network key. GET or POST depends only on whether a parameter
 * map is given, so an empty map still makes a POST with an empty body. Because it waits for the
 * reply, it must be called off the main thread.
 */
package com.vallavex.qiye.Base.Utils;

import android.content.Context;

import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.LogInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The one place the requests talk HTTP. It uses plain HttpURLConnection, so Java's http(s)
 * proxy settings apply.
 */
public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Created lazily and guarded by the synchronized getInst. The object holds no state, so one
     * instance serves all threads.
     */
    private static HttpUtils inst;

    private HttpUtils() {
    }

    public static synchronized HttpUtils getInst() {
        if (inst == null) {
            inst = new HttpUtils();
        }
        return inst;
    }

    /**
     * GET of url when params is null, otherwise a POST of params; the body is read as UTF-8.
     */
    public String getString(Context context, String url, Map<String, String> params) throws ErrorMsg {
        return getString(context, url, params, null);
    }

    /**
     * GET of url when params is null, otherwise a form POST of params
     * (application/x-www-form-urlencoded).
     * 
     * @param charset
     *            used to encode the parameters and decode the reply; null means UTF-8
     * @throws ErrorMsg
     *             with the "network" key when the server cannot be reached or answers with a
     *             status other than 2xx
     */
    public String getString(Context context, String url, Map<String, String> params, String charset)
            throws ErrorMsg {
        if (charset == null) {
            charset = DEFAULT_CHARSET;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // No cached reply is reused, so every call reaches the server.
            conn.setUseCaches(false);
            if (params != null) {
                // Encoded first so the exact byte length is known for fixed-length streaming; for
                // example, {a=1, b=x y} becomes a=1&b=x+y, which is 9 bytes.
                byte[] body = encodeParams(params, charset).getBytes(charset);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + charset);
                // Sends a Content-Length header instead of buffering or chunking the body.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    // Closing the stream finishes the request body before the reply is read.
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            // Every non-2xx reply maps to the same network key, so callers cannot tell a server
            // error from a missing connection.
            if (code < 200 || code >= 300) {
                LogInfo.LogOut("http " + code + " for " + url);
                throw new ErrorMsg(ErrorMsg.NETWORK);
            }
            InputStream in = conn.getInputStream();
            try {
                // Reads the full body into memory and decodes it with the same charset used for
                // the parameters.
                return new String(IOUtils.readBytes(in), charset);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Also covers a malformed url, an unknown host and a refused connection.
            LogInfo.LogOut("http failure for " + url + ": " + e);
            throw new ErrorMsg(ErrorMsg.NETWORK);
        } finally {
            if (conn != null) {
                // Releases the connection on every path, whether the call succeeds or fails.
                conn.disconnect();
            }
        }
    }

    private static String encodeParams(Map<String, String> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Pairs are written in the map's iteration order.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder turns a space into '+', which form decoding on the server turns back into
            // a space.
            sb.append(URLEncoder.encode(e.getKey(), charset)).append('=');
            // A null value still sends the key with an empty value, for example key=.
            if (e.getValue() != null) {
                sb.append(URLEncoder.encode(e.getValue(), charset));
            }
        }
        return sb.toString();
    }
}
