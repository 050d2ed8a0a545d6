/*
 * Drives the settings list. Seekbars are moved by synthetic touches, and the test checks the
 * stored values and the labels, including the floor each slider keeps at its left edge. The
 * night-mode row is clicked and must store dark mode and recreate the main activity with the dark
 * theme. Rows are found by laying out the list and searching for a label id and, optionally, its
 * text.
 */
package com.aldenix.smartcontroller;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.find;
import static com.aldenix.smartcontroller.Ui.idle;
import static com.aldenix.smartcontroller.Ui.launchApp;
import static com.aldenix.smartcontroller.Ui.navigate;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void seekbarsStoreTheirValuesAboveTheirMinimums() {
        MainActivity activity = launchApp();
        navigate(activity, R.id.nav_settings);
        SharedPreferencesHandler sharedPreferencesHandler = new SharedPreferencesHandler(context());

        View refresh = row(activity, R.id.lblTime);
        // The refresh row shows the Pro icon.
        assertEquals(View.VISIBLE, refresh.findViewById(R.id.mProIcon).getVisibility());
        // Progress is in seconds and is stored in milliseconds, so a progress of 300 stores
        // 300000.
        int progress = tap(refresh, 0.5f);
        assertEquals(progress * 1000, sharedPreferencesHandler.getRefreshFrequency());
        assertEquals(Utils.convertSecondsToHourMinuteSeconds(progress),
                ((TextView) row(activity, R.id.lblTime).findViewById(R.id.lblTime)).getText().toString());
        tap(row(activity, R.id.lblTime), 0f);
        // The left edge gives the one-minute floor: 60000 ms, shown as 00:01:00.
        assertEquals(60000, sharedPreferencesHandler.getRefreshFrequency());
        assertEquals("00:01:00", ((TextView) row(activity, R.id.lblTime).findViewById(R.id.lblTime)).getText().toString());

        progress = tap(row(activity, R.id.lblDistanceTollerance), 0.5f);
        // Halfway must land above the 20 m floor, so the stored value comes from the touch rather
        // than the floor.
        assertTrue(progress > 20);
        assertEquals(progress, sharedPreferencesHandler.getDistanceTollerance());
        tap(row(activity, R.id.lblDistanceTollerance), 0f);
        // Distance is stored in metres as is, and the left edge gives 20 m.
        assertEquals(20, sharedPreferencesHandler.getDistanceTollerance());
        assertEquals("20 m", ((TextView) row(activity, R.id.lblDistanceTollerance)
                .findViewById(R.id.lblDistanceTollerance)).getText().toString());
    }

    @Test
    public void theNightModeSwitchTurnsTheScreensDark() {
        MainActivity activity = launchApp();
        assertEquals(R.style.AppTheme_Light, activity.getThemeResId());
        navigate(activity, R.id.nav_settings);
        ListView list = activity.findViewById(android.R.id.list);
        View nightMode = row(activity, android.R.id.title, string(R.string.pref_night_mode));
        // Clicking the row toggles the night-mode preference; idle() runs the recreation it posts.
        list.performItemClick(nightMode, list.indexOfChild(nightMode), 0);
        idle();

        assertTrue(new SharedPreferencesHandler(context()).getMode());
        // The static mainActivity field points at the recreated instance, which is no longer the
        // launched one.
        assertTrue(activity != MainActivity.mainActivity);
        assertEquals(R.style.AppTheme_Dark, MainActivity.mainActivity.getThemeResId());
    }

    /**
     * A tap on the seekbar of the row at the given share of its width; returns the progress.
     */
    private static int tap(View row, float share) {
        SeekBar seekBar = row.findViewById(R.id.seekbar);
        // The tap lands inside the padding; for a width of 400 with padding of 16 on each side, a
        // share of 0.5 gives x = 16 + 0.5 * 368 = 200.
        float x = seekBar.getPaddingLeft() + share * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up arrive at the same x and 10 ms apart, which sets the progress from that
        // point; y = 5 lies within the bar.
        seekBar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        seekBar.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 5, 0));
        int progress = seekBar.getProgress();
        // idle() runs after the progress is read, so that posted work such as storing the value
        // finishes before the caller asserts.
        idle();
        return progress;
    }

    private static View row(MainActivity activity, int labelId) {
        return row(activity, labelId, null);
    }

    private static View row(MainActivity activity, int labelId, String text) {
        ListView list = activity.findViewById(android.R.id.list);
        // Measuring and laying out at 480x1600 makes the ListView create its rows; a row outside
        // that height is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Returns the first row holding a view with labelId, and when text is given, that view
        // must also contain the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(labelId);
            if (label != null && (text == null || find(label, text) != null))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row holds " + labelId);
    }
}
