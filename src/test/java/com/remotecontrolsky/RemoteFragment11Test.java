/*
 * Robolectric tests for the "Remote 11" screen that check which TvModel10Codes table each key
 * sends and at which carrier, using the sends recorded by Remotes. Each test opens MainActivity
 * through a Remotes helper, sometimes with a device type. It then drives keys by click or long
 * click and asserts on the recorded sends. JUnit runs the Remotes.stopAdPoll cleanup after every
 * test, including failed ones.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables2.TvModel10Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment11Test {
    private static final String TITLE = "Remote 11";
    /**
     * Carrier given to every send assertion in this class, so all keys here are expected at this
     * one frequency.
     */
    private static final int CARRIER = 38380;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.input_btn, R.id.digit0_btn, R.id.power_btn, R.id.m3_down_btn};
        // The row index is the device type and the column index follows the keys array. For
        // example, row 1, column 2 means power_btn must send mediumTable19.
        int[][][] patterns = {
                {TvModel10Codes.shortTable, TvModel10Codes.shortTable2, TvModel10Codes.shortTable19, TvModel10Codes.shortTable27},
                {TvModel10Codes.mediumTable, TvModel10Codes.mediumTable2, TvModel10Codes.mediumTable19, TvModel10Codes.mediumTable27},
                {TvModel10Codes.longTable, TvModel10Codes.longTable2, TvModel10Codes.longTable19, TvModel10Codes.longTable27}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.mute_btn, R.string.pd_network_error, R.string.no_emitter);
    }

    @Test
    public void aPingThatSucceededOutlastsTheWindowTimer() throws Exception {
        Remotes.checkWindowTimer(TITLE, R.id.mute_btn, R.string.pd_network_error);
    }

    @Test
    public void longPressOnDigits4To7SendsOnce() {
        MainActivity activity = openAs(TITLE, 1);
        // Device type 1 selects the medium tables. Long-clicking digit4 through digit7 must send
        // mediumTable6 through mediumTable9, an offset of two, once per long press and in this
        // order.
        for (int key : new int[] {R.id.digit4_btn, R.id.digit5_btn, R.id.digit6_btn, R.id.digit7_btn}) {
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel10Codes.mediumTable6, TvModel10Codes.mediumTable7, TvModel10Codes.mediumTable8,
                TvModel10Codes.mediumTable9);
    }

    @Test
    public void bothChannelUpKeysSendTable14() {
        // Device type 2 selects the long tables, and both channel-up views must send the same
        // longTable14 pattern.
        MainActivity activity = openAs(TITLE, 2);
        press(activity, R.id.chup_btn);
        press(activity, R.id.chup2_btn);
        assertSentAll(CARRIER, TvModel10Codes.longTable14, TvModel10Codes.longTable14);
    }
}
