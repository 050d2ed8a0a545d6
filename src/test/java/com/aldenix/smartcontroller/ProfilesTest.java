/*
 * Drives the profiles screen through its views and menus: adding a profile through its dialog,
 * switching one or all profiles, the refusals for a missing place or an empty name, and the Pro
 * gate on edit and delete. Places and profiles are seeded through Ui helpers straight into the
 * database. Results are checked both in the database and on the cards. Each action is followed by
 * idling the main looper, either inside click and navigate or explicitly, so posted work has run
 * before the asserts.
 */
package com.aldenix.smartcontroller;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.adapter.AdapterListRecyclerViewProfile;
import com.aldenix.smartcontroller.model.Profile;
import com.github.angads25.toggle.LabeledSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.aldenix.smartcontroller.Ui.addPlace;
import static com.aldenix.smartcontroller.Ui.addProfile;
import static com.aldenix.smartcontroller.Ui.answer;
import static com.aldenix.smartcontroller.Ui.cards;
import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.dialogView;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.idle;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static com.aldenix.smartcontroller.Ui.rotate;
import static com.aldenix.smartcontroller.Ui.setProVersion;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * Reads back what the screen wrote, on the same Robolectric application context the app uses.
     */
    private final SQLiteHelper sqLiteHelper = new SQLiteHelper(context());

    @Test
    public void addSwitchAndSwitchAllProfiles() {
        // The new profile must end up on whichever place getAllLocations returns first, as checked
        // further down.
        addPlace("Office", 45.0, 9.0);
        // Zeta makes a second profile. Because profiles are sorted by name, Alpha is card 0 and
        // Zeta card 1, which the card indices below rely on.
        addProfile("Zeta", Tools.DISABLE_PROFILE, addPlace("Gym", 45.1, 9.1));
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_profiles);
        click(activity.findViewById(R.id.fabAddLocation));
        ((EditText) dialogView(R.id.editTextProfileName)).setText("Alpha");
        click(dialogView(R.id.btnPositiveDialog));

        // Index 0 is Alpha because the list comes back sorted by name.
        List<Profile> profiles = sqLiteHelper.getAllProfilies();
        assertEquals("Alpha", profiles.get(0).getName());
        assertEquals(sqLiteHelper.getAllLocations().get(0).getId(), profiles.get(0).getIdLocation());
        assertEquals(Tools.DISABLE_PROFILE, profiles.get(0).getState());
        View alphaCard = cards(activity).getChildAt(0);
        assertNotNull(find(alphaCard, "Alpha"));
        // A new profile's card shows a settings count of zero.
        assertNotNull(find(alphaCard, string(R.string.text_num_settings_setted, 0)));

        click(alphaCard.findViewById(R.id.switchButtonEnableProfile));
        assertEquals(Tools.ENABLE_PROFILE, sqLiteHelper.getProfileViaId(profiles.get(0).getId()).getState());

        // clickMenuItem dispatches the options item as a tap in the action bar would, and idle
        // lets any posted update finish.
        shadowOf(activity).clickMenuItem(R.id.menuEnableAllProfiles);
        idle();
        // Alpha was already on and Zeta is now on too, so both are enabled.
        assertEquals(2, sqLiteHelper.getAllProfilies(Tools.ENABLE_PROFILE).size());
        // Card 1 is Zeta; its switch must follow the bulk change.
        assertTrue(((LabeledSwitch) cards(activity).getChildAt(1).findViewById(R.id.switchButtonEnableProfile)).isOn());
        shadowOf(activity).clickMenuItem(R.id.menuDisableAllProfiles);
        idle();
        assertEquals(2, sqLiteHelper.getAllProfilies(Tools.DISABLE_PROFILE).size());
        ((AdapterListRecyclerViewProfile) cards(activity).getAdapter()).setAllProfileState(Tools.ENABLE_PROFILE);
        assertTrue(((LabeledSwitch) cards(activity).getChildAt(1).findViewById(R.id.switchButtonEnableProfile)).isOn());
    }

    @Test
    public void withNoStoredPlaceTheProfileIsNotSaved() {
        // No place is seeded here, so saving must fail with the saving-error toast and leave the
        // profile table empty.
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_profiles);
        click(activity.findViewById(R.id.fabAddLocation));
        ((EditText) dialogView(R.id.editTextProfileName)).setText("Alpha");
        click(dialogView(R.id.btnPositiveDialog));
        assertEquals(string(R.string.error_during_saving), ShadowToast.getTextOfLatestToast());
        assertTrue(sqLiteHelper.getAllProfilies().isEmpty());
    }

    @Test
    public void anEmptyNameIsRefused() {
        addPlace("Office", 45.0, 9.0);
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_profiles);
        click(activity.findViewById(R.id.fabAddLocation));
        // Presses save with the name field left blank.
        click(dialogView(R.id.btnPositiveDialog));
        // The refusal shows as an error on the field rather than as a toast, and nothing is
        // stored.
        assertEquals(string(R.string.error_field_empty),
                ((EditText) dialogView(R.id.editTextProfileName)).getError().toString());
        assertTrue(sqLiteHelper.getAllProfilies().isEmpty());
    }

    @Test
    public void editAndDeleteNeedPro() {
        int idProfile = addProfile("Alpha", Tools.DISABLE_PROFILE, addPlace("Office", 45.0, 9.0));
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_profiles);
        View card = cards(activity).getChildAt(0).findViewById(R.id.cardViewProfileItem);
        // Without Pro, the long click shows the Pro notice text in the window and opens no popup
        // menu.
        card.performLongClick();
        idle();
        assertNotNull(find(activity.getWindow().getDecorView(), string(R.string.text_found_pro_feature)));
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        // The same card view is long-clicked again without relaunching, so the flag is read at
        // click time.
        setProVersion();
        card.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(R.id.menuEditProfile, 0);
        idle();
        // Recreating the activity mid-edit checks that the dialog comes back with the name still
        // filled in. The returned activity replaces the destroyed one.
        activity = rotate();
        EditText name = (EditText) dialogView(R.id.editTextProfileName);
        assertEquals("Alpha", name.getText().toString());
        name.setText("Beta");
        click(dialogView(R.id.btnPositiveDialog));
        assertEquals("Beta", sqLiteHelper.getProfileViaId(idProfile).getName());

        // Cards are looked up again on the new activity, because the old views belong to the
        // destroyed one.
        cards(activity).getChildAt(0).findViewById(R.id.cardViewProfileItem).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menuDeleteProfile, 0);
        idle();
        // Deleting asks for confirmation; the positive button confirms it.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sqLiteHelper.getAllProfilies().isEmpty());
    }
}
