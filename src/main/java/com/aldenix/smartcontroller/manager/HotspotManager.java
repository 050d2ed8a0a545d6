package com.aldenix.smartcontroller.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * The Wi-Fi hotspot, through WifiManager where the platform allows: the tethering hotspot before
 * Android O, a local-only hotspot from Android O.
 */
public class HotspotManager {

    /**
     * The local-only hotspot this app started, from Android O; closing it turns it off.
     */
    private static WifiManager.LocalOnlyHotspotReservation reservation;

    public static boolean isHotspotOn(Context context) {
        if (reservation != null)
            return true;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // isWifiApEnabled is hidden; a platform that refuses it reads as off.
            return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public static void configApState(Context context, boolean state) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (state) {
                wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                    @Override
                    public void onStarted(WifiManager.LocalOnlyHotspotReservation started) {
                        reservation = started;
                    }
                }, null);
            } else if (reservation != null) {
                reservation.close();
                reservation = null;
            }
        } else {
            try {
                // Wi-Fi and the hotspot share the radio.
                if (state)
                    wifiManager.setWifiEnabled(false);
                wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                        .invoke(wifiManager, null, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
