/*
 * Tests SpecialOffersUI, started with the intent the shell sends. The screen keeps two
 * pull-to-refresh lists, latest offers under newsSpecialOffers and past ones under
 * overdueSpecialOffers, and shows only one at a time. open stores the screen and the latest list's
 * views in fields; tests wait for rows with Stubs.waitFor and reuse InfoUITest.pullUp and html.
 * The counts match the server data in the class comment: four latest and two past, so a pull-up on
 * the latest list finds no further page.
 */
package com.vallavex.qiye.Module.SpecialOffers.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.qiye.Base.Model.Article;
import com.vallavex.qiye.Base.View.PullToRefreshListView;
import com.vallavex.qiye.Module.Common.UI.InfoDetailUI;
import com.vallavex.qiye.Module.InfoConsulting.UI.InfoUITest;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Latest and past offers, started with the shell's intent, against the stand-in (4 latest, 2 past). */
@RunWith(RobolectricTestRunner.class)
public class SpecialOffersUITest {

    private SpecialOffersUI ui;
    private View news;
    private PullToRefreshListView newsPull;
    private ListView newsList;

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    private void open() {
        // The "name" extra is the one the shell passes to this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialOffersUI.class)
                .putExtra("name", "最新优惠");
        ui = Robolectric.buildActivity(SpecialOffersUI.class, intent).setup().get();
        news = ui.findViewById(R.id.newsSpecialOffers);
        // Searched inside the news view only, so a view with the same id in the past list cannot
        // be picked.
        newsPull = news.findViewById(R.id.index_pull_refresh_list);
        newsList = newsPull.getRefreshableView();
    }

    private static String title(ListView list, int position) {
        return ((Article) list.getItemAtPosition(position)).art_title;
    }

    @Test
    public void latestListLoadsAndBottomPullAsksForNextPage() throws Exception {
        open();
        // All 4 latest offers fit on one page.
        Stubs.waitFor(() -> newsList.getCount() == 4);
        assertEquals("空调检测免费送", title(newsList, 0));
        InfoUITest.pullUp(newsPull);
        // The toast is the only sign that the next page was empty; the count staying at 4 shows
        // nothing was appended.
        Stubs.waitFor(() -> "没有更多优惠信息!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, newsList.getCount());
    }

    @Test
    public void headerButtonSwitchesToPastOffers() throws Exception {
        open();
        Stubs.waitFor(() -> newsList.getCount() == 4);
        View past = ui.findViewById(R.id.overdueSpecialOffers);
        // The past list sits under the grid id; its rows are waited for after the switch.
        ListView pastList = ((PullToRefreshListView) past.findViewById(R.id.index_pull_refresh_grid))
                .getRefreshableView();
        // The header's right button switches lists, hiding news and showing past.
        news.findViewById(R.id.btn_plug_rightmenu).performClick();
        Stubs.waitFor(() -> pastList.getCount() == 2);
        assertEquals(View.GONE, news.getVisibility());
        assertEquals(View.VISIBLE, past.getVisibility());
        assertEquals("五一洗车半价", title(pastList, 0));
        assertEquals("春季车况免费检查", title(pastList, 1));
    }

    @Test
    public void offerOpensInDetail() throws Exception {
        open();
        // A child count above 0 means rows are laid out, which the click needs because it passes
        // child 0 as the view.
        Stubs.waitFor(() -> newsList.getCount() == 4 && newsList.getChildCount() > 0);
        newsList.performItemClick(newsList.getChildAt(0), 0, 0);
        Intent intent = shadowOf(ui).getNextStartedActivity();
        assertEquals(InfoDetailUI.class.getName(), intent.getComponent().getClassName());
        // This extra marks the detail as an offer; the header text and the hidden prev/next bar
        // checked below depend on it.
        assertTrue(intent.getBooleanExtra("is_special_offers", false));

        InfoDetailUI detail = Robolectric.buildActivity(InfoDetailUI.class, intent).setup().get();
        assertEquals("优惠详情", ((TextView) detail.findViewById(R.id.txt_info_detail_head)).getText().toString());
        assertEquals("空调检测免费送", ((TextView) detail.findViewById(R.id.txt_info_detail_title)).getText().toString());
        // Checked right after setup with no wait, so the title and the body are already set while
        // the screen starts.
        assertTrue(InfoUITest.html((WebView) detail.findViewById(R.id.wv_info_detail)).contains("六月到店免费检测空调系统。"));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_info_detail_nav).getVisibility());
    }

    @Test
    public void noNetworkShowsPlugNetwork() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The network is removed before open, so the very first load already finds none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        // Idles a fixed 500 ms instead of using waitFor, because the expected state is that
        // nothing loads, so there is no change to wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, newsList.getCount());
        assertTrue(Stubs.hasText(newsList.getEmptyView(), "网络不给力\n请检查网络后点击屏幕重新加载"));
    }
}
