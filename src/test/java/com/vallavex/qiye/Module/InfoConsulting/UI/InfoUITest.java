/*
 * Tests the article list screen InfoUI, both as TabActivity hosts it and as an intent starts it,
 * plus the InfoDetailUI that a row opens. open builds the shell and stores the hosted InfoUI and
 * its ListView in fields. The tests then poll those fields with Stubs.waitFor, because loading
 * finishes on the main looper after setup. The expected counts follow from the server data named
 * in the class comment: page zero gives 10 rows, and a pull-up appends the 11th. html and pullUp
 * are public and static so SpecialOffersUITest can reuse them.
 */
package com.vallavex.qiye.Module.InfoConsulting.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.View.PullToRefreshListView;
import com.vallavex.qiye.Module.Common.UI.InfoDetailUI;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The article list as the shell shows it, against the stand-in api.php (11 articles, 10 a page). */
@RunWith(RobolectricTestRunner.class)
public class InfoUITest {

    /**
     * Assigned by open or by the intent test before any use; JUnit creates a new instance per
     * test, so these fields never carry over.
     */
    private InfoUI info;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    /**
     * The shell's current child after setup is InfoUI, so unlike the other shell tests no menu
     * click is needed.
     */
    private void open() {
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        info = (InfoUI) shell.getLocalActivityManager().getCurrentActivity();
        // This is the ListView whose items are Article objects, as title casts them.
        list = info.findViewById(android.R.id.list);
    }

    private String title(int position) {
        // Positions are list positions; title(10) reads the 11th row, the one that the pull-up
        // adds.
        return ((Article) list.getItemAtPosition(position)).art_title;
    }

    @Test
    public void listLoadsPageZeroAndBottomPullLoadsNext() throws Exception {
        open();
        // 10 is one full page, and waiting for that exact count also shows that no second page
        // loaded on its own.
        Stubs.waitFor(() -> list.getCount() == 10);
        assertEquals("夏季车内降温小窍门", title(0));

        // The touches go to the wrapper, not the inner ListView, because the wrapper decides from
        // them whether a pull happened.
        pullUp((PullToRefreshListView) info.findViewById(R.id.article_list_listview));
        // 11 is the 10 rows already shown plus the single article on the next page; the rows are
        // appended, not replaced.
        Stubs.waitFor(() -> list.getCount() == 11);
        assertEquals("机油多久换一次", title(10));
    }

    @Test
    public void categoryFromRightMenuShowsItsArticles() throws Exception {
        open();
        // The right menu's first child is the category tree; slidingView is static, so it belongs
        // to the shell that this test's open built.
        ExpandableListView tree = (ExpandableListView) TabActivity.slidingView.getRightMenu().getChildAt(0);
        // A click before the groups arrive would hit an empty adapter, so the test waits for the
        // list and for all 3 groups.
        Stubs.waitFor(() -> list.getCount() == 10 && tree.getExpandableListAdapter().getGroupCount() == 3);
        // performItemClick takes a flat position: position 0 is the first group and expands it, so
        // its first child then sits at position 1.
        tree.performItemClick(null, 0, 0); // 公司动态 opens
        tree.performItemClick(null, 1, 0); // 新闻公告
        // The list is replaced by the category's 2 articles, not appended to.
        Stubs.waitFor(() -> list.getCount() == 2);
        assertEquals("远航汽车广州天河店正式开业", title(0));
        assertEquals("关于五一假期门店营业时间的通知", title(1));
        // The category name must also show somewhere in the window, searched from the decor view
        // down.
        assertTrue(Stubs.hasText(info.getWindow().getDecorView(), "新闻公告"));
    }

    /** Opened as the category navigation opens it: artListPara and artCatName extras. */
    @Test
    public void categoryIntentShowsItsArticles() throws Exception {
        // artListPara carries a query fragment and artCatName a name; with them the screen loads
        // only that category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoUI.class)
                .putExtra("artListPara", "category_id=11").putExtra("artCatName", "新闻公告");
        info = Robolectric.buildActivity(InfoUI.class, intent).setup().get();
        list = info.findViewById(android.R.id.list);
        Stubs.waitFor(() -> list.getCount() == 2);
        assertEquals("远航汽车广州天河店正式开业", title(0));
    }

    @Test
    public void rowOpensArticleByIdAndStepsThroughIdList() throws Exception {
        open();
        Stubs.waitFor(() -> list.getCount() == 10);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // detail activity from that intent itself.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(InfoDetailUI.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the chosen article and the id list that its prev and next buttons
        // walk.
        assertTrue(intent.hasExtra("ART_PARCELABLE") && intent.hasExtra("ART_ID_LIST"));

        InfoDetailUI detail = Robolectric.buildActivity(InfoDetailUI.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.wv_info_detail);
        TextView title = detail.findViewById(R.id.txt_info_detail_title);
        View prev = detail.findViewById(R.id.btn_info_detail_prev);
        // The body arrives through loadDataWithBaseURL, which html reads back; waiting on it means
        // the article has loaded.
        Stubs.waitFor(() -> html(web).contains("上车后先开窗通风一分钟"));
        // The first id has nothing before it, so prev starts disabled.
        assertFalse(prev.isEnabled());

        // Next loads the second id and prev then returns to the first; each step must change the
        // title and the body together.
        detail.findViewById(R.id.btn_info_detail_next).performClick();
        Stubs.waitFor(() -> html(web).contains("空调系统免费检测一次"));
        assertEquals("夏季空调免费检测活动", title.getText().toString());
        prev.performClick();
        Stubs.waitFor(() -> html(web).contains("上车后先开窗通风一分钟"));
        assertEquals("夏季车内降温小窍门", title.getText().toString());
    }

    /** A category without articles shows plug_empty; a reload without network shows plug_network. */
    @Test
    public void emptyCategoryAndNoNetworkShowTheirPlugs() throws Exception {
        open();
        Stubs.waitFor(() -> list.getCount() == 10);
        // Sends InfoUI's static handler a message of type InfoUI.what with 99 and a name; 99
        // serves as the empty category, as the wait below shows.
        Message.obtain(InfoUI.mHandler, InfoUI.what, 99, 0, "空分类").sendToTarget();
        // The empty view is only set once the empty result arrives, so it is checked for null
        // before its text is searched.
        Stubs.waitFor(() -> list.getCount() == 0 && list.getEmptyView() != null
                && Stubs.hasText(list.getEmptyView(), "正在建设中\n敬请期待！"));

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the connectivity check fails for the reload that the next tap
        // starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.getEmptyView().performClick(); // the empty view's tap reloads
        // This is asserted without waiting, so the network plug must already be in place when
        // performClick returns.
        assertTrue(Stubs.hasText(list.getEmptyView(), "网络不给力\n请检查网络后点击屏幕重新加载"));
    }

    /**
     * Returns "" rather than null when there is no view or no data yet, so callers can call
     * contains inside waitFor.
     */
    public static String html(WebView web) {
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** A finger pull upwards at the end of the list, as PullToRefreshBase reads it. */
    public static void pullUp(PullToRefreshListView ptr) {
        // Selecting the last row scrolls the inner list to its end, the position from which an
        // upward pull asks for more; idling 100 ms lets that scroll settle.
        ListView lv = ptr.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The finger goes down at y 300, moves slightly to 280, then jumps 240 px up to 40 and
        // lifts there; the second move is the pull itself.
        float[] ys = { 300, 280, 40, 40 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP };
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // Events are 20 ms apart and share the down time t; each one is recycled after
            // dispatch, because obtain takes it from a pool.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
