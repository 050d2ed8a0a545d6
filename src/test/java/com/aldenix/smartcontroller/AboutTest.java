/*
 * Checks the about screen reached from the drawer. The test takes the intent the main activity
 * started for the about item and builds the about activity from it under Robolectric, then
 * inspects the card. It checks that the card shows its texts and lays out the libraries action
 * with a real height. It then checks that a social link starts a view intent, that the libraries
 * action opens a dialog, and that the home button finishes the activity.
 */
package com.aldenix.smartcontroller;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.dialog;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void showsTheCardWhoseLinksOpenTheirAddressesAndTheLicences() {
        MainActivity main = launchApp();
        navigate(main, R.id.nav_about);
        // The activity is built from the intent the main activity started rather than created
        // bare, so it runs as the navigation launches it.
        MaterialAbout about = Robolectric.buildActivity(MaterialAbout.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        View card = about.findViewById(R.id.about);
        assertNotNull(find(card, "Example Studio"));
        assertNotNull(find(card, string(R.string.app_name)));
        // Every part keeps its own height: the actions under the links are laid out, not squeezed.
        assertTrue(find(card, string(R.string.used_libraries)).getHeight() > 0);

        // The link must leave the app as an ACTION_VIEW intent carrying the address as its data,
        // not load it in place.
        click(card, "Telegram");
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://t.me/example_studio", link.getDataString());

        click(card, string(R.string.used_libraries));
        // The dialog is read right after the click; its decor view must hold the libraries title.
        Dialog licences = dialog();
        assertTrue(licences.isShowing());
        assertNotNull(find(licences.getWindow().getDecorView(), string(R.string.used_libraries)));

        // The action bar's home button acts as back and finishes the about screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
