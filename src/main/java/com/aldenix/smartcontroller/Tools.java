/*
 * Static helpers that read and change device-wide settings: Wi-Fi, Bluetooth, GPS, airplane mode,
 * ringer mode, brightness mode, mobile data, NFC, auto-rotate, battery saver, sync and hotspot.
 * Each setter first reads the current value through its matching getter and acts only when the
 * requested value differs from it, so repeated calls with the same value do nothing. toggleSetting
 * turns a Setting's integer feature code into the matching setter call, while isProNeeded and
 * isRootNeeded sort those same codes into groups. No state is held beyond the constants, so the
 * methods can be called in any order.
 */
package com.aldenix.smartcontroller;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.aldenix.smartcontroller.manager.AirplaneModeManager;
import com.aldenix.smartcontroller.manager.BatterySaverManager;
import com.aldenix.smartcontroller.manager.GPSManager;
import com.aldenix.smartcontroller.manager.HotspotManager;
import com.aldenix.smartcontroller.manager.MobileDataManager;
import com.aldenix.smartcontroller.manager.NFCManager;
import com.aldenix.smartcontroller.model.Setting;

public class Tools {

    /**
     * Feature codes 0 to 10 that toggleSetting compares against Setting.getFeature(); GPS and NFC
     * have setters below but no code here.
     */
    public static final int BLUETOOTH_STATE = 0;
    public static final int WIFI_STATE = 1;
    public static final int MOBILE_DATA_STATE = 2;
    public static final int AUTO_BRIGHT_STATE = 3;
    public static final int BATTERY_SAVE_STATE = 4;
    public static final int MUTE_MODE_STATE = 5;
    public static final int VIBRATE_MODE_STATE = 6;
    public static final int AIRPLANE_MODE_STATE = 7;
    public static final int AUTO_ROTATE_STATE = 8;
    public static final int AUTO_SYNC_STATE = 9;
    public static final int HOTSPOT_STATE = 10;

    /**
     * Enabled is 0 and disabled is 1, the reverse of the usual true/false order;
     * Utils.convertBooleanToInt(true) gives 0 and convertIntToBoolean(1) gives false.
     */
    public static final int ENABLE_PROFILE = 0;
    public static final int DISABLE_PROFILE = 1;
    public static final int ENABLE_SETTING = 0;
    public static final int DISABLE_SETTING = 1;

    public static final int DUMMY_INDEX_FOR_AUTOINCREMENT_FIELD = 0;

    public static final int DEFAULT_NULL_COORDINATE = -1;

    /**
     * The default window runs from 19:00 to 07:00, so its end is earlier in the day than its start
     * and the span crosses midnight.
     */
    public static final int DEFAULT_HOUR_START = 19;
    public static final int DEFAULT_MINUTE_START = 0;
    public static final int DEFAULT_HOUR_END = 7;
    public static final int DEFAULT_MINUTE_END = 0;

