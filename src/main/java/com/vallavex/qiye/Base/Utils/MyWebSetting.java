/*
 * Applies the app's standard WebSettings to one web view. setWebView should be called before the
 * first load so the settings apply to it.
 */
package com.vallavex.qiye.Base.Utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用内网页的统一设置
 */
public class MyWebSetting {

    private final WebView webView;

    public MyWebSetting(WebView webView) {
        this.webView = webView;
    }

    public void setWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets pages keep localStorage and sessionStorage data.
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Pages made for a desktop are fitted to the screen and can be zoomed.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available, while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }
}
