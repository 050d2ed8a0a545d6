/*
 * Lets the user create a stored location from a name, an icon chosen in a spinner and a coordinate
 * picked in an external location picker, with the pick shown on an embedded map. onCreateDialog
 * inflates the layout, forwards onCreate to the map view and asks for the map asynchronously, so
 * the map and the picked coordinate can arrive in either order. To handle that, onMapReady and
 * onActivityResult both call setMapLocation, which draws only once both the map and the coordinate
 * (kept in the map view's tag) exist. The save button inserts the location through SQLiteHelper
 * and rebuilds ManageLocationsFragment in the content frame. onDismiss stops the map view's
 * lifecycle.
 */
package com.aldenix.smartcontroller.dialog;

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
import com.aldenix.smartcontroller.adapter.AdapterSpinnerImageLocation;
import com.aldenix.smartcontroller.fragment.ManageLocationsFragment;
import com.aldenix.smartcontroller.model.Location;
import com.schibstedspain.leku.LocationPickerActivity;

public class DialogAddLocation extends DialogFragment implements OnMapReadyCallback {

    public interface DialogAddListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * Its tag carries the picked LatLng from onActivityResult to setMapLocation. Its lifecycle
     * calls are forwarded by hand from this dialog.
     */
    private MapView googleMapView;
    /**
     * Stays null until onMapReady runs, and setMapLocation does nothing while it is null.
     */
    public GoogleMap map;

    private LinearLayout linearAdviceNoLocationSetted, linearCurrentLocation;
    private TextView lblCurrentCity, lblCurrentLati, lblCurrentLongi;

    /**
     * Sent with the picker intent and checked in onActivityResult to recognise the picker's reply.
     */
    private int REQUEST_CODE_LOCATION_PICKER = 1;

    private int selectedItem = 0;
    /**
     * Written only by onActivityResult. The save button stores whatever they hold, which is 0.0
     * and 0.0 if no pick was made.
     */
    private double latitude, longitude;
    private AlertDialog mAlertDialog;
    /**
     * Set in onDismiss and read in onResume.
     */
    private boolean dialogDismissed;
    private SQLiteHelper sqLiteHelper;
    private SharedPreferencesHandler sharedPreferencesHandler;

    DialogAddListener mListener;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Prepares the maps library, including CameraUpdateFactory, before setMapLocation uses it.
        MapsInitializer.initialize(getActivity().getApplicationContext());
        map = googleMap;

        // Draws a coordinate that was picked before the map became ready. If there has been no
        // pick yet, the tag is null and nothing happens.
        setMapLocation();

