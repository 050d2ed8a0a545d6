/*
 * Covers the places screen. One test adds a place through the dialog and the picker, edits it
 * across a rotation, and deletes it through a popup and a confirmation. The other tests check that
 * editing only the name keeps stored coordinates and that an empty name is refused. Each step is
 * checked in the database and in the cards list.
 */
package com.aldenix.smartcontroller;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

import static com.aldenix.smartcontroller.Ui.addPlace;
import static com.aldenix.smartcontroller.Ui.answer;
import static com.aldenix.smartcontroller.Ui.cards;
import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.dialogView;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.idle;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static com.aldenix.smartcontroller.Ui.pickPlace;
import static com.aldenix.smartcontroller.Ui.rotate;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    @Test
    public void addEditAndDeleteAPlace() {
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_location);
        click(activity.findViewById(R.id.fabAddLocation));
        EditText name = (EditText) dialogView(R.id.editLocationName);
        name.setText("Office");
        click(dialogView(R.id.fabSetLocation));
        // Answers the picker with the given latitude and longitude text; the returned intent is
        // the one the dialog started.
        pickPlace(activity, "45.4642", "9.19");
        // The dialog shows the picked latitude before anything is saved.
        assertEquals(string(R.string.text_latitude) + ": 45.4642",
                ((TextView) dialogView(R.id.lblCurrentLati)).getText().toString());
        // Saving writes the new place to the database, which is checked below.
        click(dialogView(R.id.btnPositiveDialog));

        SQLiteHelper sqLiteHelper = new SQLiteHelper(context());
        List<Location> locations = sqLiteHelper.getAllLocations();
        assertEquals(1, locations.size());
        assertEquals("Office", locations.get(0).getName());
        assertEquals(45.4642, locations.get(0).getLatitude(), 1e-9);
        assertEquals(9.19, locations.get(0).getLongitude(), 1e-9);
        assertNotNull(find(cards(activity), "Office"));

        // Edit: the dialog is filled in and the picker opens at the stored place.
        click(cards(activity).getChildAt(0).findViewById(R.id.cardViewItem));
        // Rotating during the edit must keep the dialog and its filled-in name.
        activity = rotate();
        name = (EditText) dialogView(R.id.editLocationName);
        assertEquals("Office", name.getText().toString());
        name.setText("Studio");
        click(dialogView(R.id.fabSetLocation));
        Intent pick = pickPlace(activity, "45.5", "9.2");
        // The picker opens at the stored latitude, not at the one about to be picked.
        assertEquals(45.4642, pick.getDoubleExtra("latitude", 0), 1e-9);
        click(dialogView(R.id.btnPositiveDialog));
        // Looked up by the original id, which proves the edit updated the row rather than adding a
        // new one.
        Location edited = sqLiteHelper.getLocationViaId(locations.get(0).getId());
        assertEquals("Studio", edited.getName());
        assertEquals(45.5, edited.getLatitude(), 1e-9);

        // Long press, delete, confirm.
        cards(activity).getChildAt(0).findViewById(R.id.cardViewItem).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Triggers the popup's delete item; idle() lets the confirmation dialog show before it is
        // answered.
        popup.getMenu().performIdentifierAction(R.id.menuDeleteLocation, 0);
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sqLiteHelper.getAllLocations().isEmpty());
        assertEquals(0, cards(activity).getChildCount());
    }

    @Test
    public void aPlaceWithoutCoordinatesKeepsThemWhenOnlyItsNameChanges() {
        // A place stored with -1 for both coordinates, as in one never given a position.
        int idPlace = addPlace("Home", -1, -1);
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_location);
        click(cards(activity).getChildAt(0).findViewById(R.id.cardViewItem));
        ((EditText) dialogView(R.id.editLocationName)).setText("House");
        click(dialogView(R.id.btnPositiveDialog));
        Location edited = new SQLiteHelper(context()).getLocationViaId(idPlace);
        assertEquals("House", edited.getName());
        // A delta of 0 requires the stored -1 to come back exactly.
        assertEquals(-1, edited.getLatitude(), 0);
        assertEquals(-1, edited.getLongitude(), 0);
    }

    @Test
    public void anEmptyNameIsRefusedOnTheField() {
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_location);
        click(activity.findViewById(R.id.fabAddLocation));
        // Saving with an empty name sets an error on the field and stores nothing.
        click(dialogView(R.id.btnPositiveDialog));
        assertEquals(string(R.string.dialog_add_location_name_is_empty),
                ((EditText) dialogView(R.id.editLocationName)).getError().toString());
        assertTrue(new SQLiteHelper(context()).getAllLocations().isEmpty());
    }
}
