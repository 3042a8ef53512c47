/*
 * Covers the tab shell: launch through the splash, the left and right sliding menus, the back key
 * and the notify extra. TabActivity runs each screen in its local activity manager and places the
 * screen's decor view in slidingView's main pane. slidingView is static, so each test reads the
 * instance left by the shell it has just built. The launch test advances the main looper so the
 * splash finishes, then builds the shell from the intent the splash started.
 */
package com.vallavex.qiye.Module.Common.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.PullToRefreshListView;
import com.vallavex.qiye.Base.View.SlidingView;
import com.vallavex.qiye.Module.InfoConsulting.UI.InfoUI;
import com.vallavex.qiye.Module.SpecialOffers.UI.SpecialOffersUI;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    /** LoadImage sets the company id, the pull setting and alarm, then the shell opens on all articles. */
    @Test
    public void launcherOpensShellOnArticles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // BAIKEID is zeroed first, so reading 8615 afterwards proves the splash set it.
        Constant.getInst().BAIKEID = 0;
        Activity splash = Robolectric.buildActivity(LoadImage.class).setup().get();
        assertEquals(8615, Constant.getInst().BAIKEID);
        // The splash stores "1" as startService in the service globals and schedules an alarm.
        assertEquals("1", CommonTool.getGlobal("service", "startService", app));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm());

        // One second of main-looper time runs the splash's delayed step, which finishes it and
        // starts TabActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());

        TabActivity shell = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        Activity screen = shell.getLocalActivityManager().getCurrentActivity();
        assertTrue(screen instanceof InfoUI);
        assertEquals("企业资讯", screen.getIntent().getStringExtra("name"));
        // The screen's decor view must be the main pane's first child, so the shell is showing
        // that screen.
        assertSame(screen.getWindow().getDecorView(), TabActivity.slidingView.getMainPane().getChildAt(0));
        ListView list = screen.findViewById(android.R.id.list);
        // The article list loads asynchronously; the test waits until it has 10 rows.
        Stubs.waitFor(() -> list.getCount() == 10);
    }

    /** The left menu starts the chosen screen with its name; the right menu follows the screen. */
    @Test
    public void leftMenuStartsScreenAndRightMenuFollows() throws Exception {
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        // The right menu's first child is the info screen's tree; waiting for its three groups
        // ensures it is loaded before the screen changes.
        ExpandableListView tree = (ExpandableListView) TabActivity.slidingView.getRightMenu().getChildAt(0);
        Stubs.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3);
        ListView menu = shell.findViewById(R.id.list_tab_menu);

        // Opening the left menu first lets the test check that choosing an item returns to
        // STATE_MAIN.
        TabActivity.slidingView.showLeft();
        menu.performItemClick(null, 1, 1);
        Activity screen = shell.getLocalActivityManager().getCurrentActivity();
        assertTrue(screen instanceof SpecialOffersUI);
        assertEquals("最新优惠", screen.getIntent().getStringExtra("name"));
        assertSame(screen.getWindow().getDecorView(), TabActivity.slidingView.getMainPane().getChildAt(0));
        assertEquals(SlidingView.STATE_MAIN, TabActivity.slidingView.getNowState());
        // The offers screen leaves the right menu empty.
        assertEquals(0, TabActivity.slidingView.getRightMenu().getChildCount());

        menu.performItemClick(null, 0, 0);
        assertTrue(shell.getLocalActivityManager().getCurrentActivity() instanceof InfoUI);
        // Going back to the info screen restores the very same tree object rather than a new one.
        assertSame(tree, TabActivity.slidingView.getRightMenu().getChildAt(0));
    }

    /** Back while the left menu shows closes the menu and keeps the app open. */
    @Test
    public void backClosesLeftMenu() throws Exception {
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        TabActivity.slidingView.showLeft();
        // Only the down event is sent; it alone closes the menu and leaves the activity running.
        shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SlidingView.STATE_MAIN, TabActivity.slidingView.getNowState());
        assertFalse(shell.isFinishing());
    }

    /** A tapped advertisement (the notify extra) opens the latest offers, in a new or a running shell. */
    @Test
    public void notifyOpensLatestOffers() throws Exception {
        // The notify extra set to true marks a start from a tapped advertisement.
        Intent notify = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).putExtra("notify", true);
        TabActivity shell = Robolectric.buildActivity(TabActivity.class, notify).setup().get();
        assertTrue(shell.getLocalActivityManager().getCurrentActivity() instanceof SpecialOffersUI);

        // A shell started without notify opens on InfoUI; newIntent then delivers notify to the
        // running shell, which must switch to SpecialOffersUI.
        ActivityController<TabActivity> running = Robolectric.buildActivity(TabActivity.class).setup();
        assertTrue(running.get().getLocalActivityManager().getCurrentActivity() instanceof InfoUI);
        running.newIntent(notify);
        Activity offers = running.get().getLocalActivityManager().getCurrentActivity();
        assertTrue(offers instanceof SpecialOffersUI);
        ListView list = ((PullToRefreshListView) offers.findViewById(R.id.index_pull_refresh_list)).getRefreshableView();
        // Four rows in the pull-to-refresh list show that the offers loaded after the switch.
        Stubs.waitFor(() -> list.getCount() == 4);
    }
}
