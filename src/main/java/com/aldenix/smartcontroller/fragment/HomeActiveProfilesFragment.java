/*
 * Shows the enabled profiles as cards. They are read once, with the Tools.ENABLE_PROFILE filter,
 * when the view is built, under the home title with the subtitle cleared.
 */
package com.aldenix.smartcontroller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.adapter.AdapterListRecyclerViewActiveProfile;

/**
 * The first screen: the enabled profiles.
 */
public class HomeActiveProfilesFragment extends CardListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflateCards(inflater, container, getString(R.string.nav_home), null,
                new AdapterListRecyclerViewActiveProfile(getActivity().getApplicationContext(),
                        new SQLiteHelper(getActivity().getApplicationContext()).getAllProfilies(Tools.ENABLE_PROFILE),
                        getActivity()));
        // The shared layout's add button is hidden; this screen offers no add action.
        rootView.findViewById(R.id.fabAddLocation).setVisibility(View.GONE);
        return rootView;
    }
}
