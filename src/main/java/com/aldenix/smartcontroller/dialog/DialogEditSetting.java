/*
 * Edits one stored setting: it loads the row by id, lets the user pick a feature image from a
 * spinner and a time range from a picker dialog, then writes the row back and restarts the alarm
 * service. onCreateDialog builds the view and wires the listeners. The spinner listener fills
 * resourceImage and feature. The picker sends its result back to this fragment through
 * onActivityResult, which rewrites the interval label. The positive button reads that label text
 * as the interval to save. After a successful save, the profile's settings list is shown again by
 * replacing the content frame.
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
 * Dialog for editing one stored setting, loaded by id from SQLite. idSetting, idProfile and
 * profileName are kept in the arguments Bundle, so they come back when the system recreates it.
 */
@SuppressLint("ValidFragment")
public class DialogEditSetting extends DialogFragment {

    /**
     * Request code passed to the range picker through setTargetFragment; onActivityResult only
     * accepts results carrying this code.
     */
    public static final int RANGE_TIME_PICKER_FRAGMENT_ID = 1;
    /**
     * Image resource id taken from the spinner adapter item, saved as the setting's feature image.
     */
    private int resourceImage;
    DialogAddListener mListener;
    private Setting setting;
    /**
     * Spinner position of the chosen feature; the same index is compared against
     * Tools.MUTE_MODE_STATE and saved as the feature.
     */
    private int feature;
    private SQLiteHelper sqLiteHelper;
    private LinearLayout linearSetRangeTime;
    private TextView lblPersonalizedTimeInterval;
    /**
     * Set in onDismiss and read in onResume, so a dialog that was already dismissed is closed
     * again when the fragment resumes.
     */
    private boolean dialogDismissed;
    private AlertDialog mAlertDialog;
    private int selectedItem = 0;
    private int selectedLocation;
    private int idProfile;
    private SharedPreferencesHandler sharedPreferencesHandler;
    private String profileName;
    private int idSetting;

    public DialogEditSetting() {
    }

