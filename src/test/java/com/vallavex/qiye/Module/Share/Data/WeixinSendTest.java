/*
 * Tests WeixinSend.sendWeixin against a WXAPIFactory that records the requests it sends and lets
 * the test set whether Weixin is installed and which API level it supports. send shares one link,
 * either to the timeline or not. sendWeixin returns null on success and a message string when it
 * refuses. The recorded list and the installed flag are static state shared across tests, so
 * tearDown resets both after each test.
 */
package com.vallavex.qiye.Module.Share.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WeixinSendTest {

    /**
     * The same list object serves every test, so clearing it and reading its last entry isolates
     * this test's request.
     */
    private final List<SendMessageToWX.Req> sent = WXAPIFactory.getSentRequests();

    @After
    public void tearDown() {
        // Reset so that an install set by one test does not leak into the next.
        WXAPIFactory.setWXAppInstalled(false);
        sent.clear();
    }

    /**
     * friends is the last argument; true must map to WXSceneTimeline, as the first test checks.
     */
    private static String send(boolean friends) {
        return WeixinSend.getWeixinSend(RuntimeEnvironment.getApplication()).sendWeixin(WeixinSend.TYPE_URL,
                "http://www1.vallavex.com/a/1001", "开业", "天河店开业", null, null, friends);
    }

    @Test
    public void sendsLinkToWeixin() {
        WXAPIFactory.setWXAppInstalled(true);
        assertNull(send(true));
        SendMessageToWX.Req req = sent.get(sent.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("webpage"));
        assertEquals("开业", req.message.title);
        assertEquals("天河店开业", req.message.description);
        assertEquals("http://www1.vallavex.com/a/1001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void refusedWithoutWeixinOrTimeline() {
        // Cleared first so that the final isEmpty check sees only this test's calls.
        sent.clear();
        // The install check comes before the scene check, so with friends false the install
        // message is the one returned.
        assertEquals("没有安装微信客户端", send(false));
        WXAPIFactory.setWXAppInstalled(true);
        // One below the timeline minimum means installed but too old, so the install check passes
        // and the timeline check refuses.
        WXAPIFactory.setWXAppSupportAPI(WXAPIFactory.TIMELINE_SUPPORTED_SDK_INT - 1);
        assertEquals("您的微信客户端不支持发送到朋友圈", send(true));
        // Neither refusal may reach the send.
        assertTrue(sent.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the device's scaling and encoding
    public void sendsThumbnailAlreadyAtThumbSize() {
        WXAPIFactory.setWXAppInstalled(true);
        // A 150 by 150 bitmap, already thumbnail size by the test name; NATIVE graphics mode makes
        // scaling and compressing it real, so thumbData is produced.
        Bitmap small = Bitmap.createBitmap(new int[150 * 150], 150, 150, Bitmap.Config.ARGB_8888);
        assertNull(WeixinSend.getWeixinSend(RuntimeEnvironment.getApplication()).sendWeixin(WeixinSend.TYPE_TEXT,
                null, "开业", "天河店开业", null, small, false));
        // Only checks that thumbData was set, not its size or content.
        assertNotNull(sent.get(sent.size() - 1).message.thumbData);
    }
}
