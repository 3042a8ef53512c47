/*
 * Covers weibo sharing end to end: binding an account through ShareAuthorzationUI and NaticeUI,
 * reading bindings back from DBManager, opening the database after an upgrade, and posting to
 * bound platforms. SocialPlatforms holds the platforms' side, including issued tokens, uids and
 * received posts, and is reset before each test right after the server starts. bind writes a
 * binding row straight into the database for the current user id, so most tests skip the authorize
 * flow. share types the text, taps the share button and idles the main looper, so the toasts it
 * causes can be read at once.
 */
package com.vallavex.qiye.Module.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.vallavex.qiye.Module.Share.Data.DBManager;
import com.vallavex.qiye.Module.Share.Data.SocialUtility;
import com.vallavex.qiye.Module.Share.Data.WeiboAuthorizeInfo;
import com.vallavex.qiye.Module.Share.Data.WeiboBindObj;
import com.vallavex.qiye.Module.Share.Data.WeiboDBHelper;
import com.vallavex.qiye.Module.Share.UI.NaticeUI;
import com.vallavex.qiye.Module.Share.UI.ShareAuthorzationUI;
import com.vallavex.qiye.Module.Share.UI.ShareListUI;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.SocialPlatforms;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stubs.server();
        SocialPlatforms.reset();
    }

    /** The share screen as the shell opens it. */
    private static ActivityController<ShareListUI> open() {
        // Idles the main looper after setup so that any work the screen posts while starting has
        // run before the test taps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareListUI.class).putExtra("name", "分享");
        ActivityController<ShareListUI> c = Robolectric.buildActivity(ShareListUI.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * The int plat has to match the screen's row for that platform; the tests pair 0 with SINA and
     * 2 with TENCENT, and store the row under SocialUtility.getUserId so getWeiboList for that id
     * finds it.
     */
    private void bind(int plat, String platform) {
        WeiboBindObj obj = new WeiboBindObj(plat, SocialPlatforms.issueToken(platform), System.currentTimeMillis(),
                604800, "车友", "", SocialPlatforms.uid(platform), 0);
        DBManager.getInstance(app).saveBindingDBItem(obj, SocialUtility.getUserId(app));
    }

    /**
     * The share button reads its text from this field, so the text is set before the click.
     */
    private static void share(ShareListUI list, String text) {
        ((EditText) list.findViewById(R.id.et_share_list_content)).setText(text);
        list.findViewById(R.id.btn_share_list_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What a tap does depends on the row: an unbound platform starts authorization, while a bound
     * one toggles whether it is used.
     */
    private static void tapPlatform(ShareListUI list, int position) {
        ((ListView) list.findViewById(R.id.lv_share_list_platform)).performItemClick(null, position, position);
    }

    @Test
    public void bindingStoresTheCallbacksAccount() throws Exception {
        ShareListUI list = open().get();
        tapPlatform(list, 0);
        // Row 0 is not bound yet, so the tap started authorization; the recorded intent builds
        // that screen.
        ShareAuthorzationUI auth = Robolectric.buildActivity(ShareAuthorzationUI.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = auth.findViewById(R.id.wv_oauth);
        // what the page does: the platform's authorize address redirects to the callback
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Without this the connection would follow the redirect, and Location would not come from
        // the authorize response.
        conn.setInstanceFollowRedirects(false);
        String callback = conn.getHeaderField("Location");
        // The client must claim the callback URL by returning true; that is where it starts
        // NaticeUI, picked up on the next line.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));

        Robolectric.buildActivity(NaticeUI.class, shadowOf(auth).getNextStartedActivity()).setup();
        // Binding finishes asynchronously; the toast marks the end, after which the stored row can
        // be read.
        Stubs.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        WeiboAuthorizeInfo sina = DBManager.getInstance(app).getWeiboList(SocialUtility.getUserId(app)).get(0);
        assertEquals(1, sina.binding_state);
        assertEquals(1, sina.be_used);
        assertEquals(SocialPlatforms.uid(SocialPlatforms.SINA), sina.uid);
        // The username comes from the platform's account, not from the nick that bind uses.
        assertEquals("车友小王", sina.username);
        // The stored token must appear in the callback followed by '&', so a token that is only a
        // prefix of the real one cannot match.
        assertTrue(callback, callback.contains("access_token=" + sina.access_token + "&"));
    }

    @Test
    public void upgradeOpensATableThatHasTheIconColumn() {
        // Creates the database at version 3 with the current onCreate schema, so the next
        // DBManager open starts from version 3 on a table that already has those columns.
        SQLiteDatabase old = app.openOrCreateDatabase("socialDB.db", Context.MODE_PRIVATE, null);
        new WeiboDBHelper(app).onCreate(old); // a table of the icon's version, as one upgraded before
        old.setVersion(3);
        // Closed so that DBManager opens its own connection and sees version 3.
        old.close();
        bind(0, SocialPlatforms.SINA);
        // Reading the nick back shows the row was written and read after the upgrade without a
        // column error.
        assertEquals("车友", DBManager.getInstance(app).getWeiboList(SocialUtility.getUserId(app)).get(0).username);
    }

    @Test
    public void shareGoesToTheBoundEnabledPlatforms() throws Exception {
        bind(0, SocialPlatforms.SINA);
        bind(2, SocialPlatforms.TENCENT);
        share(open().get(), "今天去保养了");
        // The test waits for Tencent's toast and then checks Sina's, so both posts must have
        // finished; POSTS is expected in the order sina, then tencent.
        Stubs.waitFor(() -> ShadowToast.showedToast("分享到腾讯微博成功:)"));
        assertTrue(ShadowToast.showedToast("分享到新浪微博成功:)"));
        // Each post is reduced to its platform and text and compared in order.
        assertEquals(Arrays.asList("sina 今天去保养了", "tencent 今天去保养了"),
                SocialPlatforms.POSTS.stream().map(p -> p.platform + " " + p.text).collect(Collectors.toList()));
    }

    @Test
    public void shareActionChecks() throws Exception {
        ActivityController<ShareListUI> c = open();
        ShareListUI list = c.get();
        share(list, "今天去保养了");
        // With nothing bound, this check fires before the text is looked at.
        assertEquals("还没有绑定微博，请绑定后再分享吧:)", ShadowToast.getTextOfLatestToast());

        bind(0, SocialPlatforms.SINA);
        // Pausing and resuming lets the screen pick up the binding that was written after open.
        c.pause().resume();
        // Text of only spaces counts as empty.
        share(list, "  ");
        assertEquals("请添加评论内容后再分享吧:)", ShadowToast.getTextOfLatestToast());

        tapPlatform(list, 0); // bound and on: turns sharing to it off
        share(list, "今天去保养了");
        assertEquals("没有开启微博，请开启后再分享吧:D", ShadowToast.getTextOfLatestToast());
        // Each refusal stops before a dialog is shown or anything reaches the platforms.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SocialPlatforms.POSTS.isEmpty());
    }
}
