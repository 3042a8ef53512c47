/*
 * Tells whether location can be obtained at all, separating "switched off" (false) from
 * "impossible" (an exception).
 */
package com.vallavex.qiye.Base.Utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public class LocationUtil {

    /**
     * @return true when any location provider (GPS, network...) is switched on
     * @throws IllegalArgumentException
     *             when the device has no location provider at all
     */
    public static boolean isEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            throw new IllegalArgumentException("no location service");
        }
        List<String> providers = lm.getAllProviders();
        // Tracks whether any real provider exists, so a device with only the passive provider
        // throws instead of returning false.
        boolean hasProvider = false;
        if (providers != null) {
            for (String provider : providers) {
                // The passive provider only relays other providers' fixes.
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                hasProvider = true;
                // The first enabled provider ends the search.
                if (lm.isProviderEnabled(provider)) {
                    return true;
                }
            }
        }
        if (!hasProvider) {
            throw new IllegalArgumentException("no location provider");
        }
        return false;
    }
}