    /**
     * The values are stored both in fields and in the arguments; onCreateDialog overwrites the
     * fields from the arguments, so the arguments are what counts.
     */
    @SuppressLint("ValidFragment")
    public DialogEditSetting(int idSetting, int idProfile, String profileName) {
        this.idSetting = idSetting;
        this.idProfile = idProfile;
        this.profileName = profileName;
        Bundle arguments = new Bundle();
        arguments.putInt("id_setting", idSetting);
        arguments.putInt("profile_id", idProfile);
        arguments.putString("profile_name", profileName);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        sqLiteHelper = new SQLiteHelper(getActivity().getApplicationContext());
        idSetting = getArguments().getInt("id_setting");
        idProfile = getArguments().getInt("profile_id");
        profileName = getArguments().getString("profile_name");
        // Every stored value shown or kept on save comes from this row: range, image, id and
        // state.
        setting = sqLiteHelper.getSettingViaId(idSetting);
        View view = inflater.inflate(R.layout.layout_dialog_edit_setting, null);
        builder.setView(view);
        Spinner spinner = view.findViewById(R.id.spinnerImage);
        linearSetRangeTime = view.findViewById(R.id.linearSetRangeTime);
        lblPersonalizedTimeInterval = view.findViewById(R.id.lblPersonalizedTimeInterval);
        final Button btnPositive = view.findViewById(R.id.btnPositiveDialog);
        final Button btnNegative = view.findViewById(R.id.btnNegativeDialog);
        CardView cardView = view.findViewById(R.id.ly_root);
        lblPersonalizedTimeInterval.setText(String.format("%s - %s", Utils.getTimeForHumans(Tools.DEFAULT_HOUR_START, Tools.DEFAULT_MINUTE_START), Utils.getTimeForHumans(Tools.DEFAULT_HOUR_END, Tools.DEFAULT_MINUTE_END)));
        // The label starts with the stored range. Saving without opening the picker therefore
        // keeps the stored interval text.
        lblPersonalizedTimeInterval.setText(setting.getRangeTime());

        final TypedArray imgs = getActivity().getResources().obtainTypedArray(R.array.image_setting_array);
        final TypedArray lbls = getActivity().getResources().obtainTypedArray(R.array.label_setting_array);
        spinner.setAdapter(new AdapterSpinnerSettingFeature(getActivity(), imgs, lbls));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // The adapter item is the image resource id for that row, so position and
                // resourceImage always come from the same entry.
                resourceImage = (Integer) adapter.getAdapter().getItem(position);
                feature = position;

                // On API 23 and above, choosing mute without Do Not Disturb access opens the
                // notification policy settings screen. The selection itself is not blocked. The
                // preselection of the stored feature below is no choice and opens nothing.
                if (position == Tools.MUTE_MODE_STATE && resourceImage != setting.getFeatureImage() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionsHelper.checkDoNotDisturbPermission(getActivity())) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Preselects the stored image, and the selection listener then fills resourceImage and
        // feature. Saving without touching the spinner therefore keeps the stored values.
        spinner.setSelection(Utils.getResourceIdTypeSettingImagePosition(getActivity(), setting.getFeatureImage()));

        linearSetRangeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRangeTimePicker();
            }
        });

        // The dialog has no builder buttons; the layout's own buttons do the save and cancel work
        // and dismiss the dialog themselves.
        mAlertDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The button listeners are attached once the dialog is shown; each click runs against the
        // fields filled in onCreateDialog.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String timeInterval = lblPersonalizedTimeInterval.getText().toString();

                        // An empty label blocks the save and puts an error on the label instead;
                        // the dialog stays open.
                        if (timeInterval.equalsIgnoreCase("")) {
                            lblPersonalizedTimeInterval.setError(getString(R.string.error_field_empty));
                        } else {
                            // The rebuilt Setting keeps the stored id and state, takes the current
                            // spinner image, feature and label text, and uses the profile id from
                            // the arguments.
                            if (sqLiteHelper.editSetting(new Setting(setting.getId(), resourceImage, feature, timeInterval, setting.getState(), idProfile))) {

                                // On success the dialog closes and a fresh ManageSettingsFragment
                                // with the same profile name and id replaces the content frame, so
                                // the list is rebuilt from the database.
                                DialogEditSetting.this.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("profile_name", profileName);
                                bundle.putInt("profile_id", idProfile);
                                FragmentManager fragmentManager = getActivity().getFragmentManager();
                                ManageSettingsFragment manageSettingsFragment = new ManageSettingsFragment();
                                manageSettingsFragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, manageSettingsFragment);
                                fragmentTransaction.commit();
                                // The alarm service is stopped and then started again through
                                // Utils, so it runs again after the setting's row has changed.
                                getActivity().stopService(new Intent(getActivity().getApplicationContext(), AlarmManagerService.class));
                                new Utils(getActivity().getApplicationContext()).startAlarmService();
                            } else {
                                // A failed write only shows a toast; nothing is dismissed and the
                                // user can try again.
                                Toast.makeText(getActivity(), R.string.error_during_saving, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogEditSetting.this.dismiss();
                    }
                });

            }
        });

        // Create the AlertDialog object and return it
        return mAlertDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result must come from the picker's request code, report RESULT_OK and carry
        // HOUR_START; otherwise the label keeps its current text.
        if (requestCode == RANGE_TIME_PICKER_FRAGMENT_ID && resultCode == Activity.RESULT_OK && data.getExtras().containsKey(RangeTimePickerDialog.HOUR_START)) {
            int hourStartSelected = data.getExtras().getInt(RangeTimePickerDialog.HOUR_START);
            int hourEndSelected = data.getExtras().getInt(RangeTimePickerDialog.HOUR_END);
            int minuteStartSelected = data.getExtras().getInt(RangeTimePickerDialog.MINUTE_START);
            int minuteEndSelected = data.getExtras().getInt(RangeTimePickerDialog.MINUTE_END);

            // For example, 8:00 to 17:30 sets the label to the getTimeForHumans text for 8,0 and
            // for 17,30, joined by " - ". That text is what the positive button saves.
            lblPersonalizedTimeInterval.setText(String.format("%s - %s", Utils.getTimeForHumans(hourStartSelected, minuteStartSelected),
                    Utils.getTimeForHumans(hourEndSelected, minuteEndSelected)));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAlertDialog is null until onCreateDialog has run, hence the check before dismissing.
        if (dialogDismissed && mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Permite abrir el selector de hora y rangos de hora
     */
    private void showRangeTimePicker() {
        // Opens the range picker with colours that follow the stored mode flag. Its result returns
        // to this fragment's onActivityResult.
        RangeTimePickerDialog dialog = new RangeTimePickerDialog();
        dialog.newInstance();
        dialog.setColorBackgroundHeader(R.color.CyanWater);
        dialog.setColorTabUnselected(R.color.White);
        dialog.setColorTabSelected(R.color.Yellow);
        dialog.setColorTextButton(R.color.White);
        dialog.setRadiusDialog(20); // Round border dialog
        int colorDialog = R.color.White;
        int colorAccentAux = R.color.colorAccent;
        // When the stored mode flag is true, the dialog uses gray and the night colour resource
        // instead of white and colorAccent.
        if (sharedPreferencesHandler.getMode()) {
            colorDialog = R.color.Gray;
            colorAccentAux = R.color.night_mode_color_night;
        }

        dialog.setValidateRange(false);
        dialog.setColorBackgroundHeader(colorAccentAux); // Set backgound color of Header
        dialog.setColorBackgroundTimePickerHeader(colorAccentAux); // Set background color header of timepicker
        dialog.setColorBackgroundDialog(colorDialog); // Set background color of dialog


        FragmentManager fm = getFragmentManager();
        // Targeting this fragment with RANGE_TIME_PICKER_FRAGMENT_ID is what routes the chosen
        // hours and minutes back to onActivityResult.
        dialog.setTargetFragment(this, RANGE_TIME_PICKER_FRAGMENT_ID);
        dialog.show(fm, "");
    }

    /**
     * Callbacks for a positive or negative click, each receiving the dialog fragment that was
     * clicked.
     */
    public interface DialogAddListener {
        public void onDialogPositiveClick(DialogFragment fragment);

        public void onDialogNegativeClick(DialogFragment fragment);
    }
}
