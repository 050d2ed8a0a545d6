/*
 * Exercises the background service that switches settings on and off. Each service test stores a
 * place and an enabled profile with a Bluetooth setting, then starts the service with the same
 * intent the main activity starts it with, and reads the Bluetooth state afterwards. Before each
 * test, location permissions are granted, the phone's last known position is fixed at 45.0, 9.0
 * and Bluetooth is turned off. As a result, an ON state can only come from a place matched by
 * distance and a time range that holds now. The static time-range check is also tested directly,
 * including ranges that run past midnight.
 */
package com.aldenix.smartcontroller;

import android.Manifest;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.model.Setting;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static com.aldenix.smartcontroller.Ui.addPlace;
import static com.aldenix.smartcontroller.Ui.addProfile;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.service.AlarmManagerService.isInRangeTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerServiceTest {

    /**
     * Writes profiles and settings to the app database, where the service then reads them.
     */
    private final SQLiteHelper sqLiteHelper = new SQLiteHelper(context());
    /**
     * Robolectric's shadow of this adapter lets the test set and read the enabled state without
     * hardware.
     */
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void phoneAtItsLastKnownPlace() {
        // Both location permissions are granted first so that reading the last known position is
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.0);
        here.setLongitude(9.0);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Bluetooth starts off, so finding it on proves the service switched it.
        shadowOf(bluetooth).setEnabled(false);
    }

    @Test
    public void switchesTheSettingsOfAnEnabledProfileAtThePlaceByTheirRange() {
        int idProfile = addProfile("Here", Tools.ENABLE_PROFILE, addPlace("Here", 45.0, 9.0));
        // The range runs from an hour ago to an hour ahead, so now falls inside it.
        sqLiteHelper.addSetting(new Setting(0, R.drawable.ic_setting_bluetooth, Tools.BLUETOOTH_STATE,
                rangeFromNow(-60, 60), Tools.ENABLE_SETTING, idProfile));

        // Taken before the run so that the bounds on the next alarm bracket the moment it was
        // scheduled.
        long before = System.currentTimeMillis();
        AlarmManagerService service = runServiceStartedByTheApp();
        assertTrue(bluetooth.isEnabled());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        long nextCheck = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs();
        // The next check must come one minute after the run, between before + 60000 ms and now +
        // 60000 ms.
        assertTrue(nextCheck >= before + 60000 && nextCheck <= System.currentTimeMillis() + 60000);

        Setting setting = sqLiteHelper.getAllSettingFromProfile(idProfile).get(0);
        // The same row is rewritten to start an hour from now; at 10:00 it becomes 11:00 - 12:00,
        // so now is outside the range and the next run switches Bluetooth back off.
        sqLiteHelper.editSetting(new Setting(setting.getId(), setting.getFeatureImage(), setting.getFeature(),
                rangeFromNow(60, 120), setting.getState(), idProfile));
        runServiceStartedByTheApp();
        assertFalse(bluetooth.isEnabled());
    }

    @Test
    public void aPlaceBeyondTheDistanceToleranceChangesNothing() {
        // About 111 m north of the phone: beyond the default 20 m, within 200 m.
        int idProfile = addProfile("Near", Tools.ENABLE_PROFILE, addPlace("Near", 45.001, 9.0));
        sqLiteHelper.addSetting(new Setting(0, R.drawable.ic_setting_bluetooth, Tools.BLUETOOTH_STATE,
                rangeFromNow(-60, 60), Tools.ENABLE_SETTING, idProfile));
        runServiceStartedByTheApp();
        assertFalse(bluetooth.isEnabled());

        // Raising the tolerance to 200 m lets the place about 111 m away match on the next run.
        new SharedPreferencesHandler(context()).setDistanceTollerance(200);
        runServiceStartedByTheApp();
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void aRangeHoldsFromItsStartToItsEndAndMayRunPastMidnight() {
        // 23:00 and 06:00 fall inside the overnight range and noon falls outside it; the start
        // minute counts (08:30), while the end minute (17:45) and the minute before the start do
        // not.
        assertTrue(isInRangeTime("19:00 - 07:00", at(23, 0)));
        assertTrue(isInRangeTime("19:00 - 07:00", at(6, 0)));
        assertFalse(isInRangeTime("19:00 - 07:00", at(12, 0)));
        assertTrue(isInRangeTime("08:30 - 17:45", at(8, 30)));
        assertFalse(isInRangeTime("08:30 - 17:45", at(17, 45)));
        assertFalse(isInRangeTime("08:30 - 17:45", at(8, 29)));
    }

    private static AlarmManagerService runServiceStartedByTheApp() {
        MainActivity activity = launchApp();
        // Reuses the intent the activity started, so the service gets the app's own extras and
        // component.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        // create() followed by one startCommand (flags 0, startId 1) runs a single pass
        // synchronously and returns the instance so its notification can be checked.
        return Robolectric.buildService(AlarmManagerService.class, started).create().startCommand(0, 1).get();
    }

    /**
     * Turns minute offsets from now into the hour and minute of day, with the hours wrapping at
     * midnight; at 23:30, rangeFromNow(-60, 60) gives a start of 22:30 and an end of 0:30, which
     * is a range running past midnight.
     */
    private static String rangeFromNow(int startMinutes, int endMinutes) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MINUTE, startMinutes);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, endMinutes);
        return Utils.getTimeForHumans(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE))
                + SQLiteHelper.RANGETIME_SEPARATOR
                + Utils.getTimeForHumans(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }

    /**
     * Keeps today's date and the current seconds and only replaces the hour and minute.
     */
    private static Calendar at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }
}
