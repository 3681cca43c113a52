package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables2.TimingTables;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment11Test {
    private static final int CARRIER = 38380;
    private MainActivity activity;

    @After
    public void stopAdPoll() {
        if (activity != null) {
            activity.cancelAdPoll();
        }
    }

    private void openAs(int deviceType) {
        stopAdPoll();
        Remotes.prefs().edit().putString("device_type", String.valueOf(deviceType)).commit();
        activity = open("Remote 11");
        sent().clear();
    }

    private static void assertSent(int[]... patterns) {
        assertEquals(patterns.length, sent().size());
        for (int i = 0; i < patterns.length; i++) {
            assertEquals(CARRIER, sent().get(i).carrierHz);
            assertArrayEquals(patterns[i], sent().get(i).pattern);
        }
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.input_btn, R.id.digit0_btn, R.id.power_btn, R.id.m3_down_btn};
        int[][][] patterns = {
                {TimingTables.shortTable, TimingTables.shortTable2, TimingTables.shortTable19, TimingTables.shortTable27},
                {TimingTables.mediumTable, TimingTables.mediumTable2, TimingTables.mediumTable19, TimingTables.mediumTable27},
                {TimingTables.longTable, TimingTables.longTable2, TimingTables.longTable19, TimingTables.longTable27}};
        for (int type = 0; type < 3; type++) {
            openAs(type);
            for (int key : keys) {
                press(activity, key);
            }
            assertSent(patterns[type]);
        }
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates("Remote 11", R.id.mute_btn, R.string.pd_network_error, R.string.no_emitter);
    }

    @Test
    public void longPressOnDigits4To7SendsOnce() {
        openAs(1);
        for (int key : new int[] {R.id.digit4_btn, R.id.digit5_btn, R.id.digit6_btn, R.id.digit7_btn}) {
            activity.findViewById(key).performLongClick();
        }
        assertSent(TimingTables.mediumTable6, TimingTables.mediumTable7, TimingTables.mediumTable8, TimingTables.mediumTable9);
    }

    @Test
    public void bothChannelUpKeysSendTable14() {
        openAs(2);
        press(activity, R.id.chup_btn);
        press(activity, R.id.chup2_btn);
        assertSent(TimingTables.longTable14, TimingTables.longTable14);
    }
}
