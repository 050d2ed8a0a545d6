/*
 * Reads battery saver through PowerManager and sets the global low_power setting through a root
 * shell.
 */
package com.aldenix.smartcontroller.manager;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * Battery saver; only the system or root may change it.
 */
public class BatterySaverManager {

    public static boolean isBatterySaverEnabled(Context context) {
        // isPowerSaveMode exists only from Lollipop onwards, so older phones read as off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    public static void toggleBatterySaver(Context context, boolean state) {
        RootManager.runAsRoot("settings put global low_power " + (state ? 1 : 0));
    }
}
