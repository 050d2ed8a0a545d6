/*
 * Checks the Utils formatters. Times are zero-padded to two digits, seconds become hours, minutes
 * and seconds (3725 is 1 h, 2 min and 5 s, giving "01:02:05"), and profile states map to the on
 * and off strings.
 */
package com.aldenix.smartcontroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.aldenix.smartcontroller.Ui.context;
import static com.aldenix.smartcontroller.Ui.string;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void formatsTimesAndStates() {
        assertEquals("09:05", Utils.getTimeForHumans(9, 5));
        assertEquals("19:30", Utils.getTimeForHumans(19, 30));
        assertEquals("01:02:05", Utils.convertSecondsToHourMinuteSeconds(3725));
        assertEquals("00:00:59", Utils.convertSecondsToHourMinuteSeconds(59));
        // The expected texts are read from resources, so the check holds in any locale.
        assertEquals(string(R.string.text_off), Utils.convertIntToString(context(), Tools.DISABLE_PROFILE));
        assertEquals(string(R.string.text_on), Utils.convertIntToString(context(), Tools.ENABLE_PROFILE));
    }
}
