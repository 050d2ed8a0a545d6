// Stand-in for the unserved location-picker library: the user types a latitude and a longitude
// instead of picking on a map; the address comes from the platform Geocoder.
package com.schibstedspain.leku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Locale;

public class LocationPickerActivity extends AppCompatActivity {

    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_ADDRESS_TEXT = "location_address";
    private static final String EXTRA_ZIPCODE = "zipcode";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_GEOLOC_API_KEY = "geoloc_api_key";
    private static final String EXTRA_SEARCH_ZONE = "search_zone";
    private static final String EXTRA_BACK_PRESSED_RETURN_OK = "back_pressed_return_ok";

    private EditText latitudeField;
    private EditText longitudeField;
    private boolean returnOkOnBackPressed;
    private String searchZone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        returnOkOnBackPressed = intent.getBooleanExtra(EXTRA_BACK_PRESSED_RETURN_OK, false);
        searchZone = intent.getStringExtra(EXTRA_SEARCH_ZONE);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        latitudeField = createField("Latitude");
        longitudeField = createField("Longitude");
        if (intent.hasExtra(EXTRA_LATITUDE) && intent.hasExtra(EXTRA_LONGITUDE)) {
            latitudeField.setText(String.valueOf(intent.getDoubleExtra(EXTRA_LATITUDE, 0)));
            longitudeField.setText(String.valueOf(intent.getDoubleExtra(EXTRA_LONGITUDE, 0)));
        }
        root.addView(latitudeField, fieldParams());
        root.addView(longitudeField, fieldParams());

        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm, fieldParams());
        setContentView(root);
    }

    private EditText createField(String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        return field;
    }

    private LinearLayout.LayoutParams fieldParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void confirm() {
        Double latitude = parse(latitudeField, 90, "Invalid latitude");
        Double longitude = parse(longitudeField, 180, "Invalid longitude");
        if (latitude == null || longitude == null) {
            return;
        }
        setResult(Activity.RESULT_OK, buildResult(latitude, longitude));
        finish();
    }

    /** The field's value if it is a number within [-limit, limit]; otherwise null (with an error shown when a message is given). */
    private static Double parse(EditText field, double limit, String error) {
        try {
            double value = Double.parseDouble(field.getText().toString().trim());
            if (!Double.isNaN(value) && value >= -limit && value <= limit) {
                field.setError(null);
                return value;
            }
        } catch (NumberFormatException e) {
            // fall through to the error
        }
        if (error != null) {
            field.setError(error);
        }
        return null;
    }

    private Intent buildResult(double latitude, double longitude) {
        Address address = null;
        try {
            Geocoder geocoder = new Geocoder(this, searchZoneLocale());
            List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (Exception e) {
            address = null;
        }
        String addressLine = address != null ? address.getAddressLine(0) : null;
        if (addressLine == null) {
            addressLine = latitude + ", " + longitude;
        }

        Intent data = new Intent();
        data.putExtra(EXTRA_LATITUDE, latitude);
        data.putExtra(EXTRA_LONGITUDE, longitude);
        data.putExtra(EXTRA_ADDRESS_TEXT, addressLine);
        data.putExtra(EXTRA_ZIPCODE, address != null ? address.getPostalCode() : null);
        if (address != null) {
            data.putExtra(EXTRA_ADDRESS, address);
        }
        return data;
    }

    /** "it_IT" becomes Locale("it", "IT"); no zone means the default locale. */
    private Locale searchZoneLocale() {
        if (searchZone == null || searchZone.isEmpty()) {
            return Locale.getDefault();
        }
        String[] parts = searchZone.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    @Override
    public void onBackPressed() {
        if (returnOkOnBackPressed) {
            Double latitude = parse(latitudeField, 90, null);
            Double longitude = parse(longitudeField, 180, null);
            if (latitude != null && longitude != null) {
                setResult(Activity.RESULT_OK, buildResult(latitude, longitude));
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    public static class Builder {

        private Double latitude;
        private Double longitude;
        private String geolocApiKey;
        private String searchZone;
        private boolean returnOkOnBackPressed;

        public Builder withLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        /**
         * This stub stores the key in the intent, but the activity never reads it, so the address
         * comes only from the platform Geocoder; in Leku the key is used to query Google's
         * geocoding service.
         */
        public Builder withGeolocApiKey(String apiKey) {
            this.geolocApiKey = apiKey;
            return this;
        }

        public Builder withSearchZone(String zone) {
            this.searchZone = zone;
            return this;
        }

        public Builder shouldReturnOkOnBackPressed() {
            this.returnOkOnBackPressed = true;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, LocationPickerActivity.class);
            if (latitude != null && longitude != null) {
                intent.putExtra(EXTRA_LATITUDE, latitude.doubleValue());
                intent.putExtra(EXTRA_LONGITUDE, longitude.doubleValue());
            }
            if (geolocApiKey != null) {
                intent.putExtra(EXTRA_GEOLOC_API_KEY, geolocApiKey);
            }
            if (searchZone != null) {
                intent.putExtra(EXTRA_SEARCH_ZONE, searchZone);
            }
            intent.putExtra(EXTRA_BACK_PRESSED_RETURN_OK, returnOkOnBackPressed);
            return intent;
        }
    }
}
