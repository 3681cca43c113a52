/*
 * Robolectric tests for the "Remote control 2" screen. They check that box keys send IntTables
 * patterns for the stored device type, one at its own 36044 carrier, that keys are gated by the
 * network and emitter checks, and that the model key R.id.key_2080 sends the stored tv_model's
 * pattern at that model's carrier, with a toast for model 3, which has no code. Box keys and the
 * model key still send offline, and a long press sends once. The @After hook stops the ad poll
 * that counted presses start.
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

import app.tables.IntTables;
import app.tables2.TvModel0Codes;
import app.tables2.TvModel1Codes;
import app.tables2.TvModel2Codes;
import app.tables2.TvModel4Codes;
import app.tables2.TvModel5Codes;
import app.tables2.TvModel6Codes;
import app.tables2.TvModel7Codes;
import app.tables2.TvModel8Codes;
import app.tables2.TvModel9Codes;
import app.tables2.TvModel10Codes;
import app.tables2.TvModel11Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragment2Test {
    private static final String TITLE = "Remote control 2";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // R.id.key_2054 at the 36044 written beside it, R.id.key_2011 at the carrier MainActivity passes,
        // the TV key R.id.key_2055 at the carrier of the stored tv_model (0: 38380).
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.key_2055};
        // Each carrier lines up with the key at the same index, so the three keys are sent at
        // three different frequencies.
        int[] carriers = {36044, 38028, 38380};
        // The first index is the device type, 0 to 2, and the second lines up with keys, so device
        // type 1 sends table02, table89 and codeB.
        int[][][] patterns = {
                {IntTables.table01, IntTables.table88, TvModel0Codes.codeA},
                {IntTables.table02, IntTables.table89, TvModel0Codes.codeB},
                {IntTables.table03, IntTables.table90, TvModel0Codes.codeC}};
        checkKeys(TITLE, keys, patterns, carriers);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2055, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void tvKeySendsTheStoredModelsPatternAndModel3GetsAToast() {
        // Index i holds the pattern for tv_model i; the null at index 3 marks the model with no
        // code for this key.
        int[][] patterns = {TvModel0Codes.codeD, TvModel1Codes.codeD, TvModel2Codes.codeD, null,
                TvModel4Codes.widthTable04, TvModel5Codes.tableLowerD, TvModel6Codes.codeD, TvModel7Codes.codeD,
                TvModel8Codes.codeD, TvModel9Codes.codeTable004, TvModel10Codes.shortTable2, TvModel11Codes.slotTable7};
        MainActivity activity = open(TITLE);
        for (int model = 0; model < 12; model++) {
            // The model is stored as a string and committed before the press reads it.
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            sent().clear();
            press(activity, R.id.key_2080);
            // For model 3 nothing is sent and the model_no_code_toast is shown instead of a
            // transmission.
            if (patterns[model] == null) {
                assertEquals(0, sent().size());
                assertEquals(activity.getString(R.string.model_no_code_toast), ShadowToast.getTextOfLatestToast());
            } else {
                assertSentAll(MODEL_CARRIERS[model], patterns[model]);
            }
        }
        // Across all twelve models only model 3 raised a toast, so the total is one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void boxKeysAndTheModelKeySkipTheNetworkCheck() {
        MainActivity activity = open(TITLE);
        // Both presses come after going offline, so two sends and no toast show that neither key
        // waits on the network.
        Remotes.goOffline();
        press(activity, R.id.key_2054);
        press(activity, R.id.key_2080);
        assertEquals(2, sent().size());
        // The model key's send is the second one and uses model 0's codeD with no tv_model stored.
        assertArrayEquals(TvModel0Codes.codeD, sent().get(1).pattern);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // performLongClick returning true means the long press was consumed, and the single
        // pattern sent is TvModel0Codes.codeS.
        assertTrue(activity.findViewById(R.id.key_2090).performLongClick());
        assertEquals(1, sent().size());
        assertArrayEquals(TvModel0Codes.codeS, sent().get(0).pattern);
    }
}
