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

import app.tables2.TvModel1Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment2Test {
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
        activity = open("Remote 2");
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
        int[] keys = {2131362054, 2131362090, 2131362011, 2131362065};
        int[][][] patterns = {
                {TvModel1Codes.key1Device0, TvModel1Codes.key6Device0, TvModel1Codes.key29Device0, TvModel1Codes.key30Device0},
                {TvModel1Codes.key1Device1, TvModel1Codes.key6Device1, TvModel1Codes.key29Device1, TvModel1Codes.key30Device1},
                {TvModel1Codes.key1Device2, TvModel1Codes.key6Device2, TvModel1Codes.key29Device2, TvModel1Codes.key30Device2}};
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
        Remotes.checkGates("Remote 2", 2131362033, 2131951958, 2131952132);
    }

    @Test
    public void longPressOnTheFourHeldKeysSendsOnce() {
        openAs(1);
        for (int key : new int[] {2131362090, 2131362089, 2131362029, 2131362028}) {
            activity.findViewById(key).performLongClick();
        }
        assertSent(TvModel1Codes.key6Device1, TvModel1Codes.key7Device1, TvModel1Codes.key8Device1, TvModel1Codes.key9Device1);
    }

    @Test
    public void bothKey14ViewsSendTheKey14Codes() {
        openAs(2);
        press(activity, 2131362032);
        press(activity, 2131362053);
        assertSent(TvModel1Codes.key14Device2, TvModel1Codes.key14Device2);
    }
}
