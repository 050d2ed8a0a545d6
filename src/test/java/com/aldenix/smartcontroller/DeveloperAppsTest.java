/*
 * Checks the dialog listing the developer's other apps. The test opens it from the drawer,
 * rotates, and lays out its list so that the cards bind. It then compares the card count with the
 * names resource and checks that tapping the first card starts a view intent to that card's store
 * path. After that, activity resolution is checked and only a chooser is registered, so the same
 * tap must start a chooser.
 */
package com.aldenix.smartcontroller;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.dialogView;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static com.aldenix.smartcontroller.Ui.rotate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeveloperAppsTest {

    @Test
    public void listsTheAppsAndATapOpensTheStoreAddress() {
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_developer_apps);
        // Rotation recreates the activity; the dialog must survive it, and later started intents
        // are read from the returned activity.
        activity = rotate();
        RecyclerView apps = (RecyclerView) dialogView(R.id.recycler_view_card);
        // Without measure and layout the RecyclerView binds no children; 480x800 must be large
        // enough for every card, or the count assertion fails.
        apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 480, 800);
        // The two arrays are read in parallel: index 0 of each belongs to the first card.
        String[] names = context().getResources().getStringArray(R.array.developer_app_names);
        String[] storePaths = context().getResources().getStringArray(R.array.developer_app_store_paths);
        assertEquals(names.length, apps.getChildCount());
        View card = apps.getChildAt(0);
        assertNotNull(find(card, names[0]));

        click(card.findViewById(R.id.cardViewItem));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storePaths[0], store.getDataString());

        // With no app that can view the address, the tap opens the system chooser instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(chooser, choose);
        click(card.findViewById(R.id.cardViewItem));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
