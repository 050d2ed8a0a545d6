package com.aldenix.smartcontroller;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;

/**
 * Static checks only; none of these methods asks the user for anything.
 */
public class PermissionsHelper {

    /**
     * Metodo per controllare i permessi da settare
     *
     * @param context Context dell'app
     * @return Il permesso
     */
    public static boolean checkReadStoragePermission(Context context) {
        // Only PERMISSION_GRANTED counts; a denial through app ops also returns false.
        return PermissionChecker.checkCallingOrSelfPermission(context.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Metodo per controllare i permessi da settare
     *
     * @param context Context dell'app
     * @return Il permesso
     */
    public static boolean checkWriteStoragePermission(Context context) {
        return PermissionChecker.checkCallingOrSelfPermission(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
    }


    /**
     * Metodo per controllare i permessi da settare
     *
     * @param context Context dell'app
     * @return Il permesso
     */
    public static boolean checkAccessLocationPermission(Context context) {
        int result_coarse_location = PermissionChecker.checkCallingOrSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int result_fine_location = PermissionChecker.checkCallingOrSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Both coarse and fine location must be granted; either one alone returns false.
        return result_coarse_location == PermissionChecker.PERMISSION_GRANTED && result_fine_location == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Metodo per controllare i permessi da settare, permesso presente solo dall' API 23
     *
     * @param context Context dell'app
     * @return Il permesso
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkDoNotDisturbPermission(Context context) {
        // isNotificationPolicyAccessGranted exists from API 23, so callers must check the SDK
        // level first.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }

    /**
     * Metodo per controllare i permessi da settare, solo per Android M in su
     *
     * @param context Context dell'app
     * @return Il risultato
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkWriteSettingsPermission(Context context) {
        // Settings.System.canWrite also needs API 23; on success the app may change system
        // settings.
        return Settings.System.canWrite(context);
    }
}
