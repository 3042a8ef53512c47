// Plain stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (the app's link to
// the WeChat app). See WXAPIFactory for the stand-in WeChat app behind it.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to WeChat; false when it could not be started. */
    boolean sendReq(SendMessageToWX.Req req);

    /** The SDK level the installed WeChat supports, 0 when it is not installed. */
    int getWXAppSupportAPI();
}
