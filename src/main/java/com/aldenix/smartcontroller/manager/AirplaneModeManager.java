/*
 * Reads airplane mode from the global setting and sets it through a root shell.
 */
package com.aldenix.smartcontroller.manager;

import android.content.Context;
import android.provider.Settings;

/**
 * Airplane mode; only the system or root may change it.
 */
public class AirplaneModeManager {

    public static boolean isAirplaneEnabled(Context context) {
        // Any nonzero value counts as on; an absent setting reads as 0, which is off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static void toggleAirplaneMode(Context context, boolean state) {
        // The broadcast with the boolean extra state tells the system to apply the setting just
        // written.
        RootManager.runAsRoot("settings put global airplane_mode_on " + (state ? 1 : 0),
                "am broadcast -a android.intent.action.AIRPLANE_MODE --ez state " + state);
    }
}
