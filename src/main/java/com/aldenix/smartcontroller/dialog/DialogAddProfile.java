/*
 * Lets the user create a profile linked to one stored location. onCreateDialog loads every
 * location through SQLiteHelper into a spinner, and the spinner's listener keeps the chosen
 * Location in a field. The save button is bound once the dialog shows. It checks the name, inserts
 * a disabled Profile carrying that location's id, rebuilds ManageProfilesFragment in the content
 * frame, and stops and restarts AlarmManagerService. onDismiss sets a flag that makes onResume
 * close a dialog that had already been dismissed.
 */
package com.aldenix.smartcontroller.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.adapter.AdapterSpinnerImageProfile;
import com.aldenix.smartcontroller.fragment.ManageProfilesFragment;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import java.util.List;

public class DialogAddProfile extends DialogFragment {

    public interface DialogAddListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Null until the spinner reports a selection, and it stays null when no locations are stored.
     * The save button checks it before inserting.
     */
    private Location location;

    private int selectedLocation;
    private AlertDialog mAlertDialog;
    private boolean dialogDismissed;

    private SQLiteHelper sqLiteHelper;
    private SharedPreferencesHandler sharedPreferencesHandler;

    DialogAddListener mListener;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Both helpers use the application context rather than the activity.
        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        sqLiteHelper = new SQLiteHelper(getActivity().getApplicationContext());

        View view = inflater.inflate(R.layout.layout_dialog_add_profile, null);
        builder.setView(view);

        final Spinner spinnerLocations = view.findViewById(R.id.spinnerImage);
        final EditText editTextProfileName = view.findViewById(R.id.editTextProfileName);

        final Button btnPositive = view.findViewById(R.id.btnPositiveDialog);
        final Button btnNegative = view.findViewById(R.id.btnNegativeDialog);
        CardView cardRoot = view.findViewById(R.id.ly_root);

        // With an empty list the spinner has no items, location stays null, and saving only shows
        // the error toast.
        List<Location> locations = sqLiteHelper.getAllLocations();

        // The adapter's items are Location objects, which is what the cast in onItemSelected
        // relies on.
        spinnerLocations.setAdapter(new AdapterSpinnerImageProfile(getActivity(), locations));
        spinnerLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the third entry stores the third Location returned by getAllLocations.
                location = (Location) adapterView.getAdapter().getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Create the AlertDialog object and return it
        mAlertDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The buttons are bound in onShow, once the dialog is displayed.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String profileName = editTextProfileName.getText().toString();
                        // Only an empty name is rejected, with an error on the field. A name of
                        // spaces passes.
                        if (profileName.equalsIgnoreCase("")) {
                            editTextProfileName.setError(getString(R.string.error_field_empty));
                        } else {
                            // The new profile is stored with the selected location's id. When no
                            // location is stored to select, or addProfile reports failure, a toast
                            // is shown and the dialog stays open so the user can retry.
                            if (location != null && sqLiteHelper.addProfile(new Profile(Tools.DUMMY_INDEX_FOR_AUTOINCREMENT_FIELD, profileName, Tools.DISABLE_PROFILE, location.getId()))) {
                                dismiss();
                                FragmentManager fragmentManager = getFragmentManager();
                                ManageProfilesFragment fragment = new ManageProfilesFragment();

                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // Replacing the content frame with a new ManageProfilesFragment
                                // rebuilds the profile list after the insert.
                                transaction.replace(R.id.content_frame, fragment);
                                transaction.detach(fragment);
                                transaction.attach(fragment);
                                transaction.commit();

                                // The service is stopped before Utils.startAlarmService, so it
                                // starts anew after the new profile is stored.
                                getActivity().stopService(new Intent(getActivity().getApplicationContext(), AlarmManagerService.class));
                                Utils utils = new Utils(getActivity().getApplicationContext());
                                utils.startAlarmService();

                            } else {
                                // The dialog stays open, so the user can retry or cancel.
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

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // onResume reads this flag.
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the fragment resumes after its dialog was dismissed, the recreated AlertDialog is
        // closed rather than shown again.
        if (dialogDismissed && mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
