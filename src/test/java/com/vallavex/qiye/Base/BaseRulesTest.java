/*
 * Robolectric tests of rules in the base layer. They cover LoadImage setting Constant.BAIKEID and
 * passing on to TabActivity, and how AbstractRequest and HttpUtils turn bad replies and
 * unreachable servers into ErrorMsg. They also cover the global settings store, request logging,
 * file-request URLs, ConvertUtils defaults and ClickToRefreshView's layout. Stubs.server is called
 * before each test. assertSentence is the shared check that text shown to the user is Chinese
 * prose, not a raw ErrorMsg key.
 */
package com.vallavex.qiye.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.Utils.ConvertUtils;
import com.vallavex.qiye.Base.Utils.HttpUtils;
import com.vallavex.qiye.Base.View.ClickToRefreshView;
import com.vallavex.qiye.Module.Common.UI.LoadImage;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    @Test
    public void launcherSetsCompanyIdAndOpensShell() {
        // Reset first, so the assertion proves that LoadImage set the value itself.
        Constant.getInst().BAIKEID = 0;
        Activity splash = Robolectric.buildActivity(LoadImage.class).setup().get();
        assertEquals(8615, Constant.getInst().BAIKEID);
        // Two seconds of main-looper time pass, so the splash's delayed start of the next activity
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unparsableReplyReadsAsSentence() {
        AbstractRequest req = new AbstractRequest("http://api.example/api.php") {
            @Override
            protected void parseRemaingInfo(String json) throws JSONException {
                // Every reply fails to parse, even a well-formed one.
                throw new JSONException("bad");
            }
        };
        try {
            req.read("{\"code\":1,\"msg\":\"ok\"}");
            fail("no ErrorMsg");
        } catch (ErrorMsg e) {
            // A parse failure is not a network error, and the text shown must be prose, not the
            // JSON_EXCEPTION key.
            assertFalse(e.isNetWorkError());
            assertSentence(e.toString(), ErrorMsg.JSON_EXCEPTION);
        }
    }

    @Test
    public void unreachableServerGivesNetworkErrorToCallback() throws Exception {
        String closed;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/api.php";
        }
        // Both a refused port and an unknown host must count as network errors.
        for (String url : new String[] { closed, "http://nowhere.example/none" }) {
            try {
                HttpUtils.getInst().getString(context, url, null);
                fail("no ErrorMsg for " + url);
            } catch (ErrorMsg e) {
                assertTrue(url, e.isNetWorkError());
            }
        }

        final List<String> heard = new ArrayList<String>();
        // The callback records each call it gets. The request should end in onCancel, with one
        // progress report before it and no result.
        new HttpAsyncTask(context, new BaseActivity.OnUICallback() {
            public void onProgress(int finished, String desc) {
                heard.add(finished + " " + desc);
            }

            public void onGetResult(AbstractRequest req) {
                heard.add("result");
            }

            public void onCancel() {
                heard.add("cancel");
            }
        }).execute(new AbstractRequest(closed) {
            @Override
            protected void parseRemaingInfo(String json) {
            }
        });
        Stubs.waitFor(() -> heard.contains("cancel"));
        // Exactly two entries: the progress report and the cancel.
        assertEquals(2, heard.size());
        String progress = heard.get(0);
        // finished is -1 for the failure, followed by the message; substring(3) drops the "-1 "
        // prefix.
        assertTrue(progress, progress.startsWith("-1 "));
        assertSentence(progress.substring(3), ErrorMsg.NETWORK);
    }

    @Test
    public void getGlobalIsNullUntilSet() {
        // An unset key reads as null, and values are kept per group: cityCode set under weather is
        // absent under qiye.
        assertNull(CommonTool.getGlobal("weather", "neverSetKey", context));
        CommonTool.setGlobal("weather", "cityCode", "101010100", context);
        assertEquals("101010100", CommonTool.getGlobal("weather", "cityCode", context));
        assertNull(CommonTool.getGlobal("qiye", "cityCode", context));
    }

    @Test
    public void requestLogsNamesButNotValues() {
        // The constructor alone does the logging. The requestValues tag must name the parameter
        // but not carry its value.
        new AbstractRequest("post", Collections.singletonList(new BasicNameValuePair("password", "pw123"))) {
            @Override
            protected void parseRemaingInfo(String json) {
            }
        };
        String logged = ShadowLog.getLogsForTag("requestValues").get(0).msg;
        assertTrue(logged, logged.contains("password"));
        assertFalse(logged, logged.contains("pw123"));
    }

    @Test
    public void fileRequestQueryKeepsValuesWhole() {
        String url = "http://api.example/api.php";
        // Spaces, &, =, + and Chinese must all come back unchanged after URL parsing, so each
        // value must be encoded as a whole.
        String text = "a b&c=d 中文+";
        AbstractRequest req = new AbstractRequest(url, Collections.singletonMap("content", text), "f") {
            @Override
            protected void parseRemaingInfo(String json) {
            }
        };
        assertEquals(text, Uri.parse(req.getUrl()).getQueryParameter("content"));
        // With no parameters, the URL still ends in ?.
        assertEquals(url + "?", new AbstractRequest(url, new HashMap<String, String>(), "f") {
            @Override
            protected void parseRemaingInfo(String json) {
            }
        }.getUrl());
    }

    @Test
    public void convertUtilsKeepsDefaultsAndValues() {
        assertEquals(5.0, ConvertUtils.toDouble(null, 5.0), 0);
        assertEquals(2f, ConvertUtils.toFloat("abc", 2f), 0);
        // "0.29" at scale 2 gives 29.
        assertEquals(Integer.valueOf(29), ConvertUtils.toDoubleScale("0.29", 2));
        assertEquals("https://a.example/x", ConvertUtils.maskUrl("https://a.example/x"));
        // Required only not to throw for 0.
        ConvertUtils.getTimeStr(0);
        Calendar now = Calendar.getInstance();
        // Year, month and day with 年, 月 and 日, a 1-based month and no zero padding.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"
                + now.get(Calendar.DAY_OF_MONTH) + "日", ConvertUtils.getCurrentTime());
    }

    /** The empty view fills the frame; once the data is there the content shows and fills it. */
    @Test
    public void clickToRefreshShowsEmptyThenContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClickToRefreshView view = new ClickToRefreshView(activity);
        TextView empty = new TextView(activity);
        activity.setContentView(view);
        view.setEmptyView(empty);
        layout(view);
        // 800 is the full height given by layout, so the empty view fills the frame.
        assertEquals(800, empty.getHeight());
        view.showSuccessView();
        layout(view);
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(view.refreshableView.isShown());
        // After showSuccessView, the content takes the whole 800 the empty view had.
        assertEquals(800, view.refreshableView.getHeight());
    }

    /**
     * Measures and lays out at exactly 480 by 800, the size the height checks expect.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** What the user reads: not the key, and Chinese text like the app's other messages. */
    private static void assertSentence(String shown, String key) {
        // Four or more CJK ideographs in a row count as a sentence.
        assertFalse(shown, shown.contains(key));
        assertTrue(shown, shown.matches(".*[\\u4e00-\\u9fff]{4,}.*"));
    }
}
