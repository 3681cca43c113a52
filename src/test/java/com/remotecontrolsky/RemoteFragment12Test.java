/*
 * Robolectric tests for the "Remote 12" screen against TvModel8Codes. They cover the pattern and
 * carrier of each key across three device types, the network and emitter gates, the power key
 * while offline, and single sends on long press. Table names end in the device type digit, so
 * power0, power1 and power2 are the same key for types 0, 1 and 2.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertEquals;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.tables2.TvModel8Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment12Test {
    private static final String TITLE = "Remote 12";
    private static final int CARRIER = 38028;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        // The column order of each patterns row must follow this array, and the row index is the
        // device type passed to the screen.
        int[] keys = {R.id.imgBtnPower, R.id.imgBtnTv, R.id.btnFive, R.id.btnAudio, R.id.btnMinusPoint};
        int[][][] patterns = {
                {TvModel8Codes.power0, TvModel8Codes.tv0, TvModel8Codes.five0, TvModel8Codes.audio0, TvModel8Codes.minusPoint0},
                {TvModel8Codes.power1, TvModel8Codes.tv1, TvModel8Codes.five1, TvModel8Codes.audio1, TvModel8Codes.minusPoint1},
                {TvModel8Codes.power2, TvModel8Codes.tv2, TvModel8Codes.five2, TvModel8Codes.audio2, TvModel8Codes.minusPoint2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        // The gate here reports R.string.restriction_available in the argument position where
        // other screens pass a network error string.
        Remotes.checkGates(TITLE, R.id.btnMute, R.string.restriction_available, R.string.emitter_toast);
    }

    @Test
    public void offlinePowerShowsOneToastAndStops() {
        MainActivity activity = openAs(TITLE, 0);
        // Going offline after the screen opens means the power press must be refused: nothing is
        // recorded and exactly one toast is counted.
        Remotes.goOffline();
        press(activity, R.id.imgBtnPower);
        assertEquals(0, sent().size());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressOnVolumeAndChannelKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 1);
        // Each key is long-clicked once and must yield its type 1 table once, in this order. A
        // held key that repeated would break the ordered check.
        for (int key : new int[] {R.id.imgBtnVolUp, R.id.imgBtnVolDown, R.id.imgBtnChUp, R.id.imgBtnChDown}) {
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel8Codes.volUp1, TvModel8Codes.volDown1, TvModel8Codes.chUp1,
                TvModel8Codes.chDown1);
    }
}
