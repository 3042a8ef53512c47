/*
 * Follows the branch-shop feature from the shell's shop list to a shop's detail and map screens.
 * openShops clicks left-menu position 2 and waits for the header 共4家分店, because the list loads
 * asynchronously. The main test then goes through the right-menu city list, the list/map switch, a
 * list row and the map screen's buttons; each step reads the Intent the previous one started and
 * builds that activity itself. The assertions match the pipe-separated text from Stubs.texts by
 * substring or suffix. The other tests parse a store with a null longitude, and send ShopUI's
 * handler a city that has no shops.
 */
package com.vallavex.qiye.Module.BranchShop.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.vallavex.qiye.Base.Model.BranchStoreCity;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;
import com.vallavex.qiye.Base.Utils.ApplicationEx;
import com.vallavex.qiye.Module.BranchShop.Data.ShopData;
import com.vallavex.qiye.Module.BranchShop.MapOverItemOverlay;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopUITest {

    /**
     * The application supplies the shadow that records started activities and the ApplicationEx
     * state holding the chosen shop.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.server();
        app = RuntimeEnvironment.getApplication();
    }

    private ShopUI openShops() throws Exception {
        TabActivity shell = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ListView) shell.findViewById(R.id.list_tab_menu)).performItemClick(null, 2, 2);
        ShopUI ui = (ShopUI) shell.getLocalActivityManager().getCurrentActivity();
        // The count in the header appears only after the loaded shops are shown, so waiting for it
        // means the list is filled.
        Stubs.waitFor(() -> Stubs.texts(ui.getWindow().getDecorView()).contains("共4家分店"));
        return ui;
    }

    /** All shops, 上海 from the right menu, the map with its marker, a shop, its map, a map app. */
    @Test
    public void listsByCityMapsAndOpensShop() throws Exception {
        ShopUI ui = openShops();
        View decor = ui.getWindow().getDecorView();
        assertTrue(Stubs.texts(decor).contains("|远航汽车望京店|北京市朝阳区望京西路18号||远航汽车亦庄店|"));
        ui.findViewById(R.id.btn_plug_rightmenu).performClick();
        // The right menu fills asynchronously, so the test waits until a 上海 entry exists before
        // clicking it.
        Stubs.waitFor(() -> Stubs.find(TabActivity.slidingView.getRightMenu(), "上海") != null);
        View city = Stubs.find(TabActivity.slidingView.getRightMenu(), "上海");
        ListView cities = (ListView) city.getParent();
        // The click goes through the entry's own ListView with its real position, so the list's
        // item listener selects that city.
        cities.performItemClick(city, cities.getPositionForView(city), 0);
        Stubs.waitFor(() -> Stubs.texts(decor).contains("共1家分店"));
        // After the city change, the screen text ends with the city, the header, a count of 1 and
        // the one shop in 上海; the full text is the failure message.
        assertTrue(Stubs.texts(decor), Stubs.texts(decor).endsWith("上海|分店信息|Branch Shop|共1家分店|地图||远航汽车浦东店|上海市浦东新区张杨路1200号|"));

        // The switch shows the map and hides the list; a second click below restores the list, so
        // the row click after it hits a visible list.
        decor.findViewById(R.id.btn_branchshop_switch).performClick();
        assertEquals(View.VISIBLE, ui.mMapView.getVisibility());
        assertEquals(View.GONE, decor.findViewById(R.id.layout_branchshop_list).getVisibility());
        // A single MapOverItemOverlay marks the single shop in 上海.
        assertEquals(1, ui.mMapView.getOverlays().stream().filter(o -> o instanceof MapOverItemOverlay).count());
        decor.findViewById(R.id.btn_branchshop_switch).performClick();

        ((ListView) decor.findViewById(R.id.lv_branchshop_list)).performItemClick(null, 0, 0);
        // The row click starts ShopDetailUI with the shop's id as the shop_id extra.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("201", detail.getStringExtra("shop_id"));
        ShopDetailUI shop = Robolectric.buildActivity(ShopDetailUI.class, detail).setup().get();
        View button = shop.findViewById(R.id.btn_shop_detail_map);
        // The map button becomes enabled only after the detail has loaded, so the test uses it as
        // the load signal.
        Stubs.waitFor(button::isEnabled);
        String shown = Stubs.texts(shop.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|远航汽车浦东店|地址：上海市浦东新区张杨路1200号|电话：\n销售：021-58800000|营业时间：9:00-18:00|"));

        button.performClick();
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopMapUI.class.getName(), map.getComponent().getClassName());
        // Before starting the map, the detail screen has stored the chosen shop in ApplicationEx.
        assertEquals("201", ((ApplicationEx) app).getmBranchStoreInfo().getId());
        ShopMapUI mapUi = Robolectric.buildActivity(ShopMapUI.class, map).setup().get();
        // no map app: the web map page
        mapUi.findViewById(R.id.btnViewBusLine).performClick();
        // With no activity that handles geo:, the button opens the web map page with the shop's
        // latitude and longitude.
        String web = shadowOf(app).getNextStartedActivity().getDataString();
        assertTrue(web, web.startsWith("http://api.map.baidu.com/marker?") && web.contains("location=31.2285,121.5327"));
        // with a map app: a chooser of geo: handlers
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        // Registers an activity with a VIEW and DEFAULT filter for the geo scheme, so the next
        // click finds a map app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, geo);
        mapUi.findViewById(R.id.btnViewBusLine).performClick();
        // The started intent is now a chooser; its EXTRA_INTENT carries the geo: URI with the
        // coordinates and the encoded shop name as the label.
        Intent chosen = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo:31.2285,121.5327?q=31.2285,121.5327(" + Uri.encode("远航汽车浦东店") + ")", chosen.getDataString());
        // a second map opened over it leaves the first its own popup
        Robolectric.buildActivity(ShopMapUI.class, map).setup();
        mapUi.findViewById(R.id.btn_map_qiyepos).performClick();
        assertEquals(View.VISIBLE, mapUi.mPopView.getVisibility());
        assertEquals(mapUi.mMapView, mapUi.mPopView.getParent());
        assertTrue(Stubs.hasText(mapUi.mPopView, "远航汽车浦东店"));
    }

    /** A store whose longitude comes as null is still listed, without coordinates. */
    @Test
    public void storeWithNullCoordinateIsListed() throws Exception {
        // read parses the JSON string directly, without any request.
        ShopData data = new ShopData();
        data.read("{\"code\":1,\"msg\":\"\",\"status\":1,\"value\":[{\"id\":\"201\",\"name\":\"远航汽车浦东店\","
                + "\"cityname\":\"上海\",\"address\":\"上海市浦东新区张杨路1200号\",\"longitude\":null,"
                + "\"latitude\":\"31.2285\",\"telephone\":[]}]}");
        BranchStoreInfo info = data.getBranchStoreInfoList().get(0);
        assertEquals("远航汽车浦东店", info.getName());
        // The missing coordinate shows up as a latitude above 90, outside any real range, instead
        // of the 31.2285 that was sent.
        assertTrue(info.getLatitude() > 90);
    }

    /** A city without shops leaves an empty list and no markers; an unknown shop gets no map. */
    @Test
    public void cityWithoutShopsAndUnknownShop() throws Exception {
        ShopUI ui = openShops();
        BranchStoreCity tianjin = new BranchStoreCity();
        tianjin.setCityName("天津");
        // Posts a city straight to ShopUI's static handler with its msgWhat, bypassing the right
        // menu; 天津 has no shops in the loaded data.
        Message.obtain(ShopUI.mHandler, ShopUI.msgWhat, tianjin).sendToTarget();
        View decor = ui.getWindow().getDecorView();
        Stubs.waitFor(() -> Stubs.texts(decor).contains("共0家分店"));
        assertTrue(Stubs.texts(decor).endsWith("天津|分店信息|Branch Shop|共0家分店|地图|该城市暂无分店\n点击重新加载|"));
        // With no shops, no marker overlays are added.
        assertEquals(0, ui.mMapView.getOverlays().stream().filter(o -> o instanceof MapOverItemOverlay).count());

        // Shop id 999 is not in the server's data, so loading the detail fails.
        Intent intent = new Intent(app, ShopDetailUI.class).putExtra("shop_id", "999").putExtra("shop_name", "x");
        ShopDetailUI shop = Robolectric.buildActivity(ShopDetailUI.class, intent).setup().get();
        Stubs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("店铺信息获取失败", ShadowToast.getTextOfLatestToast());
        // After the failed load the map button stays disabled.
        assertFalse(shop.findViewById(R.id.btn_shop_detail_map).isEnabled());
    }
}
