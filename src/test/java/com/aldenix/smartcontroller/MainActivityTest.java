/*
 * Checks the main activity's navigation. At launch it shows the home fragment, sets the home title
 * and starts the alarm service. Each drawer item swaps the fragment in the content frame and sets
 * the action bar title. The About item starts the about activity, while the developer apps item
 * shows a dialog fragment with an empty tag.
 */
package com.aldenix.smartcontroller;

import android.app.Fragment;
import android.content.Intent;

import com.aldenix.smartcontroller.dialog.DialogDeveloperApps;
import com.aldenix.smartcontroller.fragment.HomeActiveProfilesFragment;
import com.aldenix.smartcontroller.fragment.ManageLocationsFragment;
import com.aldenix.smartcontroller.fragment.ManageProfilesFragment;
import com.aldenix.smartcontroller.fragment.SettingsFragment;
import com.aldenix.smartcontroller.service.AlarmManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithTheServiceAndNavigatesToEveryScreen() {
        MainActivity activity = launchApp();
        assertTrue(screen(activity) instanceof HomeActiveProfilesFragment);
        assertEquals(string(R.string.nav_home), activity.getSupportActionBar().getTitle());
        // The service start is read as the next started service on the application shadow.
        assertEquals(AlarmManagerService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        navigate(activity, R.id.nav_profiles);
        assertTrue(screen(activity) instanceof ManageProfilesFragment);
        assertEquals(string(R.string.nav_profiles), activity.getSupportActionBar().getTitle());
        navigate(activity, R.id.nav_location);
        assertTrue(screen(activity) instanceof ManageLocationsFragment);
        assertEquals(string(R.string.nav_location), activity.getSupportActionBar().getTitle());
        navigate(activity, R.id.nav_settings);
        assertTrue(screen(activity) instanceof SettingsFragment);
        assertEquals(string(R.string.nav_settings), activity.getSupportActionBar().getTitle());
        // The settings screen leaves the action bar with no subtitle.
        assertNull(activity.getSupportActionBar().getSubtitle());
        // Going back to home replaces the fragment with a fresh home screen.
        navigate(activity, R.id.nav_home);
        assertTrue(screen(activity) instanceof HomeActiveProfilesFragment);

        navigate(activity, R.id.nav_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialAbout.class.getName(), about.getComponent().getClassName());
        navigate(activity, R.id.nav_developer_apps);
        // The dialog fragment is added with an empty tag, so it is looked up by that tag.
        assertTrue(activity.getFragmentManager().findFragmentByTag("") instanceof DialogDeveloperApps);
    }

    /**
     * Returns whichever fragment currently fills the content frame.
     */
    private static Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }
}
