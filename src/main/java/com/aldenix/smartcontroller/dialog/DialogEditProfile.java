/*
 * Edits a stored Profile's name and location. The profile id comes from the arguments, the profile
 * is loaded from SQLite, and the spinner lists every stored location with the profile's own
 * location preselected. The spinner's selection callback keeps selectedLocation current, and the
 * save reads it. A successful save dismisses the dialog, rebuilds ManageProfilesFragment and
 * restarts AlarmManagerService; a failed one shows a toast and leaves the dialog open.
 */
package com.aldenix.smartcontroller.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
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
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.adapter.AdapterSpinnerImageProfile;
import com.aldenix.smartcontroller.fragment.ManageProfilesFragment;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import java.util.List;

@SuppressLint("ValidFragment")
public class DialogEditProfile extends DialogFragment {

    private SQLiteHelper sqLiteHelper;
    private int selectedItem = 0;
    private Profile profile;
    private SharedPreferencesHandler sharedPreferencesHandler;

    private AlertDialog mAlertDialog;
    private boolean dialogDismissed;
    private int idProfile;
    /**
     * Set only in the spinner's selection callback; the save uses its id, so it is null until the
     * spinner reports a selection.
     */
    private Location selectedLocation;

    public interface DialogAddListener {
        void onDialogPositiveClick(DialogFragment dialog );
        void onDialogNegativeClick(DialogFragment dialog );
    }

    DialogAddListener mListener;

    public DialogEditProfile() {
    }

    @SuppressLint("ValidFragment")
    public DialogEditProfile(int idProfile) {
        this.idProfile = idProfile;
        Bundle arguments = new Bundle();
        arguments.putInt("profile_id", idProfile);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        sqLiteHelper = new SQLiteHelper(getActivity().getApplicationContext());

        idProfile = getArguments().getInt("profile_id");
        profile = sqLiteHelper.getProfileViaId(idProfile);

        View dialogView = inflater.inflate(R.layout.layout_dialog_edit_profile, null);
        builder.setView(dialogView);
        final Spinner spinnerLocations = dialogView.findViewById(R.id.spinnerImage);
        final EditText editTextProfileName = dialogView.findViewById(R.id.editTextProfileName);
        final Button btnPositive = dialogView.findViewById(R.id.btnPositiveDialog);
        final Button btnNegative = dialogView.findViewById(R.id.btnNegativeDialog);
        final CardView cardRoot = dialogView.findViewById(R.id.ly_root);
        editTextProfileName.setText(profile.getName());



        // Spinner positions index straight into this list, so it must stay the list the adapter
        // was given.
        final List<Location> locations = sqLiteHelper.getAllLocations();
        spinnerLocations.setAdapter(new AdapterSpinnerImageProfile(getActivity(), locations));

        spinnerLocations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Maps the spinner position to its Location; for example, position 2 selects
                // locations.get(2).
                selectedLocation = locations.get(position);
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Selects the position of the profile's stored location within locations.
        spinnerLocations.setSelection(Utils.getPositionLocation(locations, sqLiteHelper.getLocationViaId(profile.getIdLocation())));


        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        String name = editTextProfileName.getText().toString();

                        // Same test as isEmpty(): only a zero-length name is rejected, and a name
                        // of only spaces passes.
                        if (name.equalsIgnoreCase("")) {

                            editTextProfileName.setError(getString(R.string.error_field_empty));

                        } else  {
                            // The id and state are kept from the loaded profile; only the name and
                            // the location id change. editProfile's boolean decides between the
                            // success path and the error toast.
                            if (sqLiteHelper.editProfile(new Profile(profile.getId(), name, profile.getState(), selectedLocation.getId()))) {

                                DialogEditProfile.this.dismiss();

                                // A new ManageProfilesFragment replaces the content, and the
                                // detach/attach pair rebuilds its view so the edited profile shows
                                // up.
                                FragmentManager fragmentManager = getFragmentManager();
                                Fragment fragment = new ManageProfilesFragment();

                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.replace(R.id.content_frame, fragment);
                                ft.detach(fragment);
                                ft.attach(fragment);
                                ft.commit();

                                // The alarm service is stopped and then started again through
                                // Utils so that it restarts after the change.
                                getActivity().stopService(new Intent(getActivity().getApplicationContext(), AlarmManagerService.class));

                                Utils utils = new Utils(getActivity().getApplicationContext());
                                utils.startAlarmService();
                            }
                            else Toast.makeText(getActivity(), R.string.error_during_saving, Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogEditProfile.this.dismiss();
                    }
                });
            }

        });
        return mAlertDialog;
    }

    /**
     * Only records the dismissal for onResume; DialogFragment.onDismiss is not called from here.
     */
    @Override
    public void onDismiss(DialogInterface unused) {
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses again if the dialog was dismissed before the fragment resumed; mAlertDialog is
        // null only when onCreateDialog has not yet run.
        if (dialogDismissed && mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
