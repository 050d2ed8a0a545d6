package com.aldenix.smartcontroller.manager;

import android.content.Context;
import android.provider.Settings;

/**
 * Mobile data; only the system or root may change it.
 */
public class MobileDataManager {

    public static boolean isMobileDataEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }

    public static void toggleMobileData(Context context, boolean state) {
        RootManager.runAsRoot("svc data " + (state ? "enable" : "disable"));
    }
}
