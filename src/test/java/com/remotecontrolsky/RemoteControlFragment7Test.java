/*
 * Robolectric tests for "Remote control 7". Every send on this screen is expected at the one
 * carrier 39857, with patterns taken from TvModel2Codes and chosen by device type. The tests cover
 * per-type key patterns and the gate on key_2054. They also check a set of ten keys that send
 * offline without any toast, long presses on four keys, and key_2053 reusing key_2032's codes.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;
import static org.junit.Assert.assertNull;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.tables2.TvModel2Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragment7Test {
    private static final String TITLE = "Remote control 7";
    /**
     * Every assertion in this class uses this carrier.
     */
    private static final int CARRIER = 39857;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.key_2090, R.id.key_2083};
        // Rows are device types 0 to 2; the suffix _0, _1 or _2 on each constant matches the row.
        int[][][] patterns = {
                {TvModel2Codes.KEY_2131362054_0, TvModel2Codes.KEY_2131362011_0, TvModel2Codes.KEY_2131362090_0, TvModel2Codes.KEY_2131362083_0},
                {TvModel2Codes.KEY_2131362054_1, TvModel2Codes.KEY_2131362011_1, TvModel2Codes.KEY_2131362090_1, TvModel2Codes.KEY_2131362083_1},
                {TvModel2Codes.KEY_2131362054_2, TvModel2Codes.KEY_2131362011_2, TvModel2Codes.KEY_2131362090_2, TvModel2Codes.KEY_2131362083_2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2054, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void keysWithoutNetworkCheckSendOffline() {
        // Opened as type 1, so each key below must send its _1 pattern.
        MainActivity activity = openAs(TITLE, 1);
        Remotes.goOffline();
        int[] keys = {R.id.key_2026, R.id.btnForward, R.id.key_2038, R.id.key_2059, R.id.key_2061, R.id.key_2066, R.id.key_2068,
                R.id.key_2071, R.id.key_2081, R.id.key_2091};
        for (int key : keys) {
            press(activity, key);
        }
        // All ten sends, in press order, with no toast at all while offline.
        assertSentAll(CARRIER, TvModel2Codes.KEY_2131362026_1, TvModel2Codes.KEY_FORWARD_1,
                TvModel2Codes.KEY_2131362038_1, TvModel2Codes.KEY_2131362059_1, TvModel2Codes.KEY_2131362061_1,
                TvModel2Codes.KEY_2131362066_1, TvModel2Codes.KEY_2131362068_1, TvModel2Codes.KEY_2131362071_1,
                TvModel2Codes.KEY_2131362081_1, TvModel2Codes.KEY_2131362091_1);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void longPressOnTheFourHeldKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 0);
        for (int key : new int[] {R.id.key_2090, R.id.key_2089, R.id.key_2029, R.id.key_2028}) {
            // The return value of performLongClick is not checked here; only the four sends and
            // their order are.
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel2Codes.KEY_2131362090_0, TvModel2Codes.KEY_2131362089_0,
                TvModel2Codes.KEY_2131362029_0, TvModel2Codes.KEY_2131362028_0);
    }

    @Test
    public void key2053SendsTheCodesOfKey2032() {
        // Under type 2, both presses must send KEY_2131362032_2, which shows key_2053 carries the
        // same codes as key_2032.
        MainActivity activity = openAs(TITLE, 2);
        press(activity, R.id.key_2032);
        press(activity, R.id.key_2053);
        assertSentAll(CARRIER, TvModel2Codes.KEY_2131362032_2, TvModel2Codes.KEY_2131362032_2);
    }
}
