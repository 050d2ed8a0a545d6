package com.aldenix.smartcontroller;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldenix.smartcontroller.Ui.click;
import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.dialogView;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeveloperAppsTest {

    @Test
    public void listsTheAppsAndATapOpensTheStoreAddress() {
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_developer_apps);
        RecyclerView apps = (RecyclerView) dialogView(R.id.recycler_view_card);
        apps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 480, 800);
        String[] names = context().getResources().getStringArray(R.array.developer_app_names);
        String[] storePaths = context().getResources().getStringArray(R.array.developer_app_store_paths);
        assertEquals(names.length, apps.getChildCount());
        View card = apps.getChildAt(0);
        assertNotNull(find(card, names[0]));

        click(card.findViewById(R.id.cardViewItem));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(storePaths[0], store.getDataString());
    }
}
