/*
 * Lists every profile as cards, with an add button that opens the add-profile dialog and an
 * options menu that enables or disables all of them. The adapter is kept in a field so the menu
 * handler can change every state through it. After either bulk change, the alarm service is
 * stopped and started again, so its next pass works from the new states.
 */
package com.aldenix.smartcontroller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.R;
import com.aldenix.smartcontroller.Tools;
import com.aldenix.smartcontroller.Utils;
import com.aldenix.smartcontroller.adapter.AdapterListRecyclerViewProfile;
import com.aldenix.smartcontroller.dialog.DialogAddProfile;
import com.aldenix.smartcontroller.service.AlarmManagerService;

/**
 * Every profile, with a button to add one and a menu to enable or disable them all.
 */
public class ManageProfilesFragment extends CardListFragment {

    /**
     * Assigned in onCreateView; the menu handler reaches the profiles only through it.
     */
    private AdapterListRecyclerViewProfile adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never invoked, and the enable-all and
        // disable-all items never appear.
        setHasOptionsMenu(true);
        adapter = new AdapterListRecyclerViewProfile(getActivity().getApplicationContext(),
                new SQLiteHelper(getActivity().getApplicationContext()).getAllProfilies(), getActivity());
        View rootView = inflateCards(inflater, container, getString(R.string.nav_profiles), null, adapter);
        rootView.findViewById(R.id.fabAddLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(new DialogAddProfile());
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_manage_profiles, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuEnableAllProfiles:
                adapter.setAllProfileState(Tools.ENABLE_PROFILE);
                break;
            case R.id.menuDisableAllProfiles:
                adapter.setAllProfileState(Tools.DISABLE_PROFILE);
                break;
            default:
                // Items this screen does not handle return the default result and skip the service
                // restart below.
                return super.onOptionsItemSelected(item);
        }
        // The adapter reads the list again, and the service restarts with the new states as after
        // every other change.
        getActivity().stopService(new Intent(getActivity().getApplicationContext(), AlarmManagerService.class));
        // Reached only after a bulk enable or disable, because the default branch has already
        // returned.
        new Utils(getActivity().getApplicationContext()).startAlarmService();
        return true;
    }
}
