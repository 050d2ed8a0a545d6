/*
 * Shared Robolectric helpers. They seed places and profiles straight through SQLiteHelper, launch
 * MainActivity through IntroActivity's intent, recreate it, and find and click views in
 * activities, in the latest dialog and in the place picker. The MainActivity controller is kept in
 * a static field that launchApp sets, so rotate must follow a launchApp in the same test. Most
 * actions end by idling the main looper, so posted work runs before the caller asserts.
 */
package com.aldenix.smartcontroller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.schibstedspain.leku.LocationPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would under Robolectric: the start, the navigation, taps on texts and
 * dialogs.
 */
final class Ui {

    /**
     * Set only by launchApp; calling rotate before any launchApp throws a NullPointerException.
     */
    private static ActivityController<MainActivity> mainActivityController;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Format arguments fill the string's placeholders, as in
     * string(R.string.text_disable_profile_before_edit_setting, "Alpha").
     */
    static String string(int id, Object... args) {
        return context().getString(id, args);
    }

    static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * From the launcher past the intro, as on every launch after the first, into MainActivity.
     */
    static MainActivity launchApp() {
        // The first-launch flag is cleared, and the intent IntroActivity then starts is passed on
        // to MainActivity unchanged.
        new SharedPreferencesHandler(context()).setFirstLaunch(false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent main = shadowOf(intro).getNextStartedActivity();
        // setup takes the activity through create, start, resume and visible, so its views exist
        // when the method returns.
        mainActivityController = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        return mainActivityController.get();
    }

    /**
     * Destroys and recreates MainActivity with its saved state, as a rotation does.
     */
    static MainActivity rotate() {
        mainActivityController.recreate();
        idle();
        return mainActivityController.get();
    }

    /**
     * The purchase flag, which nothing in the app sets; only a test sets it, through the store.
     */
    static void setProVersion() {
        // commit writes synchronously, so a read right after sees the flag.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("pro_version", true).commit();
    }

    static int addPlace(String name, double latitude, double longitude) {
        SQLiteHelper sqLiteHelper = new SQLiteHelper(context());
        // The id is read back as the last entry of getAllLocations, which relies on that list
        // ending with the newest row.
        sqLiteHelper.addLocation(new Location(0, name, latitude, longitude, R.drawable.ic_place_home));
        List<Location> locations = sqLiteHelper.getAllLocations();
        return locations.get(locations.size() - 1).getId();
    }

    static int addProfile(String name, int state, int idLocation) {
        SQLiteHelper sqLiteHelper = new SQLiteHelper(context());
        sqLiteHelper.addProfile(new Profile(0, name, state, idLocation));
        // The id is found by name, so names must be unique within a test. An AssertionError naming
        // the profile is thrown when no row matches.
        for (Profile profile : sqLiteHelper.getAllProfilies()) {
            if (profile.getName().equals(name))
                return profile.getId();
        }
        throw new AssertionError(name);
    }

    static void navigate(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static View find(View root, String text) {
        // Matches either the text or the hint and returns the first match depth-first, or null.
        // String.valueOf turns a missing hint into "null", so searching for that word would also
        // match hint-less fields.
        if (root instanceof TextView && (text.contentEquals(((TextView) root).getText())
                || text.contentEquals(String.valueOf(((TextView) root).getHint()))))
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View view = find(root, text);
        // Fails with the searched text in the message instead of a NullPointerException on click.
        assertNotNull("no view shows " + text, view);
        click(view);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView(int id) {
        // Returns null when the latest dialog holds no view with that id.
        return dialog().findViewById(id);
    }

    /**
     * Presses the yes or no button of the latest AlertDialog.
     */
    static void answer(int whichButton) {
        // The latest dialog must be a support AlertDialog, otherwise the cast throws.
        click(((AlertDialog) dialog()).getButton(whichButton));
    }

    /**
     * Sets the start and end of the range picker that is showing and presses Done.
     */
    static void pickRange(int hourStart, int minuteStart, int hourEnd, int minuteEnd) {
        // The pickers are searched in the whole decor view, since they are not reached by id.
        View picker = dialog().getWindow().getDecorView();
        List<TimePicker> timePickers = new ArrayList<TimePicker>();
        collect(picker, TimePicker.class, timePickers);
        // The depth-first collection order makes the first picker the start and the second the
        // end; setHour and setMinute need API 23 or later.
        timePickers.get(0).setHour(hourStart);
        timePickers.get(0).setMinute(minuteStart);
        timePickers.get(1).setHour(hourEnd);
        timePickers.get(1).setMinute(minuteEnd);
        // Done is found by its visible text, so this depends on that label.
        click(picker, "Done");
    }

    private static <T extends View> void collect(View root, Class<T> type, List<T> found) {
        // A match is not searched further, so views nested inside a matched view are not
        // collected.
        if (type.isInstance(root))
            found.add(type.cast(root));
        else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                collect(((ViewGroup) root).getChildAt(i), type, found);
        }
    }

    /**
     * The cards of the screen in content_frame, laid out.
     */
    static RecyclerView cards(MainActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view_card);
        // Measuring and laying out at a fixed 480 by 1600 pixels makes the RecyclerView attach its
        // card views; without a layout, getChildAt returns null. Cards that do not fit in that
        // height are not attached.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);
        return recyclerView;
    }

    /**
     * Answers the place picker that the latest dialog opened, typing the coordinates and confirming.
     */
    static Intent pickPlace(MainActivity activity, String latitude, String longitude) {
        // Takes the pending started-for-result intent and builds the picker activity from it.
        // After the fields are filled and Confirm is pressed, the picker's result is handed back
        // to the calling activity under that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocationPickerActivity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        View screen = picker.getWindow().getDecorView();
        ((TextView) find(screen, "Latitude")).setText(latitude);
        ((TextView) find(screen, "Longitude")).setText(longitude);
        click(screen, "Confirm");
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        return pick;
    }
}
