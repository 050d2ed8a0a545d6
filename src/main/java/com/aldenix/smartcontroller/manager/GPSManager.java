/*
 * Reads whether the GPS provider is enabled, and adds or removes the GPS or network provider in
 * the secure location_providers_allowed setting through a root shell.
 */
package com.aldenix.smartcontroller.manager;

import android.content.Context;
import android.location.LocationManager;

/**
 * The location providers; only the system or root may change them.
 */
public class GPSManager {

    public static boolean isGPSEnabled(Context context) {
        return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void toggleGPSOnlyDevice(Context context, boolean state) {
        toggleProvider(LocationManager.GPS_PROVIDER, state);
    }

    public static void toggleGPSOnlyNetwork(Context context, boolean state) {
        toggleProvider(LocationManager.NETWORK_PROVIDER, state);
    }

    private static void toggleProvider(String provider, boolean state) {
        // A leading plus adds the provider to the allowed list and a minus removes it; for
        // example, state false with the GPS provider writes -gps.
        RootManager.runAsRoot("settings put secure location_providers_allowed " + (state ? "+" : "-") + provider);
    }
}
