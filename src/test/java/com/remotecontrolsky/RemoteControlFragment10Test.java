/*
 * Robolectric tests for the "Remote control 10" screen at 38380 Hz: each key sends the
 * TvModel5Codes pattern for the stored device type, keys are gated by the network and emitter
 * checks, and a long press on R.id.key_2029 sends one pattern. The @After hook stops the ad poll
 * that counted presses start.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables2.TvModel5Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragment10Test {
    private static final String TITLE = "Remote control 10";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // R.id.key_2053 sends the codes of R.id.key_2032.
        int[] keys = {R.id.key_2054, R.id.key_2090, R.id.key_2011, R.id.key_2053};
        // Rows are device types 0 to 2, and columns line up with keys; the last column uses the
        // button2032 patterns because R.id.key_2053 sends that key's codes.
        int[][][] patterns = {
                {TvModel5Codes.button2054Device0, TvModel5Codes.button2090Device0, TvModel5Codes.button2011Device0,
                        TvModel5Codes.button2032Device0},
                {TvModel5Codes.button2054Device1, TvModel5Codes.button2090Device1, TvModel5Codes.button2011Device1,
                        TvModel5Codes.button2032Device1},
                {TvModel5Codes.button2054Device2, TvModel5Codes.button2090Device2, TvModel5Codes.button2011Device2,
                        TvModel5Codes.button2032Device2}};
        // One carrier for every key, the 38380 that MainActivity passes for item 11.
        checkKeys(TITLE, keys, patterns, 38380);
    }

    @Test
    public void keysAreGatedAndCounted() {
        // The string ids are this screen's offline and no-emitter toasts, the same ones "Control
        // 2" uses.
        Remotes.checkGates(TITLE, R.id.key_2054, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void longPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // performLongClick returning true means the long press was consumed, and the single
        // pattern sent is the device type 0 code for key 2029.
        assertTrue(activity.findViewById(R.id.key_2029).performLongClick());
        assertEquals(1, sent().size());
        assertArrayEquals(TvModel5Codes.button2029Device0, sent().get(0).pattern);
    }
}