    /**
     * Reads the Wi-Fi state before each branch; e.g. with Wi-Fi off and state true only the first
     * branch runs, and with Wi-Fi already off and state false neither branch calls setWifiEnabled.
     */
    public static void setWifiState(Context context, boolean state) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(!getWifiState(context) && state) {
            wifiManager.setWifiEnabled(true);
        }
        else if(getWifiState(context) && !state) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public static boolean getWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Uses the default adapter, so the context argument is not used; enable or disable is called
     * only when the adapter's state differs from the request.
     */
    public static void setBluetoothState(Context context, boolean state) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(getBluetoothState(context) && !state)
            bluetoothAdapter.disable();
        else if(!getBluetoothState(context) && state) {
            bluetoothAdapter.enable();
        }
    }

    public static boolean getBluetoothState(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    /**
     * The condition is true exactly when the requested state differs from isGPSEnabled; both the
     * device-only and the network-only toggles then receive the same state.
     */
    public static void setGPSState(Context context, boolean state) {
        if(!getGPSState(context) && state
            || getGPSState(context) && !state) {
            GPSManager.toggleGPSOnlyDevice(context, state);
            GPSManager.toggleGPSOnlyNetwork(context, state);
        }
    }

    public static boolean getGPSState(Context context) {
        return GPSManager.isGPSEnabled(context);
    }

   public static void setAirplaneModeState(Context context, boolean state) {
       if(!getAirplaneModeState(context) && state
               || getAirplaneModeState(context) && !state) {
           AirplaneModeManager.toggleAirplaneMode(context, state);
       }
   }

   public static boolean getAirplaneModeState(Context context) {
       return AirplaneModeManager.isAirplaneEnabled(context);
   }

    /**
     * On Android M and above, silencing needs the do-not-disturb permission; without it the call
     * returns with nothing changed. Turning mute off always sets NORMAL, with no permission check.
     */
    public static void setMuteModeState(Context context, boolean state) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(!getMuteModeState(context) && state) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(PermissionsHelper.checkDoNotDisturbPermission(context))
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
            else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
        else if(getMuteModeState(context) && !state) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    /**
     * Only RINGER_MODE_SILENT counts as muted, so in vibrate mode this returns false and
     * setMuteModeState(false) leaves the ringer untouched.
     */
    public static boolean getMuteModeState(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

   /**
    * Turning vibrate off always returns to RINGER_MODE_NORMAL, not to the mode in use before; if
    * the ringer is silent, setVibrateModeState(false) does nothing.
    */
   public static void setVibrateModeState(Context context, boolean state) {
       AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
       if(!getVibrateModeState(context) && state) {
           audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
       }
       else if(getVibrateModeState(context) && !state) {
           audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
       }
   }

   public static boolean getVibrateModeState(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
   }

   /**
    * Writes the automatic or manual brightness constant only when the request differs from the
    * current mode read by getAutoBrigthState.
    */
   public static void setAutoBrightState(Context context, boolean state) {
       if(!getAutoBrigthState(context) && state
               || getAutoBrigthState(context) && !state) {
           Settings.System.putInt(context.getContentResolver(),
                   Settings.System.SCREEN_BRIGHTNESS_MODE,
                   state ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC :
                           Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
       }
   }

   /**
    * If the setting is missing, state stays 0, which equals SCREEN_BRIGHTNESS_MODE_MANUAL, so the
    * method reports false rather than throwing.
    */
   public static boolean getAutoBrigthState(Context context) {
       int state = 0;
       try {
           state = Settings.System.getInt(context.getContentResolver(),
                   Settings.System.SCREEN_BRIGHTNESS_MODE);
       } catch (Settings.SettingNotFoundException e) {
           e.printStackTrace();
       }
       return state == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
   }

   public static void setMobileDataState(Context context, boolean state) {
        if(!getMobileDataState(context) && state
                || getMobileDataState(context) && !state) {
            MobileDataManager.toggleMobileData(context, state);
        }
   }

   public static boolean getMobileDataState(Context context) {
        return MobileDataManager.isMobileDataEnabled(context);
   }

   public static void setNFCState(Context context, boolean state) {
        if(!getNFCState(context) && state
                || getNFCState(context) && !state) {
            NFCManager.toggleNFC(context, state);
        }
   }

   public static boolean getNFCState(Context context) {
        return NFCManager.isNFCEnabled(context);
   }

   /**
    * Rotation is stored as 1 for on and 0 for off, the same encoding getAutoRotateState compares
    * against.
    */
   public static void setAutoRotateState(Context context, boolean state) {
        if(!getAutoRotateState(context) && state
                || getAutoRotateState(context) && !state) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION,
                    state ? 1 : 0);
        }
   }

   /**
    * A missing setting leaves state at 0, so auto-rotate is reported as off.
    */
   public static boolean getAutoRotateState(Context context) {
        int state = 0;
       try {
           state = Settings.System.getInt(context.getContentResolver(),
                   Settings.System.ACCELEROMETER_ROTATION);
       } catch (Settings.SettingNotFoundException e) {
           e.printStackTrace();
       }
       return state == 1;
   }

   public static void setBatterySaveState(Context context, boolean state) {
       if(!getBatterySaveState(context) && state
               || getBatterySaveState(context) && !state) {
           BatterySaverManager.toggleBatterySaver(context, state);
       }
   }

   public static boolean getBatterySaveState(Context context) {
        return BatterySaverManager.isBatterySaverEnabled(context);
   }

   /**
    * Master sync is one global flag reached through static ContentResolver calls, so the context
    * argument is not used here.
    */
   public static void setAutoSyncState(Context context, boolean state) {
        if(!getAutoSyncState(context) && state
                || getAutoSyncState(context) && !state) {
            ContentResolver.setMasterSyncAutomatically(state);
        }
   }

   public static boolean getAutoSyncState(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
   }

   /**
    * On Android O and above, location permission is required first; if it is missing, both
    * location permissions are requested from MainActivity.mainActivity with request code 1 and the
    * hotspot is left unchanged, so the caller must invoke this again after the grant. Below O no
    * permission is checked.
    */
   public static void setHotspotState(Context context, boolean state) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionsHelper.checkAccessLocationPermission(context))
                ActivityCompat.requestPermissions(MainActivity.mainActivity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            else {
                if (!getHotspotState(context) && state
                        || getHotspotState(context) && !state) {
                    HotspotManager.configApState(context, state);
                }
            }
        }
        else {
            if(!getHotspotState(context) && state
                    || getHotspotState(context) && !state) {
                HotspotManager.configApState(context, state);
            }
        }
   }

   public static boolean getHotspotState(Context context) {
        return HotspotManager.isHotspotOn(context);
   }

   /**
    * Dispatches on the setting's feature code; a code outside 0 to 10 matches no case and changes
    * nothing.
    */
   public static void toggleSetting(Context context, Setting setting, boolean active) {
       switch (setting.getFeature()) {
           case Tools.BLUETOOTH_STATE:
               setBluetoothState(context, active);
               break;
           case Tools.WIFI_STATE:
               setWifiState(context, active);
               break;
           case Tools.MOBILE_DATA_STATE:
               setMobileDataState(context, active);
               break;
           case Tools.AUTO_BRIGHT_STATE:
               setAutoBrightState(context, active);
               break;
           case Tools.BATTERY_SAVE_STATE:
               setBatterySaveState(context, active);
               break;
           case Tools.MUTE_MODE_STATE:
               setMuteModeState(context, active);
               break;
           case Tools.VIBRATE_MODE_STATE:
               setVibrateModeState(context, active);
               break;
           case Tools.AIRPLANE_MODE_STATE:
               setAirplaneModeState(context, active);
               break;
           case Tools.AUTO_ROTATE_STATE:
               setAutoRotateState(context, active);
               break;
           case Tools.AUTO_SYNC_STATE:
               setAutoSyncState(context, active);
               break;
           case Tools.HOTSPOT_STATE:
               setHotspotState(context, active);
               break;
       }
   }

   /**
    * True for Wi-Fi (1), auto brightness (3) and mute (5); every other code returns false.
    */
   public static boolean isProNeeded(int feature) {
        return feature == Tools.WIFI_STATE || feature == Tools.MUTE_MODE_STATE
                || feature == Tools.AUTO_BRIGHT_STATE;
   }

   /**
    * True for mobile data (2), battery saver (4) and airplane mode (7); every other code returns
    * false.
    */
   public static boolean isRootNeeded(int feature) {
        return feature == Tools.MOBILE_DATA_STATE
                || feature == Tools.AIRPLANE_MODE_STATE
                || feature == Tools.BATTERY_SAVE_STATE;
   }
}
