/*
 * Robolectric tests for the screen titled "Remote control". All patterns here come from
 * TvModel9Codes, and every send is expected at 38028. The tests cover per-type key patterns and
 * the gate and window-timer checks on key_2046. They also cover long presses on four keys under
 * type 1 and key_2053 sending key_2032's codes under type 2.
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

import app.tables2.TvModel9Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragmentTest {
    private static final String TITLE = "Remote control";
    /**
     * Every assertion in this class uses this carrier.
     */
    private static final int CARRIER = 38028;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.key_2054, R.id.key_2080, R.id.key_2011, R.id.btnBackward};
        // Rows are device types 0 to 2; each type shifts the table number by one, for example
        // codeTable001, 002 and 003 for key_2054.
        int[][][] patterns = {
                {TvModel9Codes.codeTable001, TvModel9Codes.codeTable004, TvModel9Codes.codeTable118, TvModel9Codes.codeTable082},
                {TvModel9Codes.codeTable002, TvModel9Codes.codeTable005, TvModel9Codes.codeTable119, TvModel9Codes.codeTable083},
                {TvModel9Codes.codeTable003, TvModel9Codes.codeTable006, TvModel9Codes.codeTable120, TvModel9Codes.codeTable084}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2046, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void aPingThatSucceededOutlastsTheWindowTimer() throws Exception {
        Remotes.checkWindowTimer(TITLE, R.id.key_2046, R.string.no_internet_toast);
    }

    @Test
    public void longPressOnTheChannelAndVolumeKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 1);
        for (int key : new int[] {R.id.key_2090, R.id.key_2089, R.id.key_2029, R.id.key_2028}) {
            // The return value is not checked; the four sends must arrive in this order, with the
            // type 1 tables codeTable020, 023, 026 and 029.
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel9Codes.codeTable020, TvModel9Codes.codeTable023, TvModel9Codes.codeTable026,
                TvModel9Codes.codeTable029);
    }

    @Test
    public void key2053SendsTheCodesOfKey2032() {
        // Under type 2, both presses must send codeTable045.
        MainActivity activity = openAs(TITLE, 2);
        press(activity, R.id.key_2032);
        press(activity, R.id.key_2053);
        assertSentAll(CARRIER, TvModel9Codes.codeTable045, TvModel9Codes.codeTable045);
    }
}
