/*
 * Opens a place on a map from ContactInfo's latitude, longitude, name and address. It prefers an
 * installed map app and falls back to a web map page in the browser.
 */
package com.vallavex.qiye.Base.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vallavex.qiye.Base.Model.ContactInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapUtils {

    /** 没有地图应用时用浏览器打开的地图页 */
    private static final String WEB_MAP_URL = "http://api.map.baidu.com/marker?output=html";

    /**
     * Hands the place to a map app (geo: URI with its coordinates and name), letting the user
     * pick one when several can show it; with no map app, opens a map page in the browser.
     */
    public static void selectMap(Activity activity, ContactInfo info) {
        String name = info.name == null ? "" : info.name;
        // Latitude comes first, so lat 39.9 and lon 116.4 give "39.9,116.4", the order geo: URIs
        // expect.
        String latLon = info.lat + "," + info.lon;
        // The q part places a labelled pin, and the name is URI-encoded so spaces or brackets in
        // it cannot break the label.
        Uri geo = Uri.parse("geo:" + latLon + "?q=" + latLon + "(" + Uri.encode(name) + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, geo);
        // Checked first, because starting an intent that no app can handle would throw.
        if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(mapIntent, "选择地图"));
            return;
        }
        String url = WEB_MAP_URL + "&location=" + latLon + "&title=" + encode(name)
                + "&content=" + encode(info.address == null ? name : info.address);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            CommonTool.showToastTip(activity, "没有可以显示地图的应用");
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so the raw string is returned only if encoding somehow
            // fails.
            return s;
        }
    }
}
