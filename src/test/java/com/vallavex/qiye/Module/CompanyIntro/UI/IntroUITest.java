/*
 * Tests the company-intro screen opened from left-menu position 4, and the per-activity views
 * returned by HeadView and DataIncludeEmptyView. The screen loads asynchronously and switches
 * between three layouts: layout_loading_progress while loading, layout_show with the company's
 * name and intro on success, and layout_fail when there is no network or the reply has no company.
 * The tests change shared state, BAIKEID and the shadow connectivity manager, and restore what
 * they change. They wait on visibility changes rather than on calls.
 */
package com.vallavex.qiye.Module.CompanyIntro.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.DataProcessor;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.DataIncludeEmptyView;
import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroUITest {

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    /**
     * Position 4 in the shell's left menu opens the intro screen.
     */
    private static Activity openIntro() {
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ListView) shell.findViewById(R.id.list_tab_menu)).performItemClick(null, 4, 4);
        return shell.getLocalActivityManager().getCurrentActivity();
    }

    /** The company's name and intro from the server; its portal id is kept for QualificationUI. */
    @Test
    public void showsCompanyIntro() throws Exception {
        Activity ui = openIntro();
        View shown = ui.findViewById(R.id.layout_show);
        Stubs.waitFor(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals("远航汽车服务有限公司", ((TextView) ui.findViewById(R.id.text_enterprise_name)).getText().toString());
        String intro = ((TextView) ui.findViewById(R.id.text_enterprise_intro)).getText().toString();
        assertTrue(intro, intro.startsWith("远航汽车服务有限公司成立于2005年，专注汽车销售"));
        // The company's portal id is stored under doc in the qiye globals.
        assertEquals("qy8615zz", CommonTool.getGlobal("qiye", "doc", ui));
    }

    /** A reply with no company (another company id): the fail view and a toast. */
    @Test
    public void noCompanyShowsFailView() throws Exception {
        // DataProcessor's URLs take the id once: fix them with the real one before borrowing another
        assertTrue(DataProcessor.BOOKING_TYPE_URL.endsWith("=8615"));
        // Company id 1 gets a reply without a company; the finally block puts back 8615 so later
        // tests keep the real id even if an assertion fails.
        Constant.getInst().BAIKEID = 1;
        try {
            Activity ui = openIntro();
            View fail = ui.findViewById(R.id.layout_fail);
            Stubs.waitFor(() -> fail.getVisibility() == View.VISIBLE);
            // On failure both the content and the loading layouts are hidden.
            assertEquals(View.GONE, ui.findViewById(R.id.layout_show).getVisibility());
            assertEquals(View.GONE, ui.findViewById(R.id.layout_loading_progress).getVisibility());
            assertEquals("获取企业信息失败", ShadowToast.getTextOfLatestToast());
        } finally {
            Constant.getInst().BAIKEID = 8615;
        }
    }

    /** The intro's head and empty views from getInst belong to the activity that asks. */
    @Test
    public void eachActivityGetsItsOwnHeadAndEmptyView() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        first.setContentView(HeadView.getInst(first, null));
        // getInst gives one instance per activity, so asking again with the same activity returns
        // the same view.
        assertSame(HeadView.getInst(first, null), HeadView.getInst(first, null));
        next.setContentView(HeadView.getInst(next, null));
        // A second activity gets a view built on its own context, not on the first activity's.
        assertSame(next, HeadView.getInst(next, null).getContext());

        first.setContentView(DataIncludeEmptyView.getInst(first, null));
        assertSame(DataIncludeEmptyView.getInst(first, null), DataIncludeEmptyView.getInst(first, null));
        next.setContentView(DataIncludeEmptyView.getInst(next, null));
        assertSame(next, DataIncludeEmptyView.getInst(next, null).getContext());
    }

    /** Without a network the fail view shows; a tap on it, once online, loads the intro. */
    @Test
    public void tapOnFailViewReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after simulating no network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(cm);
        // With no active network the fail view is visible right away, without any waiting.
        network.setActiveNetworkInfo(null);
        Activity ui = openIntro();
        assertEquals(View.VISIBLE, ui.findViewById(R.id.layout_fail).getVisibility());

        network.setActiveNetworkInfo(online);
        View empty = ui.findViewById(R.id.layoutEmptyNet);
        // The empty view is measured and laid out at 480 by 800 so that a touch at 20,20 falls
        // inside it; a view that was never laid out has zero size.
        empty.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        empty.layout(0, 0, 480, 800);
        // A down and an up at the same point make a tap, which asks the screen to load again now
        // that the network is back.
        empty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        empty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        // The reload has succeeded once layout_show becomes visible.
        Stubs.waitFor(() -> ui.findViewById(R.id.layout_show).getVisibility() == View.VISIBLE);
    }
}
