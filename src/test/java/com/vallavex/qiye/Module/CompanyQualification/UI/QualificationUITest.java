/*
 * Checks that the company qualification screen, reached through the shell's tab menu, loads a
 * portal page whose doc id comes either from the server or from a value saved with
 * CommonTool.setGlobal. openQualification builds a TabActivity, clicks a row of its tab menu and
 * takes the WebView out of its pull-to-refresh wrapper. The test then waits on the main looper
 * until a URL has been loaded. The saved value is written before the second openQualification, so
 * only that second screen finds it.
 */
package com.vallavex.qiye.Module.CompanyQualification.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.PullToRefreshWebView;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QualificationUITest {

    /**
     * Both expected URLs are this prefix followed directly by a doc id.
     */
    private static final String PORTAL = "http://portal.company-wiki.example/dataModuleApiByDocIden.do?dociden=";

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    private static WebView openQualification() {
        // Row 5 must be the tab that hosts QualificationUI; if the menu order changes, the cast
        // below fails with a ClassCastException.
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ListView) shell.findViewById(R.id.list_tab_menu)).performItemClick(null, 5, 5);
        // TabActivity hosts its screens through a LocalActivityManager, so the current child
        // activity is the one the click just selected.
        QualificationUI ui = (QualificationUI) shell.getLocalActivityManager().getCurrentActivity();
        return ((PullToRefreshWebView) ui.findViewById(R.id.wv_enterprise_qualification)).getRefreshableView();
    }

    /** No saved doc: the company's doc id comes from the server; a saved doc is used as it is. */
    @Test
    public void loadsPortalPage() throws Exception {
        WebView web = openQualification();
        // No URL is set yet when openQualification returns, so waitFor runs the main looper until
        // one is.
        Stubs.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(PORTAL + "qy8615zz", shadowOf(web).getLastLoadedUrl());

        // Written before the second open so that screen finds it; the expected URL then carries
        // this exact value instead of the server's id.
        CommonTool.setGlobal("qiye", "doc", "saved-doc", RuntimeEnvironment.getApplication());
        WebView again = openQualification();
        Stubs.waitFor(() -> shadowOf(again).getLastLoadedUrl() != null);
        assertEquals(PORTAL + "saved-doc", shadowOf(again).getLastLoadedUrl());
    }
}
