/*
 * Checks that the home screen lists only enabled profiles. One enabled and one disabled profile
 * share a place, and the enabled one gets a Bluetooth setting. Tapping the card shows the Pro
 * notice until Pro is set, after which the tap lists the settings in a popup. The enable switch
 * then writes the disabled state to the database and empties the list.
 */
package com.aldenix.smartcontroller;

import android.view.View;
import android.widget.PopupMenu;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.aldenix.smartcontroller.Ui.addPlace;
import static com.aldenix.smartcontroller.Ui.addProfile;
import static com.aldenix.smartcontroller.Ui.cards;
import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.setProVersion;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void listsTheEnabledProfilesAndTheirSettingsForPro() {
        int idPlace = addPlace("Office", 45.0, 9.0);
        int idEnabled = addProfile("Working", Tools.ENABLE_PROFILE, idPlace);
        // The disabled profile must get no card, which is why the count below is 1.
        addProfile("Sleeping", Tools.DISABLE_PROFILE, idPlace);
        SQLiteHelper sqLiteHelper = new SQLiteHelper(context());
        sqLiteHelper.addSetting(new Setting(0, R.drawable.ic_setting_bluetooth, Tools.BLUETOOTH_STATE,
                "08:00 - 18:00", Tools.ENABLE_SETTING, idEnabled));

        MainActivity activity = launchApp();
        assertEquals(1, cards(activity).getChildCount());
        View card = cards(activity).getChildAt(0);
        assertNotNull(find(card, "Working"));

        // Without Pro a tap only says so; with it, the profile's settings show in a popup.
        click(card.findViewById(R.id.cardViewProfileItem));
        assertNotNull(find(activity.getWindow().getDecorView(), string(R.string.text_found_pro_feature)));
        // The first tap, made without Pro, must not create any popup.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // The same card is tapped again without relaunching, so the Pro check happens on each tap.
        setProVersion();
        click(card.findViewById(R.id.cardViewProfileItem));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item title is the feature name followed by its state in brackets, e.g. "Bluetooth ["
        // + on text + "]".
        assertEquals("Bluetooth [" + string(R.string.text_on) + "]", popup.getMenu().getItem(0).getTitle().toString());

        // Turning the switch off both stores DISABLE_PROFILE and removes the card at once, which
        // shows the empty-state view.
        click(card.findViewById(R.id.switchButtonEnableProfile));
        assertEquals(Tools.DISABLE_PROFILE, sqLiteHelper.getProfileViaId(idEnabled).getState());
        assertEquals(0, cards(activity).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_nothing_to_show).getVisibility());
    }
}
