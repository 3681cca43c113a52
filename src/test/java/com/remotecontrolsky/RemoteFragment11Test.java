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

import app.tables2.TimingTables;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment11Test {
    private static final String TITLE = "Remote 11";
    private static final int CARRIER = 38380;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.input_btn, R.id.digit0_btn, R.id.power_btn, R.id.m3_down_btn};
        int[][][] patterns = {
                {TimingTables.shortTable, TimingTables.shortTable2, TimingTables.shortTable19, TimingTables.shortTable27},
                {TimingTables.mediumTable, TimingTables.mediumTable2, TimingTables.mediumTable19, TimingTables.mediumTable27},
                {TimingTables.longTable, TimingTables.longTable2, TimingTables.longTable19, TimingTables.longTable27}};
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
        for (int key : new int[] {R.id.digit4_btn, R.id.digit5_btn, R.id.digit6_btn, R.id.digit7_btn}) {
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TimingTables.mediumTable6, TimingTables.mediumTable7, TimingTables.mediumTable8,
                TimingTables.mediumTable9);
    }

    @Test
    public void bothChannelUpKeysSendTable14() {
        MainActivity activity = openAs(TITLE, 2);
        press(activity, R.id.chup_btn);
        press(activity, R.id.chup2_btn);
        assertSentAll(CARRIER, TimingTables.longTable14, TimingTables.longTable14);
    }
}
