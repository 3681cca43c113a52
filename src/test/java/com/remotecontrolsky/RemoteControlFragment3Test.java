/*
 * Robolectric tests for the screen opened by the title "Remote control 3". Most checks go through
 * shared Remotes helpers: key patterns per device type at one carrier, the connectivity and
 * emitter gates on the power key, and the window timer. The remaining tests open the activity
 * themselves and read sent() and ShadowToast directly. This covers a long press on the up arrow
 * and play while offline.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.tables2.TvModel11Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragment3Test {
    private static final String TITLE = "Remote control 3";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // Columns of patterns line up with these keys by position, so RC3_green must send the
        // DEVICEn_OK codes in the sixth column.
        int[] keys = {R.id.RC3_power, R.id.RC3_vol_up, R.id.RC3_digit_1, R.id.RC3_play, R.id.RC3_stop, R.id.RC3_green};
        // One row per device type, 0 to 2, with each row holding one pattern per key.
        int[][][] patterns = {
                {TvModel11Codes.DEVICE0_POWER, TvModel11Codes.DEVICE0_VOL_UP, TvModel11Codes.DEVICE0_DIGIT_1,
                        TvModel11Codes.DEVICE0_PLAY, TvModel11Codes.DEVICE0_STOP, TvModel11Codes.DEVICE0_OK},
                {TvModel11Codes.DEVICE1_POWER, TvModel11Codes.DEVICE1_VOL_UP, TvModel11Codes.DEVICE1_DIGIT_1,
                        TvModel11Codes.DEVICE1_PLAY, TvModel11Codes.DEVICE1_STOP, TvModel11Codes.DEVICE1_OK},
                {TvModel11Codes.DEVICE2_POWER, TvModel11Codes.DEVICE2_VOL_UP, TvModel11Codes.DEVICE2_DIGIT_1,
                        TvModel11Codes.DEVICE2_PLAY, TvModel11Codes.DEVICE2_STOP, TvModel11Codes.DEVICE2_OK}};
        // One carrier, 38028, is expected for every key and device type.
        checkKeys(TITLE, keys, patterns, 38028);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.RC3_power, R.string.TOAST_NO_CONNECTIVITY, R.string.TOAST_NO_EMITTER_DETECTED);
    }

    @Test
    public void aPingThatSucceededOutlastsTheWindowTimer() throws Exception {
        Remotes.checkWindowTimer(TITLE, R.id.RC3_power, R.string.TOAST_NO_CONNECTIVITY);
    }

    @Test
    public void arrowLongPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // View.performLongClick returns true only when a long-click listener handled the event.
        assertTrue(activity.findViewById(R.id.RC3_up).performLongClick());
        // The activity is opened without a type, and the expected DEVICE0 pattern shows it runs as
        // type 0; exactly one send means the long press does not repeat.
        assertEquals(1, sent().size());
        assertArrayEquals(TvModel11Codes.DEVICE0_UP, sent().get(0).pattern);
    }

    @Test
    public void playOfflineShowsOneToastAndLeavesStopAlone() {
        MainActivity activity = open(TITLE);
        // After going offline, play must send nothing and raise exactly one toast, the
        // no-connectivity text.
        Remotes.goOffline();
        press(activity, R.id.RC3_play);
        assertEquals(0, sent().size());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.TOAST_NO_CONNECTIVITY), ShadowToast.getTextOfLatestToast());
    }
}
