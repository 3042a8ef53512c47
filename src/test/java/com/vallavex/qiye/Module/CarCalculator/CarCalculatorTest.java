/*
 * Checks that the car calculator's factor data ends up in static Constant fields and is kept for
 * later starts. A successful request fills Constant, and cacheCaculation later reloads the same
 * numbers. A request to an unreachable address fails with the network message; cacheCaculation
 * then falls back to the bundled asset, whose numbers differ from the server's. setUp clears the
 * statics so each test sees only the values it loads.
 */
package com.vallavex.qiye.Module.CarCalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Module.CarCalculator.Data.CarCalculatorData;
import com.vallavex.qiye.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarCalculatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Stubs.server();
        // Clearing these statics stops values left by one test from satisfying the other test's
        // assertions.
        Constant.caculation = null;
        Constant.mIntThridInsuranceData = null;
    }


    @Test
    public void carFactorsFillConstantAndAreCached() throws Exception {
        CarCalculatorData data = new CarCalculatorData(context);
        assertNull(Stubs.request(data));
        assertEquals(1, data.status);
        assertArrayEquals(new int[] { 0, 710, 1026, 1270, 1721, 2242 }, Constant.mIntThridInsuranceData);
        assertArrayEquals(new String[] { "不选", "国产", "进口" }, Constant.mGlassTypeData);
        assertEquals(0.0025, Constant.mIntGlassTypeData[2], 0);
        assertEquals(3, Constant.caculation.loans.size());
        assertEquals(950, Constant.caculation.compulsory);

        // next start without a server: the cached reply, not the asset
        Constant.mIntThridInsuranceData = null;
        // The field was nulled just before, so 710 shows that the server's reply was kept and
        // reloaded.
        new CarCalculatorData(context).cacheCaculation();
        assertEquals(710, Constant.mIntThridInsuranceData[1]);
    }

    @Test
    public void noServerFallsBackToAsset() throws Exception {
        CarCalculatorData data = new CarCalculatorData(context);
        // Points the request at loopback port 1, so it cannot reach the server the tests use.
        data.setUrl("http://127.0.0.1:1/api.php?m=app_car&a=get_car_factor");
        assertEquals("网络连接失败，请检查网络设置", Stubs.request(data));
        assertEquals(0, data.status);

        data.cacheCaculation();
        // These values differ from the server's 710 and following, which shows they came from the
        // asset.
        assertArrayEquals(new int[] { 0, 801, 971, 1120, 1293, 1412 }, Constant.mIntThridInsuranceData);
        assertEquals(4, Constant.caculation.loans.size());
    }
}
