/*
 * Robolectric tests for "Remote control 4". They check that each listed key sends its pattern at
 * 36044 for each of three device types. They also check that the power key is gated with the
 * send_error and no_emitter_detected messages. The last test checks that a long press on command5
 * sends a single pattern.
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

import app.tables2.TvModel4Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragment4Test {
    private static final String TITLE = "Remote control 4";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // command11 sends the codes of command14.
        int[] keys = {R.id.command_power, R.id.command_volup, R.id.command1, R.id.command11, R.id.command1110};
        // Rows are device types 0 to 2 and columns follow keys by position. So the fourth column
        // (widthTable37 to 39) is what command11 must send.
        int[][][] patterns = {
                {TvModel4Codes.widthTable28, TvModel4Codes.widthTable22, TvModel4Codes.widthTable01,
                        TvModel4Codes.widthTable37, TvModel4Codes.widthTable85},
                {TvModel4Codes.widthTable29, TvModel4Codes.widthTable23, TvModel4Codes.widthTable02,
                        TvModel4Codes.widthTable38, TvModel4Codes.widthTable86},
                {TvModel4Codes.widthTable30, TvModel4Codes.widthTable24, TvModel4Codes.widthTable03,
                        TvModel4Codes.widthTable39, TvModel4Codes.widthTable87}};
        // 36044 is the single carrier expected for all five keys.
        checkKeys(TITLE, keys, patterns, 36044);
    }

    @Test
    public void keysAreGatedAndCounted() {
        // Gate messages on this screen are send_error and no_emitter_detected rather than the
        // connectivity strings used elsewhere.
        Remotes.checkGates(TITLE, R.id.command_power, R.string.send_error, R.string.no_emitter_detected);
    }

    @Test
    public void longPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // performLongClick must report the event handled, and exactly one send with widthTable13
        // must follow.
        assertTrue(activity.findViewById(R.id.command5).performLongClick());
        assertEquals(1, sent().size());
        assertArrayEquals(TvModel4Codes.widthTable13, sent().get(0).pattern);
    }
}
