/*
 * Robolectric tests for the "Control 2" screen. They check that each key sends the pattern for the
 * stored device type at its carrier, that keys are gated by the network and emitter checks with
 * this screen's toasts, that the TV key follows the stored tv_model with that model's carrier from
 * MODEL_CARRIERS, that box keys still send offline, and that a long press sends one pattern. The
 * @After hook stops the ad poll that counted presses start.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.MODEL_CARRIERS;
import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.tables.DataTables;
import app.tables2.TvModel0Codes;
import app.tables2.TvModel1Codes;
import app.tables2.TvModel2Codes;
import app.tables2.TvModel3Codes;
import app.tables2.TvModel4Codes;
import app.tables2.TvModel5Codes;
import app.tables2.TvModel6Codes;
import app.tables2.TvModel7Codes;
import app.tables2.TvModel8Codes;
import app.tables2.TvModel9Codes;
import app.tables2.TvModel10Codes;
import app.tables2.TvModel11Codes;

@RunWith(RobolectricTestRunner.class)
public class ControlFragment2Test {
    private static final String TITLE = "Control 2";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // Box keys at 38028; the TV key R.id.key_2055 at the carrier of the stored tv_model (0: 38380).
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.btnForward, R.id.key_2055};
        // Each carrier lines up with the key at the same index, so the TV key is the only one not
        // at 38028.
        int[] carriers = {38028, 38028, 38028, 38380};
        // The first index is the device type, 0 to 2, and the second lines up with keys, so row 1
        // holds the highTable patterns for device type 1.
        int[][][] patterns = {
                {DataTables.lowTable1, DataTables.lowTable40, DataTables.lowTable30, TvModel0Codes.code1},
                {DataTables.highTable1, DataTables.highTable40, DataTables.highTable30, TvModel0Codes.code2},
                {DataTables.altTable1, DataTables.altTable40, DataTables.altTable30, TvModel0Codes.code3}};
        checkKeys(TITLE, keys, patterns, carriers);
    }

    @Test
    public void keysAreGatedAndCounted() {
        // The given key stands in for the screen, and the two string ids are the toasts this
        // screen shows when offline and when no emitter is found.
        Remotes.checkGates(TITLE, R.id.key_2055, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void tvKeySendsTheStoredModelsPatternAtItsCarrier() {
        // Index i holds the pattern for tv_model i; the tables name their codes differently, so
        // each entry is picked one by one.
        int[][] patterns = {TvModel0Codes.code19, TvModel1Codes.code16, TvModel2Codes.code16, TvModel3Codes.smallTable2,
                TvModel4Codes.widthTable13, TvModel5Codes.tableLowerS, TvModel6Codes.code13, TvModel7Codes.code19,
                TvModel8Codes.code16, TvModel9Codes.codeTable019, TvModel10Codes.shortTable6, TvModel11Codes.slotTable16};
        MainActivity activity = open(TITLE);
        for (int model = 0; model < 12; model++) {
            // The model is stored as a string, matching how preferences hold it, and commit writes
            // it before the press reads it.
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            // Clearing before each press lets assertSentAll see only that one press's
            // transmission.
            sent().clear();
            press(activity, R.id.key_2090);
            // Each model is checked at its own carrier, for example model 0 at 38380.
            assertSentAll(MODEL_CARRIERS[model], patterns[model]);
        }
    }

    @Test
    public void boxKeysSkipTheNetworkCheck() {
        MainActivity activity = open(TITLE);
        // The box key is pressed after going offline, and one send with no toast shows the network
        // check is skipped.
        Remotes.goOffline();
        press(activity, R.id.key_2054);
        assertEquals(1, sent().size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // performLongClick returning true means the long press was consumed, and only one pattern,
        // lowTable8 for the default device type 0, is sent.
        assertTrue(activity.findViewById(R.id.key_2029).performLongClick());
        assertEquals(1, sent().size());
        assertArrayEquals(DataTables.lowTable8, sent().get(0).pattern);
    }
}
