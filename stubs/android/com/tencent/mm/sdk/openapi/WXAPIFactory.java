// Plain stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory. The WeChat app
// (a host program) is stood in for by static state here: not installed by default; a test may
// install it with setWXAppInstalled and read what sendReq handed on from getSentRequests().
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    /** The first WeChat SDK level that can post to the timeline (moments). */
    public static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;

    private static boolean installed = false;
    private static int supportApi = 0;
    private static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

    /**
     * The context, appId and checkSignature are ignored, so every API made here shares the static
     * state below; the real factory ties the API to the given appId.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!installed) {
                    return false;
                }
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed ? supportApi : 0;
            }
        };
    }

    /** Installs (supporting the timeline) or removes the stand-in WeChat app. */
    public static void setWXAppInstalled(boolean isInstalled) {
        installed = isInstalled;
        supportApi = isInstalled ? TIMELINE_SUPPORTED_SDK_INT : 0;
    }

    /** The SDK level the installed stand-in app reports, e.g. lower to refuse the timeline. */
    public static void setWXAppSupportAPI(int api) {
        supportApi = api;
    }

    /** The requests the stand-in app received, oldest first; the live list (a test may clear it). */
    public static List<SendMessageToWX.Req> getSentRequests() {
        return sentRequests;
    }
}
