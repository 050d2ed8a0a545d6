/*
 * Edits one stored Location: loads it by id from SQLite and fills a name field, an icon spinner,
 * address and coordinate labels and a MapView. The map arrives asynchronously through onMapReady,
 * and setMapLocation draws only once both the map and a LatLng tag exist. A new position is picked
 * in LocationPickerActivity, and onActivityResult puts it into the latitude and longitude fields
 * and the views. These fields are the state shared between the load, the picker result and the
 * save. Saving writes a Location with the same id, rebuilds ManageLocationsFragment, dismisses the
 * dialog and restarts AlarmManagerService.
 */
package com.aldenix.smartcontroller.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.SharedPreferencesHandler;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.adapter.AdapterSpinnerImageLocation;
import com.aldenix.smartcontroller.fragment.ManageLocationsFragment;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.service.AlarmManagerService;
import com.schibstedspain.leku.LocationPickerActivity;

public class DialogEditLocation extends DialogFragment implements OnMapReadyCallback {

    public interface DialogAddListener {
        void onDialogPositiveClick(DialogFragment dialog );
        void onDialogNegativeClick(DialogFragment dialog );
    }

    DialogAddListener mListener;
    private SQLiteHelper sqLiteHelper;
    private TextView lblCurrentCity;
    private TextView lblCurrentLati;
    private TextView lblCurrentLongi;
    private MapView googleMapView;
    /**
     * Null until onMapReady runs; setMapLocation returns early while it is null.
     */
    public GoogleMap map;
    private SharedPreferencesHandler sharedPreferencesHandler;
    private AlertDialog mAlertDialog;
    private LinearLayout linearCurrentLocation;
    private LinearLayout linearAdviceNoLocationSetted;
    private boolean dialogDismissed;
    private Location currentLocationToEdit;
    /**
     * Start as the stored coordinates, are replaced by each picker result, and are what the save
     * writes. Both stay -1 if nothing is picked for a location without coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private int REQUEST_CODE_LOCATION_PICKER = 1;
    private int selectedItem = 0;
    private int idLocationToEdit;

    /**
     * The system uses this constructor when it recreates the dialog; idLocationToEdit then comes
     * back from the arguments.
     */
    public DialogEditLocation() {
    }

    /**
     * The id also goes into the arguments under "id_location", which onCreateDialog reads back, so
     * a recreated dialog edits the same location.
     */
    @SuppressLint("ValidFragment")
    public DialogEditLocation(int idLocationToEdit) {
        this.idLocationToEdit = idLocationToEdit;
        Bundle arguments = new Bundle();
        arguments.putInt("id_location", idLocationToEdit);
        setArguments(arguments);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Initialises the maps library before setMapLocation uses CameraUpdateFactory.
        MapsInitializer.initialize(getActivity().getApplicationContext());
        map = googleMap;
        setMapLocation();
        // A MapView must be given its host's lifecycle calls; onResume lets it start drawing now
        // that the map exists.
        googleMapView.onResume();
    }

