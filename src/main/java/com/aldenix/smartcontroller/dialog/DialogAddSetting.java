/*
 * Lets the user add a setting to one profile: a feature chosen from a spinner plus a time range
 * chosen in a RangeTimePickerDialog. The profile's name and id travel in the fragment arguments
 * and are read back in onCreateDialog, so they survive recreation through the no-argument
 * constructor. The range picker targets this fragment, so its result reaches onActivityResult,
 * which rewrites the interval label. The save button stores that label's text as the range, with
 * the spinner's image and position, then reopens ManageSettingsFragment for the same profile and
 * restarts AlarmManagerService. From Android 6, choosing the entry at MUTE_MODE_STATE opens the
 * system Do Not Disturb access screen when that access is missing.
 */
package com.aldenix.smartcontroller.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.PermissionsHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.adapter.AdapterSpinnerSettingFeature;
import com.aldenix.smartcontroller.fragment.ManageSettingsFragment;
import com.aldenix.smartcontroller.model.Setting;
import com.aldenix.smartcontroller.service.AlarmManagerService;
import com.aldenix.timerangepickerdialog.RangeTimePickerDialog;

/**
 * Silences lint's check on the non-default constructor below. Recreation still works because the
 * values it sets are also put in the arguments.
 */
@SuppressLint("ValidFragment")
public class DialogAddSetting extends DialogFragment {

    public interface DialogAddListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    private LinearLayout linearSetRangeTime;
    /**
     * Its text is both what the user sees and the time range string that gets saved.
     */
    private TextView lblPersonalizedTimeInterval;

    /**
     * resourceImage and feature stay 0 until the spinner reports a selection, and the save button
     * uses them as they are.
     */
    private int selectedItem = 0, resourceImage, feature, selectedFeature;

    // Key to the RangeTimePickerDialog
    public static final int RANGE_TIME_PICKER_FRAGMENT_ID = 1;
    private String profileName;
    private int idProfile;
    private AlertDialog mAlertDialog;
    private boolean dialogDismissed;

    private SQLiteHelper sqLiteHelper;
    private SharedPreferencesHandler sharedPreferencesHandler;

    DialogAddListener mListener;

    /**
     * The system uses this constructor when it recreates the dialog; profileName and idProfile
     * then come back from the arguments.
     */
    public DialogAddSetting() {
    }

    /**
     * profileName and idProfile are also kept in the arguments. They are used when saving and to
     * reopen ManageSettingsFragment on the same profile.
     */
    @SuppressLint("ValidFragment")
    public DialogAddSetting(String profileName, int idProfile) {
        this.profileName = profileName;
        this.idProfile = idProfile;
        // Fields are lost when the system recreates the fragment, but arguments are kept. That is
        // why onCreateDialog rereads both values from here.
        Bundle arguments = new Bundle();
        arguments.putString("profile_name", profileName);
        arguments.putInt("profile_id", idProfile);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        sqLiteHelper = new SQLiteHelper(getActivity().getApplicationContext());
        // Restores the profile data from the arguments; this is required after recreation through
        // the no-argument constructor.
        profileName = getArguments().getString("profile_name");
        idProfile = getArguments().getInt("profile_id");

        View view = inflater.inflate(R.layout.layout_dialog_add_setting, null);
        builder.setView(view);

        final Spinner spinnerSettings = view.findViewById(R.id.spinnerImage);
        linearSetRangeTime = view.findViewById(R.id.linearSetRangeTime);
        lblPersonalizedTimeInterval = view.findViewById(R.id.lblPersonalizedTimeInterval);

        final Button btnPositive = view.findViewById(R.id.btnPositiveDialog);
        final Button btnNegative = view.findViewById(R.id.btnNegativeDialog);
        CardView cardRoot = view.findViewById(R.id.ly_root);

        // Starts the label at the default range from Tools, formatted as start, " - ", end. This
        // matches the format onActivityResult writes after a pick.
        lblPersonalizedTimeInterval.setText(String.format("%s - %s", Utils.getTimeForHumans(Tools.DEFAULT_HOUR_START, Tools.DEFAULT_MINUTE_START), Utils.getTimeForHumans(Tools.DEFAULT_HOUR_END, Tools.DEFAULT_MINUTE_END)));

        // The adapter pairs these icon and label arrays by position. Its item at a position is
        // read as an int image resource.
        TypedArray img_icon = getActivity().getResources().obtainTypedArray(R.array.image_setting_array);
        TypedArray lbl_icon = getActivity().getResources().obtainTypedArray(R.array.label_setting_array);
        spinnerSettings.setAdapter(new AdapterSpinnerSettingFeature(getActivity(), img_icon, lbl_icon));
        spinnerSettings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // resourceImage is the adapter item at the chosen position, and feature is the
                // position itself; the setting stores both.
                resourceImage = (int) adapterView.getAdapter().getItem(i);
                feature = i;

                //Manage Do Not Disturb permission
                if (i == Tools.MUTE_MODE_STATE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionsHelper.checkDoNotDisturbPermission(getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        // The selection is kept whether or not the user grants access on the
                        // settings screen, and the screen reopens each time that entry is chosen
                        // while access is missing.
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tapping the range row is the only way to change the interval from the defaults.
        linearSetRangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRangeTimePicker();
            }
        });

