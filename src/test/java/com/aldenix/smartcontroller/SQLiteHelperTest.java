/*
 * Exercises SQLiteHelper directly, without the UI. It covers deleting a place together with its
 * profiles and their settings, an upgrade that creates the tables on the connection passed in,
 * detecting a place within 20 m, and profile queries sorted by name and filtered by state. Rows
 * are seeded through Ui helpers on the Robolectric application context.
 */
package com.aldenix.smartcontroller;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.model.Location;
import com.aldenix.smartcontroller.model.Profile;
import com.aldenix.smartcontroller.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.aldenix.smartcontroller.Ui.addPlace;
import static com.aldenix.smartcontroller.Ui.addProfile;
import static com.aldenix.smartcontroller.Ui.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

    private final SQLiteHelper sqLiteHelper = new SQLiteHelper(context());

    @Test
    public void deletingAPlaceDeletesItsProfilesAndTheirSettings() {
        int idPlace = addPlace("Office", 45.0, 9.0);
        // A profile on another place must survive the delete.
        int idOther = addProfile("Other", Tools.ENABLE_PROFILE, addPlace("Gym", 46.0, 9.0));
        int idProfile = addProfile("Work", Tools.ENABLE_PROFILE, idPlace);
        sqLiteHelper.addSetting(new Setting(0, R.drawable.ic_setting_bluetooth, Tools.BLUETOOTH_STATE,
                "08:00 - 18:00", Tools.ENABLE_SETTING, idProfile));
        int idSetting = sqLiteHelper.getAllSettingFromProfile(idProfile).get(0).getId();
        // The settings count is looked up by profile name, not by id.
        assertEquals(1, sqLiteHelper.getSettingsCountFromProfile("Work"));

        // deleteLocation returns true when a row went; the second call on the same id returns
        // false.
        assertTrue(sqLiteHelper.deleteLocation(idPlace));
        assertNull(sqLiteHelper.getProfileViaId(idProfile));
        assertNull(sqLiteHelper.getSettingViaId(idSetting));
        assertEquals(idOther, sqLiteHelper.getAllProfilies().get(0).getId());
        assertFalse(sqLiteHelper.deleteLocation(idPlace));
    }

    @Test
    public void anUpgradeCreatesTheTablesOnTheConnectionItIsGiven() {
        // SQLiteDatabase.create(null) gives an in-memory database separate from the helper's own
        // file, so any table found in it can only come from onUpgrade.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        sqLiteHelper.onUpgrade(db, 1, 2);
        // queryNumEntries throws when the table is missing, so a count of 0 shows the table exists
        // and is empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, SQLiteHelper.TABLE_NAME_SETTING));
    }

    @Test
    public void aPlaceWithin20MetresIsAlreadyPicked() {
        addPlace("Office", 45.0, 9.0);
        // 0.00017 degrees of latitude are about 19 m, 0.00019 about 21 m.
        assertTrue(sqLiteHelper.isLocationAlreadyPicked(new Location(0, "", 45.00017, 9.0, 0)));
        assertFalse(sqLiteHelper.isLocationAlreadyPicked(new Location(0, "", 45.00019, 9.0, 0)));
    }

    @Test
    public void profilesComeBackSortedByNameAndFilteredByState() {
        int idPlace = addPlace("Office", 45.0, 9.0);
        // The profiles are inserted out of name order, so the sorted result cannot come from
        // insertion order.
        addProfile("Charlie", Tools.ENABLE_PROFILE, idPlace);
        addProfile("Alpha", Tools.DISABLE_PROFILE, idPlace);
        addProfile("Bravo", Tools.ENABLE_PROFILE, idPlace);

        List<Profile> all = sqLiteHelper.getAllProfilies();
        assertEquals("Alpha", all.get(0).getName());
        assertEquals("Bravo", all.get(1).getName());
        assertEquals("Charlie", all.get(2).getName());
        List<Profile> enabled = sqLiteHelper.getAllProfilies(Tools.ENABLE_PROFILE);
        assertEquals(2, enabled.size());
        // The filtered list keeps name order: Bravo comes before Charlie.
        assertEquals("Bravo", enabled.get(0).getName());
        assertEquals("Alpha", sqLiteHelper.getAllProfilies(Tools.DISABLE_PROFILE).get(0).getName());
    }
}
