/*
 * Asks the user to confirm the deletion of a location, profile or setting. Each public method
 * wraps its delete in a Runnable and passes it to showDialogYesNo, along with the message and the
 * screen to rebuild. Only the yes button runs that Runnable. It then swaps the screen into the
 * content frame and stops and restarts the alarm service, so the service's next pass reads the
 * changed database.
 */
package com.aldenix.smartcontroller.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.fragment.ManageLocationsFragment;
import com.aldenix.smartcontroller.fragment.ManageProfilesFragment;
import com.aldenix.smartcontroller.fragment.ManageSettingsFragment;
import com.aldenix.smartcontroller.service.AlarmManagerService;

/**
 * Yes or no before a delete. Yes deletes, rebuilds the screen the delete came from and restarts
 * the alarm service; no only closes the dialog.
 */
public class SimpleDialogYesNoHelper {

    private SQLiteHelper sqLiteHelper;

    public SimpleDialogYesNoHelper(Activity activity) {
        // The application context keeps the helper from holding on to the activity it was created
        // from.
        sqLiteHelper = new SQLiteHelper(activity.getApplicationContext());
    }

    public void showDialogYesNoDeleteLocation(final int idLocation, Activity activity) {
        // The fragment's view, and so its list, is built only after the yes button commits it,
        // which is after the delete has run.
        showDialogYesNo(activity, R.string.text_confirm_delete_location, new ManageLocationsFragment(), new Runnable() {
            @Override
            public void run() {
                sqLiteHelper.deleteLocation(idLocation);
            }
        });
    }

    public void showDialogYesNoDeleteProfile(final int idProfile, Activity activity) {
        showDialogYesNo(activity, R.string.text_confirm_delete_profile, new ManageProfilesFragment(), new Runnable() {
            @Override
            public void run() {
                sqLiteHelper.deleteProfile(idProfile);
            }
        });
    }

    public void showDialogYesNoDeleteSetting(final int idSetting, int idProfile, String profileName, Activity activity) {
        // The settings list opens again on the same profile, through the arguments it reads.
        Bundle args = new Bundle();
        // These keys must match the ones ManageSettingsFragment reads; a mismatch would give it a
        // null name and the profile id 0.
        args.putString("profile_name", profileName);
        args.putInt("profile_id", idProfile);
        ManageSettingsFragment fragment = new ManageSettingsFragment();
        fragment.setArguments(args);
        showDialogYesNo(activity, R.string.text_confirm_delete_setting, fragment, new Runnable() {
            @Override
            public void run() {
                sqLiteHelper.deleteSetting(idSetting);
            }
        });
    }

    /**
     * message is a string resource id, and screen is the fragment committed once the delete is
     * done.
     */
    private void showDialogYesNo(final Activity activity, int message, final Fragment screen, final Runnable delete) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete runs first, so the rebuilt screen and the restarted service
                        // both see the row already gone.
                        delete.run();
                        activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
                        // Stopping triggers the service's onDestroy, which cancels its pending
                        // alarm, before startAlarmService is called again.
                        activity.stopService(new Intent(activity.getApplicationContext(), AlarmManagerService.class));
                        new Utils(activity.getApplicationContext()).startAlarmService();
                    }
                })
                .setNegativeButton(R.string.text_no, null)
                .show();
    }
}
