/*
 * Opens the wash-car weather screen from the shell's tab menu and checks the default city's
 * weather rows and its plate rule for today and tomorrow. It then picks another city from the
 * right menu and checks the reload. Assertions run on Stubs.texts, which joins the visible
 * TextViews with '|', so the expected fragments depend on view order as well as text. The chosen
 * city is also saved under the "weather" keys, which the test reads back at the end.
 */
package com.vallavex.qiye.Module.WashCarIndex.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.PullToRefreshListView;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherUITest {

    /** The stand-in's Beijing plate rule by weekday, Sunday first, as the screen writes it. */
    private static final String[] BEIJING = { "不限行", "1 和 6", "2 和 7", "3 和 8", "4 和 9", "5 和 0", "不限行" };

    @Before
    public void setUp() throws Exception {
        Stubs.server();
    }

    /** Default city 北京: weather rows and plate rule; 上海 from the right menu's hot cities reloads. */
    @Test
    public void showsWeatherAndPlateRuleAndChangesCity() throws Exception {
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ListView) shell.findViewById(R.id.list_tab_menu)).performItemClick(null, 3, 3);
        // Row 3 of the tab menu must host WeatherUI, or the cast fails.
        WeatherUI ui = (WeatherUI) shell.getLocalActivityManager().getCurrentActivity();
        ListView list = ((PullToRefreshListView) ui.findViewById(R.id.listview_carindex_weather)).getRefreshableView();
        // 小雨 is on the last forecast row, so waiting for it means the list is filled.
        Stubs.waitFor(() -> Stubs.texts(list).contains("小雨"));
        // getDayOfWeek runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0. For
        // example, Sunday gives 0 (不限行) and tomorrow (0+1)%7 = 1 (1 和 6), while Saturday gives 6
        // and its tomorrow wraps to 0. A fixed zone keeps the result independent of the host's
        // zone.
        int day = LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue() % 7;
        String shown = Stubs.texts(ui.getWindow().getDecorView());
        assertTrue(shown, shown.contains("北京|洗车指数|"));
        assertTrue(shown, shown.contains("今日\n限行|" + BEIJING[day] + "|明日\n限行|" + BEIJING[(day + 1) % 7] + "|"));
        assertTrue(shown, shown.contains("|28℃~17℃|晴|洗车指数：较适宜|明天|26℃~16℃|多云|后天|22℃~15℃|小雨|"));

        ui.findViewById(R.id.btn_plug_rightmenu).performClick();
        // The hot-city entries appear only after the menu loads, so the test searches until the
        // view exists.
        Stubs.waitFor(() -> Stubs.find(TabActivity.slidingView.getRightMenu(), "上海") != null);
        Stubs.find(TabActivity.slidingView.getRightMenu(), "上海").performClick();
        Stubs.waitFor(() -> Stubs.texts(list).contains("阵雨"));
        shown = Stubs.texts(ui.getWindow().getDecorView());
        assertTrue(shown, shown.contains("上海|洗车指数|"));
        assertTrue(shown, shown.contains("|27℃~20℃|阵雨|洗车指数：不宜|"));
        // 上海 has no plate rule: the header goes
        assertEquals(0, list.getHeaderViewsCount());
        // The choice is saved: both the city's weather id and its name are read back from the
        // "weather" store.
        assertEquals("101020100", CommonTool.getGlobal("weather", "weather_id", ui));
        assertEquals("上海", CommonTool.getGlobal("weather", "city_name", ui));
    }
}
