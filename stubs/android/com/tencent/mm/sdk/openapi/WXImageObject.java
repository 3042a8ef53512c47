// Plain stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXImageObject: the image
// content of a message. Nothing reads the image back here, so it is not kept.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public WXImageObject(Bitmap bmp) {
    }
}
