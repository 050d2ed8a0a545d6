/*
 * Lists the settings of one profile as cards, under the profiles heading with the profile's name
 * as subtitle. The add button opens the add-setting dialog for that same profile.
 */
package com.aldenix.smartcontroller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.adapter.AdapterListRecyclerViewSetting;
import com.aldenix.smartcontroller.dialog.DialogAddSetting;

/**
 * The settings of one profile, given by the arguments "profile_name" and "profile_id".
 */
public class ManageSettingsFragment extends CardListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arguments must be set before the fragment is shown; SimpleDialogYesNoHelper sets
        // them when it rebuilds this screen after a delete.
        final String profileName = getArguments().getString("profile_name");
        final int profileId = getArguments().getInt("profile_id");
        View rootView = inflateCards(inflater, container, getString(R.string.nav_profiles), profileName,
                new AdapterListRecyclerViewSetting(getActivity().getApplicationContext(),
                        new SQLiteHelper(getActivity().getApplicationContext()).getAllSettingFromProfile(profileId),
                        getActivity()));
        rootView.findViewById(R.id.fabAddLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(new DialogAddSetting(profileName, profileId));
            }
        });
        return rootView;
    }
}
