/*
 * Robolectric tests of the date and city pickers. They check that TimeWheelViews confirms the time
 * it was set to and keeps the day within the month's length, and that it starts at today when
 * given a date without a time. They also check that getInst keeps one picker per activity and that
 * a drag on CityWheelViews picks a city. Each listener stores what confirm delivers in
 * confirmed[0]; confirm and touch drive the views as a user would.
 */
package com.vallavex.qiye.Base.View.DataPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.vallavex.qiye.bjfxzkyy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-slot array, so the anonymous listeners can write the confirmed value.
     */
    private final String[] confirmed = new String[1];

    @Test
    public void timeWheelsConfirmTheSetTimeAndFollowMonthLength() {
        TimeWheelViews time = new TimeWheelViews(activity, null);
        time.setOnButtonClickLister(new TimeWheelViews.OnButtonClickListener() {
            public void confirmClick(String dataTime) {
                confirmed[0] = dataTime;
            }

            public void cancelClick() {
            }
        });
        // The format is yyyy-MM-dd HH:mm; the first confirm must echo it unchanged.
        time.initTimeWheels("2026-02-10 09:05");
        assertEquals("2026-02-10 09:05", confirm(time));

        WheelView month = (WheelView) time.findViewById(R.id.month);
        WheelView day = (WheelView) time.findViewById(R.id.day);
        // Items are zero-based: month item 2 is March, and day item 30 is the 31st.
        month.setCurrentItem(2); // March
        day.setCurrentItem(30);
        assertEquals("2026-03-31 09:05", confirm(time));
        month.setCurrentItem(3); // April: the 31st is gone
        assertEquals("2026-04-30 09:05", confirm(time));
        day.setCurrentItem(30); // the cyclic day wheel has 30 items, so item 30 is the 1st
        assertEquals("2026-04-01 09:05", confirm(time));
    }

    /** A time without its hours and minutes starts the wheels at today's date. */
    @Test
    public void timeWheelsStartTodayOnADateAlone() {
        TimeWheelViews time = new TimeWheelViews(activity, null);
        time.setOnButtonClickLister(new TimeWheelViews.OnButtonClickListener() {
            public void confirmClick(String dataTime) {
                confirmed[0] = dataTime;
            }

            public void cancelClick() {
            }
        });
        // Without hours and minutes, only the date before the space is compared, and it must be
        // today's.
        time.initTimeWheels("2026-02-10");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String shown = confirm(time);
        assertTrue(shown, shown.startsWith(today + " "));
    }

    /** Each activity gets pickers of its own, which it can show. */
    @Test
    public void eachActivityGetsItsOwnPickers() {
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(TimeWheelViews.getInst(activity, null));
        // Repeated calls for the same activity return the same view.
        assertSame(TimeWheelViews.getInst(activity, null), TimeWheelViews.getInst(activity, null));
        next.setContentView(TimeWheelViews.getInst(next, null));
        // A second activity gets a picker bound to itself, not the first activity's.
        assertSame(next, TimeWheelViews.getInst(next, null).getContext());

        activity.setContentView(CityWheelViews.getInst(activity, null));
        assertSame(CityWheelViews.getInst(activity, null), CityWheelViews.getInst(activity, null));
        next.setContentView(CityWheelViews.getInst(next, null));
        assertSame(next, CityWheelViews.getInst(next, null).getContext());
    }

    @Test
    public void draggingTheCityPicksTheMiddleShopOfThatCity() {
        CityWheelViews picker = new CityWheelViews(activity, null);
        picker.setOnButtonClickLister(new CityWheelViews.OnButtonClickListener() {
            public void confirmClick(int city, int shop) {
                confirmed[0] = city + "/" + shop;
            }

            public void cancelClick() {
            }
        });
        // Two cities; the second has four shops, and the test expects shop index 2 of those four.
        picker.initCityShopWheels(new String[] { "北京", "上海" },
                new String[][] { { "北京一店", "北京二店" }, { "上海一店", "上海二店", "上海三店", "上海四店" } }, 0, 0);
        activity.setContentView(picker);
        // Idling lets the wheels be laid out, so the rows have a height.
        shadowOf(Looper.getMainLooper()).idle();

        WheelView city = (WheelView) picker.findViewById(R.id.wheelCity);
        // The row height of the first child sets the drag distance.
        int row = city.getChildAt(0).getHeight();
        // A drag up by one row, from 3 rows to 2, moves the city wheel one item forward, to the
        // second city.
        touch(city, MotionEvent.ACTION_DOWN, 3 * row);
        touch(city, MotionEvent.ACTION_MOVE, 2 * row);
        touch(city, MotionEvent.ACTION_UP, 2 * row);

        picker.findViewById(R.id.btn_cityshop_sure).performClick();
        // Expected: city index 1 and shop index 2 of that city's four shops.
        assertEquals("1/2", confirmed[0]);
    }

    private String confirm(TimeWheelViews time) {
        time.findViewById(R.id.btn_datetime_sure).performClick();
        return confirmed[0];
    }

    private static void touch(WheelView wheel, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; x is 10 for every event.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }
}
