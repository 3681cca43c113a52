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

import app.tables2.CodeTables;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragmentTest {
    private static final String TITLE = "Remote control";
    private static final int CARRIER = 38028;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.key_2054, R.id.key_2080, R.id.key_2011, R.id.btnBackward};
        int[][][] patterns = {
                {CodeTables.codeTable001, CodeTables.codeTable004, CodeTables.codeTable118, CodeTables.codeTable082},
                {CodeTables.codeTable002, CodeTables.codeTable005, CodeTables.codeTable119, CodeTables.codeTable083},
                {CodeTables.codeTable003, CodeTables.codeTable006, CodeTables.codeTable120, CodeTables.codeTable084}};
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
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, CodeTables.codeTable020, CodeTables.codeTable023, CodeTables.codeTable026,
                CodeTables.codeTable029);
    }

    @Test
    public void key2131362053SendsTheCodesOf2131362032() {
        MainActivity activity = openAs(TITLE, 2);
        press(activity, R.id.key_2032);
        press(activity, R.id.key_2053);
        assertSentAll(CARRIER, CodeTables.codeTable045, CodeTables.codeTable045);
    }
}
