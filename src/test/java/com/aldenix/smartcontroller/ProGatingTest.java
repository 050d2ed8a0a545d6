/*
 * Checks that, without the Pro flag, the feature spinner of the add-setting dialog disables Wi-Fi,
 * mute, auto-brightness and every feature for which Tools.isRootNeeded is true, and marks Wi-Fi
 * with the Pro label icon. It also checks that a stored Wi-Fi setting reads back under a different
 * feature until the flag is set. A place and one profile are seeded straight into the database,
 * and the dialog is then reached through the Ui helpers, so the test needs that profile to be the
 * first card.
 */
package com.aldenix.smartcontroller;

import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.aldenix.smartcontroller.DBHelper.SQLiteHelper;
import com.aldenix.smartcontroller.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldenix.smartcontroller.Ui.addPlace;
import static com.aldenix.smartcontroller.Ui.addProfile;
import static com.aldenix.smartcontroller.Ui.cards;
import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.dialogView;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static com.aldenix.smartcontroller.Ui.setProVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProGatingTest {

    @Test
    public void proAndRootOnlyFeaturesAreClosedWithoutThem() {
        int idProfile = addProfile("Alpha", Tools.DISABLE_PROFILE, addPlace("Office", 45.0, 9.0));
        MainActivity activity = launchApp();
        SpinnerAdapter features = featureSpinner(activity);
        for (int feature = 0; feature < features.getCount(); feature++) {
            // The expected state is worked out for each index, so the loop covers every entry the
            // adapter reports rather than a fixed count; any feature outside this set must be
            // enabled.
            boolean closed = feature == Tools.WIFI_STATE || feature == Tools.MUTE_MODE_STATE
                    || feature == Tools.AUTO_BRIGHT_STATE || Tools.isRootNeeded(feature);
            assertEquals("feature " + feature, !closed, ((BaseAdapter) features).isEnabled(feature));
        }
        // getDropDownView needs a parent to inflate into; a bare FrameLayout is enough because
        // only the row's icon is read.
        ImageView wifiIcon = features.getDropDownView(Tools.WIFI_STATE, null, new FrameLayout(activity))
                .findViewById(R.id.imageViewDropdown);
        // Robolectric's drawable shadow records the resource id the drawable was built from, so
        // ids are compared instead of bitmaps.
        assertEquals(R.drawable.ic_label_pro_smart_controller, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());

        // A stored Wi-Fi setting reads back as feature 6 without Pro; the row keeps Wi-Fi.
        SQLiteHelper sqLiteHelper = new SQLiteHelper(context());
        sqLiteHelper.addSetting(new Setting(0, R.drawable.ic_setting_wifi, Tools.WIFI_STATE, "08:00 - 18:00",
                Tools.ENABLE_SETTING, idProfile));
        // The profile holds no other setting, so index 0 is the row just added.
        int idSetting = sqLiteHelper.getAllSettingFromProfile(idProfile).get(0).getId();
        assertEquals(6, sqLiteHelper.getSettingViaId(idSetting).getFeature());
        // The state-filtered query reads the feature the same way as the lookup by id.
        assertEquals(6, sqLiteHelper.getAllSettingFromProfile(idProfile, Tools.ENABLE_SETTING).get(0).getFeature());

        setProVersion();
        // Only the flag changed, not the row, so the stored value is mapped back on each read.
        assertEquals(Tools.WIFI_STATE, sqLiteHelper.getSettingViaId(idSetting).getFeature());
        // A fresh launch builds a new dialog and adapter, which then see the flag.
        features = featureSpinner(launchApp());
        assertTrue(((BaseAdapter) features).isEnabled(Tools.WIFI_STATE));
        // Pro does not open every closed entry; airplane mode stays disabled.
        assertFalse(((BaseAdapter) features).isEnabled(Tools.AIRPLANE_MODE_STATE));
    }

    /**
     * Opens the first profile card, then the floating add button, which on the settings screen
     * opens the add-setting dialog. The same button id adds a profile on the profiles screen.
     * Returns the adapter of the dialog's feature spinner.
     */
    private static SpinnerAdapter featureSpinner(MainActivity activity) {
        navigate(activity, R.id.nav_profiles);
        click(cards(activity).getChildAt(0).findViewById(R.id.cardViewProfileItem));
        click(activity.findViewById(R.id.fabAddLocation));
        return ((Spinner) dialogView(R.id.spinnerImage)).getAdapter();
    }
}
