/*
 * Robolectric tests for the "Remote 2" screen against TvModel1Codes, where each keyNDeviceM name
 * pairs a key number with a device type. The tests check that view ids map to the right key number
 * for each type at carrier 38380. They also cover gating, single sends on long press, and two
 * views that share one code.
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

import app.tables2.TvModel1Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment2Test {
    private static final String TITLE = "Remote 2";
    private static final int CARRIER = 38380;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        // Mapping under test: key_2054 sends key1, key_2090 key6, key_2011 key29 and key_2065
        // key30, with the device number taken from the row.
        int[] keys = {R.id.key_2054, R.id.key_2090, R.id.key_2011, R.id.key_2065};
        int[][][] patterns = {
                {TvModel1Codes.key1Device0, TvModel1Codes.key6Device0, TvModel1Codes.key29Device0, TvModel1Codes.key30Device0},
                {TvModel1Codes.key1Device1, TvModel1Codes.key6Device1, TvModel1Codes.key29Device1, TvModel1Codes.key30Device1},
                {TvModel1Codes.key1Device2, TvModel1Codes.key6Device2, TvModel1Codes.key29Device2, TvModel1Codes.key30Device2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2033, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void longPressOnTheFourHeldKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 1);
        // For device type 1 these four held keys must map to key6 through key9, one send each in
        // this order.
        for (int key : new int[] {R.id.key_2090, R.id.key_2089, R.id.key_2029, R.id.key_2028}) {
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel1Codes.key6Device1, TvModel1Codes.key7Device1, TvModel1Codes.key8Device1,
                TvModel1Codes.key9Device1);
    }

    @Test
    public void bothKey14ViewsSendTheKey14Codes() {
        MainActivity activity = openAs(TITLE, 2);
        // Two distinct view ids, key_2032 and key_2053, must send the identical key14Device2
        // pattern twice in a row.
        press(activity, R.id.key_2032);
        press(activity, R.id.key_2053);
        assertSentAll(CARRIER, TvModel1Codes.key14Device2, TvModel1Codes.key14Device2);
    }
}