        // Create the AlertDialog object and return it
        mAlertDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The saved range is the label's display string, so its stored form is
                        // whatever Utils.getTimeForHumans produces around " - ".
                        String startEndTime = lblPersonalizedTimeInterval.getText().toString();
                        if (startEndTime.equalsIgnoreCase("")) {
                            lblPersonalizedTimeInterval.setError(getString(R.string.error_field_empty));
                        } else {
                            // The setting is inserted disabled under idProfile. Its id is a
                            // placeholder for the autoincrement field.
                            if (sqLiteHelper.addSetting(new Setting(Tools.DUMMY_INDEX_FOR_AUTOINCREMENT_FIELD, resourceImage, feature, startEndTime, Tools.DISABLE_SETTING, idProfile))) {
                                dismiss();
                                // The same profile name and id are passed on, so
                                // ManageSettingsFragment reopens on the profile this setting was
                                // added to.
                                Bundle args = new Bundle();
                                args.putString("profile_name", profileName);
                                args.putInt("profile_id", idProfile);

                                FragmentManager fragmentManager = getActivity().getFragmentManager();
                                ManageSettingsFragment fragment = new ManageSettingsFragment();
                                fragment.setArguments(args);

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.content_frame, fragment);
                                transaction.commit();

                                // Stopping the service before Utils.startAlarmService starts it
                                // anew after the setting is stored.
                                getActivity().stopService(new Intent(getActivity().getApplicationContext(), AlarmManagerService.class));
                                Utils utils = new Utils(getActivity().getApplicationContext());
                                utils.startAlarmService();

                            } else {
                                // The dialog stays open after a failed insert, so the user can
                                // retry.
                                Toast.makeText(getActivity(), R.string.error_during_saving, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        });

        return mAlertDialog;
    }


    /**
     * Builds and shows the range picker. The header colour set first is overwritten later by
     * backgroundButton, which in night mode is replaced along with the dialog colour before any of
     * them are applied.
     */
    private void showRangeTimePicker() {
        RangeTimePickerDialog rangeTimePickerDialog = new RangeTimePickerDialog();
        rangeTimePickerDialog.newInstance();
        rangeTimePickerDialog.setColorBackgroundHeader(R.color.CyanWater);
        int backgroundButton = R.color.colorAccent;
        int backgroundDialog = R.color.White;
        rangeTimePickerDialog.setColorTabUnselected(R.color.White);
        rangeTimePickerDialog.setColorTabSelected(R.color.Yellow);
        rangeTimePickerDialog.setColorTextButton(R.color.White);
        rangeTimePickerDialog.setRadiusDialog(20);

        //Night Mode
        if (sharedPreferencesHandler.getMode()) {
            backgroundButton = R.color.night_mode_color_night;
            backgroundDialog = R.color.Gray;
        }

        rangeTimePickerDialog.setValidateRange(false);
        rangeTimePickerDialog.setColorBackgroundHeader(backgroundButton);
        rangeTimePickerDialog.setColorBackgroundTimePickerHeader(backgroundButton);
        rangeTimePickerDialog.setColorBackgroundDialog(backgroundDialog);

        FragmentManager fm = getFragmentManager();
        // The target fragment and request code are how the picker's result reaches
        // onActivityResult, which filters on RANGE_TIME_PICKER_FRAGMENT_ID.
        rangeTimePickerDialog.setTargetFragment(this,RANGE_TIME_PICKER_FRAGMENT_ID);
        rangeTimePickerDialog.show(fm, "");
    }


    // Called when user clicks on Done on Time Picker Dialog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or a result without HOUR_START, leaves the label unchanged.
        if (requestCode == RANGE_TIME_PICKER_FRAGMENT_ID && resultCode == Activity.RESULT_OK) {
            if (data.getExtras().containsKey(RangeTimePickerDialog.HOUR_START)){
                int startHour = data.getExtras().getInt(RangeTimePickerDialog.HOUR_START);
                int endHour   = data.getExtras().getInt(RangeTimePickerDialog.HOUR_END);
                int startMinute  = data.getExtras().getInt(RangeTimePickerDialog.MINUTE_START);
                int endMinute    = data.getExtras().getInt(RangeTimePickerDialog.MINUTE_END);

                // For 8:30 to 17:00 the label becomes getTimeForHumans(8, 30), then " - ", then
                // getTimeForHumans(17, 0).
                lblPersonalizedTimeInterval.setText(String.format("%s - %s", Utils.getTimeForHumans(startHour, startMinute), Utils.getTimeForHumans(endHour, endMinute)));
            }
        }
    }


    /*
        Close the Dialog if you click outside and rotate the screen
    */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // onResume reads this flag.
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (dialogDismissed && mAlertDialog != null) {
            // If the fragment resumes after its dialog was dismissed, the recreated AlertDialog is
            // closed rather than shown again.
            mAlertDialog.dismiss();
        }
    }
}
