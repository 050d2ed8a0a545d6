/*
 * Walks one setting through a profile's settings screen. It adds the setting through the dialog,
 * toggles its switch, edits its time range, checks that editing is refused while the profile is
 * enabled, and deletes it. The dialog is reopened across rotate calls to check that it keeps its
 * state. Each step is checked in the database through SQLiteHelper.
 */
package com.aldenix.smartcontroller;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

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
import static com.aldenix.smartcontroller.Ui.pickRange;
import static com.aldenix.smartcontroller.Ui.rotate;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsOfProfileTest {

    private final SQLiteHelper sqLiteHelper = new SQLiteHelper(context());

    @Test
    public void addSwitchEditAndDeleteASetting() {
        int idProfile = addProfile("Alpha", Tools.DISABLE_PROFILE, addPlace("Office", 45.0, 9.0));
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_profiles);
        // Tapping the card opens that profile's settings, and the profile's name becomes the
        // action bar subtitle.
        click(cards(activity).getChildAt(0).findViewById(R.id.cardViewProfileItem));
        assertEquals("Alpha", activity.getSupportActionBar().getSubtitle());

        click(activity.findViewById(R.id.fabAddLocation));
        // The activity is recreated before the dialog is filled, so its views are looked up only
        // afterwards; earlier references would point into the old dialog.
        activity = rotate();
        TextView range = (TextView) dialogView(R.id.lblPersonalizedTimeInterval);
        Spinner feature = (Spinner) dialogView(R.id.spinnerImage);
        View save = dialogView(R.id.btnPositiveDialog);
        // A new setting starts with a range that crosses midnight.
        assertEquals("19:00 - 07:00", range.getText().toString());
        // Without Pro the spinner still lists all 11 entries; ProGatingTest shows that closed ones
        // are disabled rather than hidden.
        assertEquals(11, feature.getAdapter().getCount());
        // The spinner position is used as the feature constant, so positions must match the Tools
        // feature values.
        feature.setSelection(Tools.VIBRATE_MODE_STATE);
        click(dialogView(R.id.linearSetRangeTime));
        // pickRange sets both time pickers and presses Done; the label shows zero-padded hours and
        // minutes.
        pickRange(8, 30, 17, 45);
        assertEquals("08:30 - 17:45", range.getText().toString());
        click(save);

        Setting setting = sqLiteHelper.getAllSettingFromProfile(idProfile).get(0);
        assertEquals(Tools.VIBRATE_MODE_STATE, setting.getFeature());
        // The stored image must be the image_setting_array entry at the feature's index.
        TypedArray images = context().getResources().obtainTypedArray(R.array.image_setting_array);
        assertEquals(images.getResourceId(Tools.VIBRATE_MODE_STATE, 0), setting.getFeatureImage());
        assertEquals("08:30 - 17:45", setting.getRangeTime());
        // A newly added setting is saved disabled.
        assertEquals(Tools.DISABLE_SETTING, setting.getState());

        View card = cards(activity).getChildAt(0);
        click(card.findViewById(R.id.switchButtonEnableSetting));
        assertEquals(Tools.ENABLE_SETTING, sqLiteHelper.getSettingViaId(setting.getId()).getState());

        // Editing is open while the profile is disabled.
        click(card.findViewById(R.id.cardViewSettingItem));
        activity = rotate();
        range = (TextView) dialogView(R.id.lblPersonalizedTimeInterval);
        save = dialogView(R.id.btnPositiveDialog);
        assertEquals("08:30 - 17:45", range.getText().toString());
        click(dialogView(R.id.linearSetRangeTime));
        // The end may come before the start; 22:00 to 06:15 is stored exactly as picked.
        pickRange(22, 0, 6, 15);
        click(save);
        assertEquals("22:00 - 06:15", sqLiteHelper.getSettingViaId(setting.getId()).getRangeTime());
        // Editing only the range leaves the feature unchanged.
        assertEquals(Tools.VIBRATE_MODE_STATE, sqLiteHelper.getSettingViaId(setting.getId()).getFeature());

        // While the profile is enabled, editing is refused.
        sqLiteHelper.setProfileState(idProfile, Tools.ENABLE_PROFILE);
        click(cards(activity).getChildAt(0).findViewById(R.id.cardViewSettingItem));
        assertNotNull(find(activity.getWindow().getDecorView(),
                string(R.string.text_disable_profile_before_edit_setting, "Alpha")));

        // Delete goes through the card's popup menu and a confirmation; afterwards the screen
        // stays on Alpha's settings, as the subtitle shows.
        cards(activity).getChildAt(0).findViewById(R.id.cardViewSettingItem).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menuDeleteSetting, 0);
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sqLiteHelper.getAllSettingFromProfile(idProfile).isEmpty());
        assertEquals("Alpha", activity.getSupportActionBar().getSubtitle());
    }
}
