package com.aldenix.smartcontroller;

import android.app.Activity;
import android.support.v7.app.AppCompatDelegate;

/**
 * Applies the stored mode to an activity: the given light theme, or night mode when the dark mode
 * is on. Must run before the activity's super.onCreate.
 */
public class NightModeHelper {

    public NightModeHelper(Activity activity, int lightTheme) {
        if (new SharedPreferencesHandler(activity).getMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            activity.setTheme(lightTheme);
        }
    }
}
