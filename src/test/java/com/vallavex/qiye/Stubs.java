/*
 * Shared helpers for the Robolectric tests: a lazily started StubServer kept for the whole JVM, a
 * blocking wrapper around HttpAsyncTask, a main-looper wait loop, and text lookups over view
 * trees. server() is called before each test from @Before; it starts the server only once but runs
 * LoadImage.initBaikeId against the current application on every call. request and waitFor both
 * advance the paused main looper themselves, so tests do not idle it by hand before asserting.
 */
package com.vallavex.qiye;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.HttpAsyncTask;
import com.vallavex.qiye.Module.Common.UI.LoadImage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The tests' side of the host: one stand-in server for the JVM, and waiting for the app's requests. */
public final class Stubs {

    /**
     * Static, so every test class in the JVM shares one server; server() is synchronized around
     * its creation.
     */
    private static StubServer server;

    private Stubs() {
    }

    /** Starts the stand-in servers once, points the JVM at them and gives the app its company id. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
            // Called only when the server is first created; later calls reuse it.
            server.pointJvmAtThis();
        }
        // Placed outside the null check: each test has a new application, so this runs on every
        // call.
        LoadImage.initBaikeId(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Runs req through HttpAsyncTask as the screens do; gives the error shown, null on success. */
    public static String request(AbstractRequest req) throws Exception {
        // One-element arrays let the anonymous callback write values that the method reads
        // afterwards.
        String[] error = { null };
        boolean[] done = { false };
        new HttpAsyncTask(RuntimeEnvironment.getApplication(), new BaseActivity.OnUICallback() {
            // Keeps the last description it receives; that stays null when nothing is reported,
            // which callers treat as success.
            public void onProgress(int finished, String desc) { error[0] = desc; }
            public void onGetResult(AbstractRequest r) { done[0] = true; }
            public void onCancel() { done[0] = true; }
        }).execute(req);
        // The result comes back on the main looper, which waitFor runs; a cancel also counts as
        // done, so the wait always ends.
        waitFor(() -> done[0]);
        return error[0];
    }

    /** Runs the main looper (its clock moving on) until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s of wall time, not looper time; the looper clock moves 50 ms per round,
        // so app time can run well ahead of real time.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Advancing the looper clock fires delayed messages, and the short real sleep lets
            // background threads such as request tasks make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A final idle runs whatever became due once the condition turned true, so callers see a
        // settled UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView below v (v included) showing exactly text, or null. */
    public static View find(View v, String text) {
        // Matches the full text only; equals is called on text, so text must not be null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Searches depth-first in child order and stops at the first hit; unlike texts, it also
        // searches invisible views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    public static boolean hasText(View v, String text) {
        return find(v, text) != null;
    }

    /** Texts of the visible TextViews below v, each followed by '|'. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A non-visible view hides its whole subtree and returns before its own text is added.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Each text ends with '|', so "北京|洗车指数|" means two neighbouring views in tree order.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
