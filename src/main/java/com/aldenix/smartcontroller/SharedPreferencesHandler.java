package com.aldenix.smartcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences so that the preference screen and
 * this class read the same keys.
 */
public class SharedPreferencesHandler {

    private static final String KEY_FIRST_LAUNCH = "first_launch";
    /**
     * Written by the night-mode switch of the preference screen.
     */
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_PRO_VERSION = "pro_version";
    private static final String KEY_REFRESH_FREQUENCY = "refresh_frequency";
    private static final String KEY_DISTANCE_TOLLERANCE = "distance_tollerance";

    private SharedPreferences sharedPreferences;

    public SharedPreferencesHandler(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getFirstLaunch() {
        return sharedPreferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        sharedPreferences.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    /**
     * True means dark.
     */
    public boolean getMode() {
        return sharedPreferences.getBoolean(KEY_NIGHT_MODE, false);
    }

    /**
     * The purchase check. Nothing in the app sets this flag.
     */
    public boolean isProVersion() {
        return sharedPreferences.getBoolean(KEY_PRO_VERSION, false);
    }

    /**
     * Milliseconds between two checks of the background service.
     */
    public int getRefreshFrequency() {
        return sharedPreferences.getInt(KEY_REFRESH_FREQUENCY, Utils.convertSecondsToMilliseconds(SeekbarPreference.defaultRefreshProgressSeconds));
    }

    public void setRefreshFrequency(int seconds) {
        sharedPreferences.edit().putInt(KEY_REFRESH_FREQUENCY, Utils.convertSecondsToMilliseconds(seconds)).apply();
    }

    /**
     * Metres within which the phone counts as being at a place.
     */
    public int getDistanceTollerance() {
        return sharedPreferences.getInt(KEY_DISTANCE_TOLLERANCE, SeekbarPreferenceDistanceTollerance.defaultDistanceTollerance);
    }

    public void setDistanceTollerance(int metres) {
        sharedPreferences.edit().putInt(KEY_DISTANCE_TOLLERANCE, metres).apply();
    }
}
