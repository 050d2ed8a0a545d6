package com.aldenix.smartcontroller.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.aldenix.smartcontroller.MainActivity;
import com.aldenix.smartcontroller.R;

/**
 * The preference screen: refresh frequency, distance tolerance and night mode.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.nav_settings));
        ((MainActivity) getActivity()).setSubTitle(null);
        addPreferencesFromResource(R.xml.preferences);

        // The activity is recreated so that it takes the theme of the new mode.
        findPreference("night_mode").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getActivity().recreate();
                return true;
            }
        });
    }
}
