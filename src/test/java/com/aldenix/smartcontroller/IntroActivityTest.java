/*
 * Walks through the first-launch slides. Advancing past the location slide waits for both location
 * permissions, and finishing waits for write-settings permission, which the test sets through the
 * AppOpsManager shadow. Once finished, the intro starts the main activity and clears the
 * first-launch flag. A second build of the intro in the same test then finishes at once and goes
 * straight to main.
 */
package com.aldenix.smartcontroller;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void firstLaunchWalksTheSlidesThenLaterLaunchesGoStraightToMain() {
        // A fresh install may not write system settings.
        setWriteSettingsMode(AppOpsManager.MODE_ERRORED);
        // setup() runs create, start and resume; the first-launch flag starts fresh in each
        // Robolectric test.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View screen = intro.getWindow().getDecorView();
        assertNotNull(find(screen, string(R.string.text_title_welcome)));
        // Buttons are found by their visible text, "Next" and "Finish".
        click(screen, "Next");
        assertNotNull(find(screen, string(R.string.text_description_intro2)));
        click(screen, "Next");
        assertNotNull(find(screen, string(R.string.text_description_intro3)));

        // The location slide asks for coarse and fine location and stays until both are granted.
        click(screen, "Next");
        // Nothing is granted yet, so this Next only requests permission and the location slide
        // stays.
        assertNotNull(shadowOf(intro).getLastRequestedPermission());
        assertNotNull(find(screen, string(R.string.text_description_intro3)));
        shadowOf(intro.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // With both permissions granted, the same button now moves on.
        click(screen, "Next");

        // The write-settings slide does not move on until the app may write system settings.
        assertNotNull(find(screen, string(R.string.title_write_settings_permission)));
        click(screen, "Finish");
        // While writing settings is denied, Finish shows a toast and the intro stays open.
        assertEquals(string(R.string.message_enable_write_settings), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        setWriteSettingsMode(AppOpsManager.MODE_ALLOWED);
        click(screen, "Finish");

        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new SharedPreferencesHandler(context()).getFirstLaunch());

        // Shares the preferences written above, so the first-launch flag is already false.
        IntroActivity later = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets the write-settings op for this app's uid and package; MODE_ERRORED denies it and
     * MODE_ALLOWED grants it.
     */
    private static void setWriteSettingsMode(int mode) {
        AppOpsManager appOps = (AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context().getPackageName(), mode);
    }
}
