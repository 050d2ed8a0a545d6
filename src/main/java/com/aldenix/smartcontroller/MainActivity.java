/*
 * Hosts the app's screens. onCreate applies the stored light or dark theme, wires the drawer
 * toggle and the navigation listener, shows the active-profiles screen on a fresh start, and
 * starts the alarm service when it is not found running. Drawer picks go through
 * onNavigationItemSelected, which swaps a new fragment into the content frame through
 * showFragment, opens the about activity, or builds the developer-apps dialog from resource
 * arrays. Fragments call back through the title and subtitle setters to label the action bar.
 */
package com.aldenix.smartcontroller;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.aldenix.smartcontroller.dialog.DialogDeveloperApps;
import com.aldenix.smartcontroller.fragment.HomeActiveProfilesFragment;
import com.aldenix.smartcontroller.fragment.ManageLocationsFragment;
import com.aldenix.smartcontroller.fragment.ManageProfilesFragment;
import com.aldenix.smartcontroller.fragment.SettingsFragment;
import com.aldenix.smartcontroller.model.DeveloperApp;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a navigation drawer and the content frame that every screen fragment replaces
 * through the platform FragmentManager.
 */
public class MainActivity extends AppCompatActivity implements ManageLocationsFragment.OnFragmentInteractionListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * The most recently created instance; Tools.setHotspotState asks permissions through it.
     */
    public static MainActivity mainActivity;

    /**
     * Kept so that every navigation pick can close the drawer afterwards.
     */
    private DrawerLayout drawerLayout;
    /**
     * Kept so that onOptionsItemSelected can route the action bar's home button to it.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, as in MaterialAbout. getMode true means dark.
        if (new SharedPreferencesHandler(this).getMode())
            setTheme(R.style.AppTheme_Dark);
        else
            setTheme(R.style.AppTheme_Light);
        super.onCreate(savedInstanceState);
        // Overwritten on every creation, including the recreate the night-mode switch triggers, so
        // the static field follows the live instance.
        mainActivity = this;
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The two strings are the accessibility descriptions for opening and closing the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.nav_open, R.string.nav_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Shows the home button, which the toggle draws as the drawer indicator.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Aligns the indicator with the drawer's current open or closed state once the listener is
        // in place.
        drawerToggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // After a recreation the FragmentManager restores the screen that was shown.
        if (savedInstanceState == null)
            showFragment(new HomeActiveProfilesFragment());

        // The service is started only when it is not found running, so a recreation does not start
        // it a second time.
        Utils utils = new Utils(this);
        if (!utils.isServiceRunning(AlarmManagerService.class.getName()))
            utils.startAlarmService();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer; any other item
        // falls through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each screen pick builds a new fragment instance, so that screen loads its list from the
        // database again; an unknown id still closes the drawer below.
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new HomeActiveProfilesFragment());
                break;
            case R.id.nav_profiles:
                showFragment(new ManageProfilesFragment());
                break;
            case R.id.nav_location:
                showFragment(new ManageLocationsFragment());
                break;
            case R.id.nav_settings:
                showFragment(new SettingsFragment());
                break;
            case R.id.nav_about:
                startActivity(new Intent(this, MaterialAbout.class));
                break;
            case R.id.nav_developer_apps:
                showDialogDeveloperApps();
                break;
        }
        // Runs after every pick, including About and the dialog; returning true marks the item as
        // handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in the frame, and no back-stack entry is added, so
        // Back leaves the activity instead of returning to the earlier screen.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * The developer's apps come from three parallel arrays of the resources.
     */
    private void showDialogDeveloperApps() {
        String[] names = getResources().getStringArray(R.array.developer_app_names);
        String[] storePaths = getResources().getStringArray(R.array.developer_app_store_paths);
        TypedArray images = getResources().obtainTypedArray(R.array.developer_app_images);
        List<DeveloperApp> developerApps = new ArrayList<DeveloperApp>();
        // The loop is bounded by names, so the store-path and image arrays need at least as many
        // entries; for example, three names need three paths and three images. An image without a
        // resource reads as 0.
        for (int i = 0; i < names.length; i++)
            developerApps.add(new DeveloperApp(images.getResourceId(i, 0), names[i], storePaths[i]));
        // The TypedArray is released once its ids have been copied into the DeveloperApp objects.
        images.recycle();
        new DialogDeveloperApps(developerApps).show(getFragmentManager(), "");
    }

    /**
     * Called by each screen fragment as it builds its view.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Null clears the subtitle.
     */
    public void setSubTitle(String subTitle) {
        getSupportActionBar().setSubtitle(subTitle);
    }

    @Override
    public void onFragmentInteraction(String value) {
    }
}