        // The map view must also receive onResume before it draws anything; onCreate and onResume
        // are forwarded here, onPause and onDestroy in onDismiss.
        googleMapView.onResume();
    }

    /**
     * Needs both a ready map and a LatLng tag, and returns silently if either is missing. For a
     * pick at 45.07, 7.68 it centres the camera there at zoom 17 and leaves exactly one marker.
     */
    private void setMapLocation() {

        if (map == null) return;

        // Retrieve the location stored in the map view's tag.
        LatLng location = (LatLng) googleMapView.getTag();

        if (location == null) return;

        // Clear an earlier pick's marker, add a marker for this item and set the camera
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17f));
        map.clear();
        map.addMarker(new MarkerOptions().position(location));

        // Set the map type back to normal.
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Both helpers are built on the application context rather than the activity.
        sharedPreferencesHandler = new SharedPreferencesHandler(getActivity().getApplicationContext());
        sqLiteHelper = new SQLiteHelper(getActivity().getApplicationContext());

        View view = inflater.inflate(R.layout.layout_dialog_add_location, null);
        builder.setView(view);

        final Spinner spinnerImage = view.findViewById(R.id.spinnerImage);
        final EditText editTextLocationName = view.findViewById(R.id.editLocationName);
        lblCurrentCity = view.findViewById(R.id.lblCurrentCity);
        lblCurrentLati = view.findViewById(R.id.lblCurrentLati);
        lblCurrentLongi = view.findViewById(R.id.lblCurrentLongi);
        googleMapView = view.findViewById(R.id.googleMapView);
        linearAdviceNoLocationSetted = view.findViewById(R.id.linearAdviceNoLocationSetted);
        linearCurrentLocation = view.findViewById(R.id.linearCurrentLocation);
        final MaterialButton fabSetLocation = view.findViewById(R.id.fabSetLocation);

        final Button btnPositive = view.findViewById(R.id.btnPositiveDialog);
        final Button btnNegative = view.findViewById(R.id.btnNegativeDialog);
        CardView cardRoot = view.findViewById(R.id.ly_root);

        // Passing null gives the map view no saved state, so it starts fresh each time the dialog
        // is created. getMapAsync later calls onMapReady on this fragment.
        if (googleMapView != null) {
            googleMapView.onCreate(null);
            googleMapView.getMapAsync(this);
        }
        // Until a location is picked, the map stays hidden and the hint panel is shown instead of
        // the current-location panel.
        googleMapView.setVisibility(View.GONE);
        linearAdviceNoLocationSetted.setVisibility(View.VISIBLE);
        linearCurrentLocation.setVisibility(View.GONE);

        setFabImage(fabSetLocation, R.drawable.ic_outline_add_location_24px);

        // The adapter pairs these icon and label arrays by position. Its item at a position is
        // read as an int and saved as the location's image.
        TypedArray img_icon = getActivity().getResources().obtainTypedArray(R.array.image_type_profile_array);
        TypedArray lbl_icon = getActivity().getResources().obtainTypedArray(R.array.label_type_profile_array);
        spinnerImage.setAdapter(new AdapterSpinnerImageLocation(getActivity(), img_icon, lbl_icon));
        spinnerImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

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

        // The button listeners are attached in onShow, so they are bound only once the dialog is
        // actually displayed.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                fabSetLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker's reply comes back to onActivityResult under
                        // REQUEST_CODE_LOCATION_PICKER. Its search zone is passed as "it_IT".
                        final Intent locationPickerIntent = new LocationPickerActivity.Builder()
                                .withGeolocApiKey("YOUR_GEOLOC_API_KEY")
                                .withSearchZone("it_IT")
                                .shouldReturnOkOnBackPressed()
                                .build(getActivity().getApplicationContext());

                        // Starting the picker from the fragment rather than the activity delivers
                        // its result to this fragment's onActivityResult.
                        startActivityForResult(locationPickerIntent, REQUEST_CODE_LOCATION_PICKER);
                    }
                });

                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = editTextLocationName.getText().toString();

                        // Only a zero-length name is rejected and the dialog stays open. A name of
                        // only spaces passes.
                        if (name.isEmpty()) {
                            editTextLocationName.setError(getResources().getString(R.string.dialog_add_location_name_is_empty));
                        } else {
                            // The id is a placeholder for the database's autoincrement field. The
                            // image is the spinner adapter's item at the selected position, cast
                            // to int.
                            sqLiteHelper.addLocation(new Location(Tools.DUMMY_INDEX_FOR_AUTOINCREMENT_FIELD, name, latitude, longitude, (int) spinnerImage.getAdapter().getItem(spinnerImage.getSelectedItemPosition())));
                            FragmentManager fragmentManager = getFragmentManager();
                            // Replacing the content frame with a new ManageLocationsFragment
                            // rebuilds the list screen after the insert. The detach and attach
                            // happen in the same transaction before commit.
                            ManageLocationsFragment fragment = new ManageLocationsFragment();

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.content_frame, fragment);
                            transaction.detach(fragment);
                            transaction.attach(fragment);
                            transaction.commit();
                            dismiss();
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
     * Below Lollipop the icon comes from VectorDrawableCompat, because older framework versions
     * cannot load vector drawables themselves. From Lollipop on, the framework's getDrawable is
     * used.
     */
    public void setFabImage(MaterialButton fab, int resourceId) {

        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), resourceId, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fab.setIcon(vectorDrawable);
        } else {
            fab.setIcon(getResources().getDrawable(resourceId));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK reply to the picker's request code is handled. A cancelled pick leaves the
        // coordinates, labels and map as they were.
        if (requestCode == REQUEST_CODE_LOCATION_PICKER && resultCode == Activity.RESULT_OK) {
            // A missing extra yields 0.0, which is then shown and saved like any other coordinate.
            latitude = data.getDoubleExtra("latitude", 0.0);
            Log.d("LATITUDE****", String.valueOf(latitude));
            longitude = data.getDoubleExtra("longitude", 0.0);
            Log.d("LONGITUDE****", String.valueOf(longitude));
            // The address and zipcode may be null; String.valueOf logs them as "null" instead of
            // throwing.
            String address = data.getStringExtra("location_address");
            Log.d("ADDRESS****", String.valueOf(address));
            String postalcode = data.getStringExtra("zipcode");
            Log.d("POSTALCODE****", String.valueOf(postalcode));
            Address fullAddress = data.getParcelableExtra("address");

            if (fullAddress != null) {
                Log.d("FULL ADDRESS****", fullAddress.toString());
            }

            lblCurrentCity.setText(address);
            // For latitude 45.07 the label reads the text_latitude string followed by ": 45.07".
            lblCurrentLati.setText(getResources().getString(R.string.text_latitude) + ": " + latitude);
            lblCurrentLongi.setText(getResources().getString(R.string.text_longitude) + ": " + longitude);

            // The map view is made visible before it draws the new coordinate.
            googleMapView.setVisibility(View.VISIBLE);

            LatLng latLng = new LatLng(latitude, longitude);
            // Keeping the coordinate in the tag lets onMapReady draw it if the map was not ready
            // yet. When the map is ready, setMapLocation below draws it at once.
            googleMapView.setTag(latLng);
            setMapLocation();

            // Swaps the no-location hint for the panel showing the picked address and coordinates.
            linearAdviceNoLocationSetted.setVisibility(View.GONE);
            linearCurrentLocation.setVisibility(View.VISIBLE);
        }
    }


    /*
        Close the Dialog if you click outside and rotate the screen
    */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // These pair with the onCreate and onResume forwarded earlier, ending the map view's
        // lifecycle when the dialog closes.
        googleMapView.onPause();
        googleMapView.onDestroy();
        // onResume reads this flag.
        dialogDismissed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the fragment resumes after its dialog was already dismissed, the recreated
        // AlertDialog is closed again instead of staying on screen.
        if (dialogDismissed && mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
