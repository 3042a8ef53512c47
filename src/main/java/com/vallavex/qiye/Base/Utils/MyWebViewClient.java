/*
 * One client serves two modes, chosen by constructor: the first keeps only pullWebView, the second
 * keeps the progress views and the callback target, and every hook checks which fields are set. In
 * the authorization mode, the callback address is caught by whichever hook sees it first. Its
 * query and fragment are parsed into a map, and the map, plus expiry, time and type extras, is
 * passed to clazz before the screen closes. callbackHandled makes any later hook that sees the
 * same address do nothing.
 */
package com.vallavex.qiye.Base.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vallavex.qiye.Base.View.PullToRefreshWebView;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WebViewClient for the app's web pages. Two uses:
 * <ul>
 * <li>a page inside a PullToRefreshWebView (QualificationUI): the pull indicator stops when the
 * page finishes, and a failed load shows the network empty view;</li>
 * <li>an authorization page (ShareAuthorzationUI): a progress layout shows until the first page
 * has loaded, and when the platform redirects to callback_uri the token is read from that address
 * and clazz is started with it.</li>
 * </ul>
 */
public class MyWebViewClient extends WebViewClient {

    private final Activity activity;

    /**
     * Null in the authorization mode, which turns off the pull-refresh steps.
     */
    private PullToRefreshWebView pullWebView;

    private ProgressBar progress;
    /**
     * The pull-mode constructor leaves it false, so the progress steps are skipped in that mode.
     */
    private boolean showProgress;
    /**
     * Set after the first finished non-callback page, so later navigations load without showing
     * the progress again.
     */
    private boolean isLoaded;
    /**
     * Null in the pull mode, so isCallback never matches there.
     */
    private String callbackUri;
    private Class<?> clazz;
    private int type;
    private View layoutProgress;
    /** set once the callback address has been handled, so it is handled only once */
    private boolean callbackHandled;

    public MyWebViewClient(Activity activity, WebView webView, PullToRefreshWebView pullWebView) {
        this.activity = activity;
        this.pullWebView = pullWebView;
    }

    /**
     * @param showProgress
     *            show layoutProgress and progress while the page loads
     * @param isLoaded
     *            the page has loaded before; the progress is then not shown again
     * @param callbackUri
     *            the platform's redirect address that carries the token
     * @param clazz
     *            the activity started with the token
     * @param type
     *            the platform type passed on as the "type" extra
     */
    public MyWebViewClient(Activity activity, WebView webView, ProgressBar progress, boolean showProgress,
            boolean isLoaded, String callbackUri, Class<?> clazz, int type, View layoutProgress) {
        this.activity = activity;
        this.progress = progress;
        this.showProgress = showProgress;
        this.isLoaded = isLoaded;
        this.callbackUri = callbackUri;
        this.clazz = clazz;
        this.type = type;
        this.layoutProgress = layoutProgress;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isCallback(url)) {
            handleCallback(url);
            // Returning true keeps the web view from loading the callback address.
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A redirect to the callback address may not pass through shouldOverrideUrlLoading.
        if (isCallback(url)) {
            // Stops the load so the callback page is not shown, and returns before the progress
            // would be made visible.
            view.stopLoading();
            handleCallback(url);
            return;
        }
        super.onPageStarted(view, url, favicon);
        if (showProgress && !isLoaded) {
            setProgressVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pullWebView != null) {
            pullWebView.onRefreshComplete();
        }
        // A callback page never marks the page as loaded.
        if (showProgress && !isCallback(url)) {
            isLoaded = true;
            setProgressVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pullWebView != null) {
            // Stops the pull indicator before the network empty view replaces the page.
            pullWebView.onRefreshComplete();
            pullWebView.setEmptyView(R.layout.plug_network);
        }
        if (showProgress) {
            setProgressVisibility(View.GONE);
        }
    }

    private void setProgressVisibility(int visibility) {
        if (layoutProgress != null) {
            layoutProgress.setVisibility(visibility);
        }
        if (progress != null) {
            progress.setVisibility(visibility);
        }
    }

    private boolean isCallback(String url) {
        // A prefix test, so a callback base followed by any query or fragment still matches; a
        // null or empty callbackUri never matches.
        return callbackUri != null && callbackUri.length() > 0 && url != null && url.startsWith(callbackUri);
    }

    /**
     * Reads access_token, expires_in, uid / openid (and any other parameter) from the query and
     * the fragment of the callback address and starts clazz with them, then closes the
     * authorization screen. Values are passed on as they arrive (still URL-encoded where the
     * platform encodes them). Without a token the user is told that authorization failed.
     */
    private void handleCallback(String url) {
        if (callbackHandled) {
            return;
        }
        // Set before any work, so a second hook cannot run the callback again, even when this one
        // fails below.
        callbackHandled = true;
        Map<String, String> params = parseParams(url);
        String accessToken = params.get("access_token");
        if (CommonTool.isEmpty(accessToken)) {
            CommonTool.showToastTip(activity, "授权失败，请重新授权");
            // The screen closes on failure too, so the user is not left on the authorization page.
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, clazz);
        // Every parsed pair becomes a String extra, so uid or openid arrive under their own names.
        for (Map.Entry<String, String> e : params.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        String expiresIn = params.get("expires_in");
        // Replaces the copied value, so expires_in is "0" when it is missing or empty.
        intent.putExtra("expires_in", CommonTool.isEmpty(expiresIn) ? "0" : expiresIn);
        // A long extra holding the time the token was received, from which its expiry can be
        // counted.
        intent.putExtra("access_token_time", System.currentTimeMillis());
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.finish();
    }

    /** name=value pairs of the query and then the fragment; a later one wins */
    private static Map<String, String> parseParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The fragment is split off first, because a '?' inside the fragment does not start a
        // query.
        int hash = url.indexOf('#');
        String beforeHash = hash >= 0 ? url.substring(0, hash) : url;
        int query = beforeHash.indexOf('?');
        if (query >= 0) {
            putPairs(params, beforeHash.substring(query + 1));
        }
        if (hash >= 0) {
            // Fragment pairs are added after the query's, so a name found in both takes the
            // fragment value; for example, cb?access_token=a#access_token=b gives b.
            putPairs(params, url.substring(hash + 1));
        }
        return params;
    }

    private static void putPairs(Map<String, String> params, String part) {
        for (String pair : part.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // eq > 0 keeps name=value pairs, a pair starting with '=' has no name and is dropped,
            // and a bare name maps to an empty value. For example, "a=1&=2&c" gives a=1 and c="".
            if (eq > 0) {
                // Only the first '=' splits the pair, so a value keeps any later '=' signs; for
                // example, sig=ab== gives ab==.
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (eq < 0) {
                params.put(pair, "");
            }
        }
    }
}
