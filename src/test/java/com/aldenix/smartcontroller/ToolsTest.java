/*
 * Calls Tools.toggleSetting for each feature and checks the resulting device state through
 * Robolectric's system services and Settings.System. Bluetooth, Wi-Fi, auto-brightness,
 * auto-rotate, master sync and vibrate are covered, along with mute, which acts only with Do Not
 * Disturb access, and the hotspot, which first requests location permission. Where a state is
 * preset, it is set opposite to the target, so a pass shows a real change.
 */
package com.aldenix.smartcontroller;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.aldenix.smartcontroller.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private final Context context = context();

    @Test
    public void eachFeatureReadsAndChangesTheDeviceState() throws Exception {
        // Bluetooth starts off, so turning it on is visible.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        toggle(Tools.BLUETOOTH_STATE, true);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);
        toggle(Tools.WIFI_STATE, true);
        assertTrue(wifiManager.isWifiEnabled());

        toggle(Tools.AUTO_BRIGHT_STATE, true);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        toggle(Tools.AUTO_ROTATE_STATE, true);
        // ACCELEROMETER_ROTATION holds 1 for on and 0 for off.
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        toggle(Tools.AUTO_ROTATE_STATE, false);
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));

        ContentResolver.setMasterSyncAutomatically(false);
        toggle(Tools.AUTO_SYNC_STATE, true);
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        toggle(Tools.VIBRATE_MODE_STATE, true);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audioManager.getRingerMode());
        toggle(Tools.VIBRATE_MODE_STATE, false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
    }

    @Test
    public void muteNeedsDoNotDisturbAccess() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without notification-policy access, the toggle leaves the ringer at normal instead of
        // silencing it.
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(false);
        toggle(Tools.MUTE_MODE_STATE, true);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        shadowOf(notificationManager).setNotificationPolicyAccessGranted(true);
        toggle(Tools.MUTE_MODE_STATE, true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        toggle(Tools.MUTE_MODE_STATE, false);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
    }

    @Test
    public void theHotspotFirstAsksForTheLocationPermissionAndChangesNothing() {
        // The permission request is recorded on the launched MainActivity, even though
        // toggleSetting receives only the application context.
        MainActivity activity = launchApp();
        toggle(Tools.HOTSPOT_STATE, true);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The hotspot stays off while the request is pending.
        assertFalse(Tools.getHotspotState(context));
    }

    /**
     * Builds a Setting with zero id, image and profile and a whole-day range, so only the feature
     * and the target state vary between calls.
     */
    private void toggle(int feature, boolean active) {
        Tools.toggleSetting(context, new Setting(0, 0, feature, "00:00 - 23:59", Tools.ENABLE_SETTING, 0), active);
    }
}
