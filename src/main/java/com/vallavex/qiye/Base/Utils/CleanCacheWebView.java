/*
 * Clears the cookies of all web views in the process. flush writes the removal to storage, so it
 * survives the app being killed.
 */
package com.vallavex.qiye.Base.Utils;

import android.webkit.CookieManager;
import android.webkit.WebView;

public class CleanCacheWebView {

    /**
     * Removes every cookie of the app's web views, so the next load starts a fresh session.
     */
    public static void clearCookie(WebView view) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
