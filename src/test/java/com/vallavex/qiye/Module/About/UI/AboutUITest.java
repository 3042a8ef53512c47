/*
 * Drives the About screen through the tab shell and checks its version row and the update check
 * against the server's reply. openAbout builds the shell and clicks the left menu entry at
 * position 7, which makes the About activity current. Each test then taps the right-menu button to
 * start the check and waits for its asynchronous result. With the installed version left as it is,
 * the server's 1.1 is offered in a dialog. With the installed version code raised to 2, the check
 * ends in a toast and no offer.
 */
package com.vallavex.qiye.Module.About.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.qiye.Module.About.Data.AboutData;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutUITest {

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    /**
     * Returns the activity held by the shell's local activity manager after the click, so callers
     * look up views in the About screen rather than in the shell; 7 is passed both as the position
     * and as the row id.
     */
    private static Activity openAbout() {
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ListView) shell.findViewById(R.id.list_tab_menu)).performItemClick(null, 7, 7);
        return shell.getLocalActivityManager().getCurrentActivity();
    }

    /** The version line, and the check offering the server's newer version 1.1. */
    @Test
    public void showsVersionAndOffersUpdate() throws Exception {
        Activity ui = openAbout();
        // The version row shows the installed version name in the form "v1.0 for".
        assertEquals("v1.0 for", ((TextView) ui.findViewById(R.id.about_row12)).getText().toString());
        // On this screen btn_plug_rightmenu starts the version check.
        ui.findViewById(R.id.btn_plug_rightmenu).performClick();
        // the progress dialog shows first, then the offer
        Stubs.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Once the latest dialog is no longer the ProgressDialog, it is the offer dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版提示", shadowOf(dialog).getTitle().toString());
        assertEquals("有新版本(1.1)，是否下载？\n1. 新增预约历史查看\n2. 优化文章列表加载速度",
                shadowOf(dialog).getMessage().toString());
        // the reply naming the download is fetched over TLS
        assertTrue(new AboutData(ui, "", "", 0).getUrl().startsWith("https://"));
    }

    /** With the server's version code installed the check says there is nothing new. */
    @Test
    public void upToDate() throws Exception {
        // Raises the installed version code to 2 through the shadow package manager before the
        // screen opens, so the check compares the server's version against 2.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        Activity ui = openAbout();
        ui.findViewById(R.id.btn_plug_rightmenu).performClick();
        // The check answers asynchronously, so the test waits for a toast rather than asserting at
        // once.
        Stubs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无更新内容", ShadowToast.getTextOfLatestToast());
        // no offer: the latest dialog is still the check's progress dialog (Robolectric's
        // removeDialog drops it without dismissing)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }
}
