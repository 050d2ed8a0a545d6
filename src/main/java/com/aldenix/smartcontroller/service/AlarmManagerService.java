/*
 * Runs the periodic place-and-time check. Each onStartCommand enters the foreground, runs
 * checkProfiles with the stored distance tolerance, and then sets a one-shot wakeup alarm that
 * starts the service again after the refresh frequency. onDestroy cancels that alarm through an
 * equal PendingIntent. checkProfiles compares the last known phone position with each enabled
 * profile's place and passes every enabled setting of a near profile to Tools.toggleSetting, with
 * isInRangeTime deciding on or off.
 */
package com.aldenix.smartcontroller.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.PermissionsHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.model.Setting;
import com.example.easywaylocation.EasyWayLocation;

import java.util.Calendar;

/**
 * The background controller. Each start runs one check: for every enabled profile whose place is
 * within the distance tolerance of the phone's last known place, each enabled setting is switched
 * on inside its time range and off outside it. The next start is set with AlarmManager after the
 * refresh frequency.
 */
public class AlarmManagerService extends Service {

    /**
     * The id of the notification channel, which is created on Android O and later.
     */
    private static final String CHANNEL_ID = "alarm_manager_service";
    /**
     * Any nonzero id works here, because startForeground does not accept 0.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses binding; the service is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from Android O, so startForeground comes first.
        startForeground(NOTIFICATION_ID, buildNotification());
        SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(this);
        // The check runs before the alarm is set, so the next start counts from its end; for
        // example, with 60000 ms and a check ending at 12:00:05, the next start is at 12:01:05.
        checkProfiles(sharedPreferencesHandler.getDistanceTollerance());
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + sharedPreferencesHandler.getRefreshFrequency(), getNextCheckIntent());
        // START_STICKY asks the system to restart the service if its process is killed; such a
        // restart may pass a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(getNextCheckIntent());
        super.onDestroy();
    }

    private Notification buildNotification() {
        // Creating a channel whose id already exists leaves that channel as it is, so this can run
        // on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_name),
                            NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_location_white_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .build();
    }

    /**
     * Every call builds an equal intent with request code 0, so each new alarm replaces the
     * previous one and onDestroy finds it.
     */
    private PendingIntent getNextCheckIntent() {
        Intent intent = new Intent(this, AlarmManagerService.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return PendingIntent.getForegroundService(this, 0, intent, flags);
        return PendingIntent.getService(this, 0, intent, flags);
    }

    private void checkProfiles(int distanceTollerance) {
        android.location.Location phoneLocation = getLastKnownLocation();
        // Without a position, no setting is changed at all, neither on nor off.
        if (phoneLocation == null)
            return;
        SQLiteHelper sqLiteHelper = new SQLiteHelper(getApplicationContext());
        // One time is taken for the whole pass, so all settings are judged against the same
        // minute.
        Calendar now = Calendar.getInstance();
        for (Profile profile : sqLiteHelper.getAllProfilies(Tools.ENABLE_PROFILE)) {
            Location location = sqLiteHelper.getLocationViaId(profile.getIdLocation());
            // The tolerance is inclusive: a distance exactly equal to it counts as near.
            if (EasyWayLocation.calculateDistance(phoneLocation.getLatitude(), phoneLocation.getLongitude(),
                    location.getLatitude(), location.getLongitude()) <= distanceTollerance) {
                // Profiles that are not near are skipped, so their settings keep whatever state
                // they already had.
                for (Setting setting : sqLiteHelper.getAllSettingFromProfile(profile.getId(), Tools.ENABLE_SETTING))
                    Tools.toggleSetting(this, setting, isInRangeTime(setting.getRangeTime(), now));
            }
        }
    }

    /**
     * GPS first, else the network provider; null without the location permission.
     */
    @SuppressLint("MissingPermission")
    private android.location.Location getLastKnownLocation() {
        if (!PermissionsHelper.checkAccessLocationPermission(this))
            return null;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        android.location.Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The network fix is only asked for when GPS has none; both may be null.
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The range reads "HH:mm - HH:mm", start included and end excluded. One whose end is before
     * its start runs past midnight.
     */
    public static boolean isInRangeTime(String rangeTime, Calendar now) {
        // The separator comes from SQLiteHelper, so stored ranges and this parser share it;
        // getMinuteOfDay trims the spaces around each part.
        String[] range = rangeTime.split(SQLiteHelper.RANGETIME_SEPARATOR);
        int start = getMinuteOfDay(range[0]);
        int end = getMinuteOfDay(range[1]);
        // HOUR_OF_DAY runs from 0 to 23, so minute runs from 0 to 1439.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Example: 22:00 - 06:00 gives start 1320 and end 360. At 23:30 the minute 1410 is at
        // least 1320, so it is in range; at 07:00 the minute 420 meets neither test, so it is out.
        if (end < start)
            return minute >= start || minute < end;
        // Equal start and end, such as 08:00 - 08:00, land here and are never in range.
        return minute >= start && minute < end;
    }

    private static int getMinuteOfDay(String time) {
        String[] hourMinute = time.trim().split(":");
        // Example: " 06:30" trims to 06:30 and gives 6 * 60 + 30 = 390. A part without a colon or
        // without digits throws instead.
        return Integer.parseInt(hourMinute[0]) * 60 + Integer.parseInt(hourMinute[1]);
    }
}
