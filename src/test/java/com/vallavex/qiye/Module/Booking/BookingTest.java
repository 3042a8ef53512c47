/*
 * Exercises the booking data classes directly, without opening any booking screen. Each Data
 * object is built on a bare activity and run through Stubs.request, which returns null on success
 * or else the message for the user; the test then reads the parsed public fields. The shop test
 * passes the parsed city and shop arrays to CityWheelViews to check that turning the city wheel
 * refills the shop wheel. The last test saves a booking, reads it back through the history request
 * and renders it with BookHistroyAdapter.
 */
package com.vallavex.qiye.Module.Booking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.BookQiyeInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.View.DataPicker.CityWheelViews;
import com.vallavex.qiye.Base.View.DataPicker.WheelView;
import com.vallavex.qiye.Module.Booking.Data.BookData;
import com.vallavex.qiye.Module.Booking.Data.BookHelpData;
import com.vallavex.qiye.Module.Booking.Data.BookHistroyData;
import com.vallavex.qiye.Module.Booking.Data.BookShopData;
import com.vallavex.qiye.Module.Booking.Data.BookTypeData;
import com.vallavex.qiye.Module.Booking.UI.Adapter.BookHistroyAdapter;
import com.vallavex.qiye.Stubs;
import com.vallavex.qiye.bjfxzkyy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Stubs.server();
        // A plain activity is enough as context for the data classes; it is rebuilt before every
        // test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }


    @Test
    public void bookingTypes() throws Exception {
        BookTypeData types = new BookTypeData(activity);
        // A null result means the request and its parsing both succeeded.
        assertNull(Stubs.request(types));
        assertArrayEquals(new String[] { "保养", "维修", "试驾", "洗车美容" }, types.strArrayYuyueTypeName);
        // Ids run parallel to the names: index 1 is 维修 and its id is "2".
        assertEquals("2", types.strArrayYuyueTypeId[1]);
    }

    @Test
    public void bookingTips() throws Exception {
        BookHelpData tips = new BookHelpData(activity);
        assertNull(Stubs.request(tips));
        // The help groups follow the type order, so group 2 is 试驾.
        assertEquals(4, tips.yuyueTypeHelps.size());
        assertEquals("试驾", tips.yuyueTypeHelps.get(2).category);
        // child is indexed like yuyueTypeHelps, so child 2 holds the tips for 试驾.
        assertEquals("试驾须携带本人驾驶证原件。", tips.child.get(2).get(0));
    }

    @Test
    public void shopsByCityFeedTheWheels() throws Exception {
        // Passing 上海 as the current city makes the parser select its index, which is 1 in the list
        // 北京, 上海, 广州.
        BookShopData shops = new BookShopData(activity, "上海");
        assertNull(Stubs.request(shops));
        assertArrayEquals(new String[] { "北京", "上海", "广州" }, shops.cities);
        assertEquals(1, shops.mCurrentCityItem);

        CityWheelViews wheels = new CityWheelViews(activity, null);
        // The wheels start on city 1 and shop 0, so the shop wheel first shows 上海's first shop.
        wheels.initCityShopWheels(shops.cities, shops.cityShops, shops.mCurrentCityItem, 0);
        WheelView shopWheel = wheels.findViewById(R.id.wheelShop);
        assertEquals("远航汽车浦东店", middleText(shopWheel));
        ((WheelView) wheels.findViewById(R.id.wheelCity)).setCurrentItem(0);
        // After the city wheel moves to 0 (北京), the shop wheel shows that city's first shop
        // instead.
        assertEquals("远航汽车亦庄店", middleText(shopWheel));
        int[] picked = new int[2];
        wheels.setOnButtonClickLister(new CityWheelViews.OnButtonClickListener() {
            public void confirmClick(int city, int shop) { picked[0] = city; picked[1] = shop; }
            public void cancelClick() { }
        });
        wheels.findViewById(R.id.btn_cityshop_sure).performClick();
        // confirmClick passes back the city and shop indexes, which index the cityShopIds table
        // the parser filled; 0 and 0 after the city change map to shop id "102".
        assertEquals("102", shops.cityShopIds[picked[0]][picked[1]]);
    }

    private static String middleText(WheelView wheel) {
        // The child in the middle of the wheel's children is read as the selected row.
        return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
    }

    @Test
    public void savedBookingReadsBack() throws Exception {
        BookQiyeInfo info = new BookQiyeInfo();
        info.baikeid = 8615;
        info.name = "张三";
        info.telephone = "13800000000";
        info.time = "2013-06-10 09:00:00";
        info.remark = "换机油";
        BookData save = new BookData(activity);
        // buildParams turns the booking plus type id "2" and shop id "201" into the request map.
        save.setRequestMapValues(save.buildParams(info, "2", "201"));
        assertNull(Stubs.request(save));
        // A status of 1 marks the save as accepted.
        assertEquals(1, save.status);

        // Reads page 1, with 10 rows per page, of the history for company 8615 and this device's
        // UUID.
        BookHistroyData history = new BookHistroyData(activity, 1, 10, 8615, "", CommonTool.getUUID(activity));
        assertNull(Stubs.request(history));
        // Row 0 is the booking just saved: type id 2 shows as 维修, the state is 待确认 and the remark
        // comes back as entered.
        View row = new BookHistroyAdapter(activity, history.YuyueHistroyData).getView(0, null, null);
        assertEquals("远航汽车浦东店", text(row, R.id.histroy_shop_name));
        assertEquals("预约类型:维修", text(row, R.id.histroy_shop_type));
        assertEquals("预约状态:待确认", text(row, R.id.histroy_shop_status));
        assertEquals("备注:换机油", text(row, R.id.histroy_shop_remarks));

        info.name = "";
        BookData missing = new BookData(activity);
        missing.setRequestMapValues(missing.buildParams(info, "2", "201"));
        // With the name empty, the request returns the message asking for name and telephone
        // instead of null.
        assertEquals("请填写姓名和电话", Stubs.request(missing));

        // a history row lacking a field is a parse error, not a crash
        try {
            // The row has only an id, so read must throw an ErrorMsg carrying JSON_EXCEPTION.
            history.read("{\"code\":1,\"status\":1,\"value\":[{\"id\":\"1\"}]}");
            fail("no ErrorMsg");
        } catch (ErrorMsg e) {
            assertEquals(ErrorMsg.JSON_EXCEPTION, e.getMessage());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
