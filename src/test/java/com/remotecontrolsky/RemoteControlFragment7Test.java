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
    private static final int CARRIER = 39857;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {2131362054, 2131362011, 2131362090, 2131362083};
        int[][][] patterns = {
                {TvModel2Codes.KEY_2131362054_0, TvModel2Codes.KEY_2131362011_0, TvModel2Codes.KEY_2131362090_0, TvModel2Codes.KEY_2131362083_0},
                {TvModel2Codes.KEY_2131362054_1, TvModel2Codes.KEY_2131362011_1, TvModel2Codes.KEY_2131362090_1, TvModel2Codes.KEY_2131362083_1},
                {TvModel2Codes.KEY_2131362054_2, TvModel2Codes.KEY_2131362011_2, TvModel2Codes.KEY_2131362090_2, TvModel2Codes.KEY_2131362083_2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, 2131362054, 2131951958, 2131952132);
    }

    @Test
    public void keysWithoutNetworkCheckSendOffline() {
        MainActivity activity = openAs(TITLE, 1);
        Remotes.goOffline();
        int[] keys = {2131362026, R.id.btnForward, 2131362038, 2131362059, 2131362061, 2131362066, 2131362068,
                2131362071, 2131362081, 2131362091};
        for (int key : keys) {
            press(activity, key);
        }
        assertSentAll(CARRIER, TvModel2Codes.KEY_2131362026_1, TvModel2Codes.KEY_FORWARD_1,
                TvModel2Codes.KEY_2131362038_1, TvModel2Codes.KEY_2131362059_1, TvModel2Codes.KEY_2131362061_1,
                TvModel2Codes.KEY_2131362066_1, TvModel2Codes.KEY_2131362068_1, TvModel2Codes.KEY_2131362071_1,
                TvModel2Codes.KEY_2131362081_1, TvModel2Codes.KEY_2131362091_1);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void longPressOnTheFourHeldKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 0);
        for (int key : new int[] {2131362090, 2131362089, 2131362029, 2131362028}) {
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel2Codes.KEY_2131362090_0, TvModel2Codes.KEY_2131362089_0,
                TvModel2Codes.KEY_2131362029_0, TvModel2Codes.KEY_2131362028_0);
    }

    @Test
    public void key2131362053SendsTheCodesOf2131362032() {
        MainActivity activity = openAs(TITLE, 2);
        press(activity, 2131362032);
        press(activity, 2131362053);
        assertSentAll(CARRIER, TvModel2Codes.KEY_2131362032_2, TvModel2Codes.KEY_2131362032_2);
    }
}
