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
        int[] keys = {2131362054, 2131362090, 2131362011, 2131362065};
        int[][][] patterns = {
                {TvModel1Codes.key1Device0, TvModel1Codes.key6Device0, TvModel1Codes.key29Device0, TvModel1Codes.key30Device0},
                {TvModel1Codes.key1Device1, TvModel1Codes.key6Device1, TvModel1Codes.key29Device1, TvModel1Codes.key30Device1},
                {TvModel1Codes.key1Device2, TvModel1Codes.key6Device2, TvModel1Codes.key29Device2, TvModel1Codes.key30Device2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, 2131362033, 2131951958, 2131952132);
    }

    @Test
    public void longPressOnTheFourHeldKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 1);
        for (int key : new int[] {2131362090, 2131362089, 2131362029, 2131362028}) {
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel1Codes.key6Device1, TvModel1Codes.key7Device1, TvModel1Codes.key8Device1,
                TvModel1Codes.key9Device1);
    }

    @Test
    public void bothKey14ViewsSendTheKey14Codes() {
        MainActivity activity = openAs(TITLE, 2);
        press(activity, 2131362032);
        press(activity, 2131362053);
        assertSentAll(CARRIER, TvModel1Codes.key14Device2, TvModel1Codes.key14Device2);
    }
}
