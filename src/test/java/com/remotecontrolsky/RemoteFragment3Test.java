/*
 * Robolectric tests for the "Remote 3" screen, whose keys send TvModel7Codes patterns at carrier
 * 37010 rather than the carriers used by the other screens here. They cover per-type patterns, the
 * network and emitter gates, and a successful ping outlasting the window timer. They also cover
 * the offline refusal of key_2054, single sends on long press, and one view reusing another's
 * code. Names follow BUTTON_n_TYPE_t, where t is the device type passed to openAs.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertEquals;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.tables2.TvModel7Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment3Test {
    private static final String TITLE = "Remote 3";
    private static final int CARRIER = 37010;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        // View ids shared with other screens map differently here: key_2054 is button 1, key_2080
        // button 2, key_2050 button 3 and key_2022 button 31.
        int[] keys = {R.id.key_2054, R.id.key_2080, R.id.key_2050, R.id.key_2022};
        int[][][] patterns = {
                {TvModel7Codes.BUTTON_1_TYPE_0, TvModel7Codes.BUTTON_2_TYPE_0, TvModel7Codes.BUTTON_3_TYPE_0, TvModel7Codes.BUTTON_31_TYPE_0},
                {TvModel7Codes.BUTTON_1_TYPE_1, TvModel7Codes.BUTTON_2_TYPE_1, TvModel7Codes.BUTTON_3_TYPE_1, TvModel7Codes.BUTTON_31_TYPE_1},
                {TvModel7Codes.BUTTON_1_TYPE_2, TvModel7Codes.BUTTON_2_TYPE_2, TvModel7Codes.BUTTON_3_TYPE_2, TvModel7Codes.BUTTON_31_TYPE_2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    /** The screen's former premium check is the emitter flag: without it the emitter toast shows. */
    @Test
    public void keysAreGatedOnTheEmitterFlagAndCounted() {
        // key_2039 is the gated key for both this test and the window timer test below, paired
        // with the same network toast string.
        Remotes.checkGates(TITLE, R.id.key_2039, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void aPingThatSucceededOutlastsTheWindowTimer() throws Exception {
        Remotes.checkWindowTimer(TITLE, R.id.key_2039, R.string.no_internet_toast);
    }

    @Test
    public void offlineKey2054ShowsOneToastAndStops() {
        // This uses the type 0 screen. Going offline afterwards must make key_2054 send nothing
        // and raise one toast, which is checked by count rather than by text.
        MainActivity activity = openAs(TITLE, 0);
        Remotes.goOffline();
        press(activity, R.id.key_2054);
        assertEquals(0, sent().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressOnTheFourHeldKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 1);
        // For type 1, the held keys key_2090, key_2089, key_2029 and key_2028 map to buttons 7, 8,
        // 9 and 10.
        for (int key : new int[] {R.id.key_2090, R.id.key_2089, R.id.key_2029, R.id.key_2028}) {
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel7Codes.BUTTON_7_TYPE_1, TvModel7Codes.BUTTON_8_TYPE_1,
                TvModel7Codes.BUTTON_9_TYPE_1, TvModel7Codes.BUTTON_10_TYPE_1);
    }

    @Test
    public void key2053SendsTheCodesOfKey2032() {
        // Pressing both views under type 2 must record BUTTON_15_TYPE_2 twice, so key_2053 reuses
        // key_2032's button instead of having a table of its own.
        MainActivity activity = openAs(TITLE, 2);
        press(activity, R.id.key_2032);
        press(activity, R.id.key_2053);
        assertSentAll(CARRIER, TvModel7Codes.BUTTON_15_TYPE_2, TvModel7Codes.BUTTON_15_TYPE_2);
    }
}
