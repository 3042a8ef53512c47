// Plain stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXMediaMessage: the message a
// share hands to WeChat.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The content of a message: text, image or web page. */
    public interface IMediaObject {
    }
}