    /**
     * Draws only when both the map and a LatLng tag exist. onMapReady and the tag setters each
     * call this, so whichever runs last does the drawing, after clearing the marker of an earlier
     * pick. Zoom 17 is a close, street-level view.
     */
    private void setMapLocation() {
        if (map == null) {
            return;
        }

        LatLng data = (LatLng) googleMapView.getTag();
        if (data == null) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(data, 17f));
        map.clear();
        map.addMarker(new MarkerOptions().position(data));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        sqLiteHelper = new SQLiteHelper(getActivity().getApplicationContext());


        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.layout_dialog_add_location, null);
        builder.setView(dialogView);
        final Spinner spinnerImage = dialogView.findViewById(R.id.spinnerImage);
        final EditText editTextLocationName = dialogView.findViewById(R.id.editLocationName);
        lblCurrentCity = dialogView.findViewById(R.id.lblCurrentCity);
        lblCurrentLati = dialogView.findViewById(R.id.lblCurrentLati);
        lblCurrentLongi = dialogView.findViewById(R.id.lblCurrentLongi);
        googleMapView = dialogView.findViewById(R.id.googleMapView);
        linearAdviceNoLocationSetted = dialogView.findViewById(R.id.linearAdviceNoLocationSetted);
        linearCurrentLocation = dialogView.findViewById(R.id.linearCurrentLocation);
        final MaterialButton fabSetLocation = dialogView.findViewById(R.id.fabSetLocation);
        final Button btnPositive = dialogView.findViewById(R.id.btnPositiveDialog);
        final Button btnNegative = dialogView.findViewById(R.id.btnNegativeDialog);
        final CardView cardRoot = dialogView.findViewById(R.id.ly_root);

        // The layout is the add-location one, so the positive button's label is switched to the
        // edit wording.
        btnPositive.setText(R.string.dialog_add_location_edit);

        // The button shows an edit-location icon instead of the layout's own.
        setFabImage(fabSetLocation, R.drawable.ic_outline_edit_location_24px);

        // onCreate gets null because there is no saved MapView state to restore; getMapAsync calls
        // onMapReady on this fragment later.
        if (googleMapView != null) {
            // Initialise the MapView
            googleMapView.onCreate(null);
            // Set the map ready callback to receive the GoogleMap object
            googleMapView.getMapAsync(this);
        }


        // A latitude of -1 marks a location with no coordinates stored. In that case the map is
        // hidden and the advice panel is shown, and saving without picking keeps the -1 mark.
        idLocationToEdit = getArguments().getInt("id_location");
        // The id is expected to name a stored location, because the result is used right away
        // without a null check.
        currentLocationToEdit = sqLiteHelper.getLocationViaId(idLocationToEdit);

        if (currentLocationToEdit.getLatitude() == Tools.DEFAULT_NULL_COORDINATE) {
            latitude = currentLocationToEdit.getLatitude();
            longitude = currentLocationToEdit.getLongitude();
            googleMapView.setVisibility(View.GONE);
            linearAdviceNoLocationSetted.setVisibility(View.VISIBLE);
            linearCurrentLocation.setVisibility(View.GONE);
        } else {
            latitude = currentLocationToEdit.getLatitude();
            longitude = currentLocationToEdit.getLongitude();

            LatLng latLng = new LatLng(latitude, longitude);
                /* Set the location to be displayed to the map view */
            googleMapView.setTag(latLng);
            // The map is most likely still null at this point, so this call usually draws nothing;
            // onMapReady draws the tagged position once the map is ready.
            setMapLocation();

            googleMapView.setVisibility(View.VISIBLE);
            linearAdviceNoLocationSetted.setVisibility(View.GONE);
            linearCurrentLocation.setVisibility(View.VISIBLE);

            // The address label is built from the stored coordinates, not from a stored address.
            lblCurrentCity.setText(Utils.getAddressFromCoordinates(getActivity(),
                    currentLocationToEdit.getLatitude(), currentLocationToEdit.getLongitude()));

            lblCurrentLati.setText(
                    getResources().getString(R.string.text_latitude) + ": "
                            + currentLocationToEdit.getLatitude());

            lblCurrentLongi.setText(
                    getResources().getString(R.string.text_longitude) + ": "
                            + currentLocationToEdit.getLongitude());

        }

        editTextLocationName.setText(currentLocationToEdit.getName());


        TypedArray arrayImage = getActivity().getResources().obtainTypedArray(R.array.image_type_profile_array);
        TypedArray arrayLabel = getActivity().getResources().obtainTypedArray(R.array.label_type_profile_array);
        spinnerImage.setAdapter(new AdapterSpinnerImageLocation(getActivity(), arrayImage, arrayLabel));

        // The listener does nothing; the save reads the spinner's current item directly.
        spinnerImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Preselects the spinner position whose image matches the location's stored icon id.
        spinnerImage.setSelection(Utils.getResourceIdTypeProfileImagePosition(getActivity(), currentLocationToEdit.getIdIcon()));

        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // The picker opens at the current latitude and longitude. For a location without
                // coordinates these are its stored values, a latitude of -1.
                // shouldReturnOkOnBackPressed makes leaving with back still return RESULT_OK.
                fabSetLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                            /* Open the location picker and wait for its result */
                            final Intent locationPickerIntent = new LocationPickerActivity.Builder()
                                    .withLocation(latitude, longitude)
                                    .withGeolocApiKey("YOUR_GEOLOC_API_KEY")
                                    .withSearchZone("it_IT")
                                    .shouldReturnOkOnBackPressed()

                                    .build(getActivity().getApplicationContext());

                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult with request code 1.
                            startActivityForResult(locationPickerIntent, REQUEST_CODE_LOCATION_PICKER);
                    }


                });


                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String name = editTextLocationName.getText().toString();


                        // Only a zero-length name is rejected, with an error shown on the field; a
                        // name of only spaces is accepted. The dialog stays open until the save
                        // succeeds or the user cancels.
                        if (name.isEmpty()) editTextLocationName.setError(
                                getResources().getString(R.string.dialog_add_location_name_is_empty));
                        else  {

                            // The same id makes this an update of the stored row. The icon is the
                            // spinner adapter's item at the selected position, cast to Integer, so
                            // the adapter's getItem must return an Integer.
                            sqLiteHelper.editLocation(
                                    new Location(currentLocationToEdit.getId(),
                                            name, latitude, longitude, (Integer) spinnerImage.getAdapter().getItem(spinnerImage.getSelectedItemPosition())));
                            FragmentManager fragmentManager = getFragmentManager();
                            // A new ManageLocationsFragment replaces the content, and the
                            // detach/attach pair rebuilds its view so the edited location shows
                            // up.
                            Fragment fragment = new ManageLocationsFragment();

                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ft.replace(R.id.content_frame, fragment);
                            ft.detach(fragment);
                            ft.attach(fragment);
                            ft.commit();

                            DialogEditLocation.this.dismiss();

                            // The alarm service is stopped and then started again through Utils so
                            // that it restarts after the change.
                            getActivity().stopService( new Intent(getActivity().getApplicationContext(), AlarmManagerService.class));
                            Utils utils = new Utils(getActivity().getApplicationContext());
                            utils.startAlarmService();
                        }
                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogEditLocation.this.dismiss();
                    }
                });
            }

        });
        return mAlertDialog;
    }

    /**
     * Below Lollipop (API 21) the platform cannot load vector drawables, so the compat drawable is
     * used there; newer versions load the resource directly and leave the compat one unused.
     */
    public void setFabImage(MaterialButton fab, int resId) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(
                getResources(), resId, null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fab.setIcon(drawable);
        } else {
            fab.setIcon(getResources().getDrawable(resId));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the picker's request code is handled; any other result leaves the
        // fields and the views unchanged. A missing latitude or longitude extra becomes 0.0.
        if (requestCode == REQUEST_CODE_LOCATION_PICKER && resultCode == Activity.RESULT_OK) {

            latitude = data.getDoubleExtra("latitude", 0.0);
            Log.d("LATITUDE****", String.valueOf(latitude));
            longitude = data.getDoubleExtra("longitude", 0.0);
            Log.d("LONGITUDE****", String.valueOf(longitude));
            String address = data.getStringExtra("location_address");
            Log.d("ADDRESS****", String.valueOf(address));
            String postalcode = data.getStringExtra("zipcode");
            Log.d("POSTALCODE****", String.valueOf(postalcode));
            Address fullAddress = data.getParcelableExtra("address");
            if (fullAddress != null) {
                Log.d("FULL ADDRESS****", fullAddress.toString());
            }


            // The address label now shows the picker's address string, not one looked up from the
            // coordinates.
            lblCurrentCity.setText(address);
            lblCurrentLati.setText(getResources().getString(R.string.text_latitude) + ": " + latitude);
            lblCurrentLongi.setText(getResources().getString(R.string.text_longitude) + ": " + longitude);

            // The map may have been hidden because the location had no coordinates, so it is shown
            // again. setMapLocation draws now if the map is ready; otherwise onMapReady draws
            // later.
            googleMapView.setVisibility(View.VISIBLE);
            LatLng latLng = new LatLng(latitude, longitude);
            /* Set the location to be displayed to the map view */
            googleMapView.setTag(latLng);
            setMapLocation();

            linearAdviceNoLocationSetted.setVisibility(View.GONE);
            linearCurrentLocation.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ends the MapView lifecycle that onCreateDialog started, mirroring its onCreate and the
        // onResume in onMapReady.
        googleMapView.onPause();
        googleMapView.onDestroy();
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses again if the dialog was dismissed before the fragment resumed; the null check
        // covers a resume before onCreateDialog has run.
        if (dialogDismissed && mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

}
