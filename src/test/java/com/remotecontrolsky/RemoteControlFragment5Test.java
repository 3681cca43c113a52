/*
 * Robolectric tests for "Remote control 5", which mixes box keys with a TV key. The TV key's
 * pattern and carrier depend on the tv_model value stored in preferences. Box keys are expected at
 * 38028 and, unlike the TV key, must send even while offline without a toast. The gate and
 * window-timer checks run on the TV key, key_2055, and a further test walks tv_model from 0 to 11
 * on key_2090.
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

import app.tables.ScriptTables;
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
public class RemoteControlFragment5Test {
    private static final String TITLE = "Remote control 5";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // Box keys at 38028; the TV key at the carrier of the stored tv_model (0: 38380).
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.key_2055};
        // One carrier per key: with tv_model unset, the TV key's 38380 matches MODEL_CARRIERS for
        // model 0.
        int[] carriers = {38028, 38028, 38380};
        // Rows are device types 0 to 2. The third column comes from TvModel0Codes because no
        // tv_model is stored, which the expected model-0 carrier also shows.
        int[][][] patterns = {
                {ScriptTables.smallTable1, ScriptTables.smallTable28, TvModel0Codes.button2131362055Type0},
                {ScriptTables.largeTable1, ScriptTables.largeTable28, TvModel0Codes.button2131362055Type1},
                {ScriptTables.mediumTable1, ScriptTables.mediumTable28, TvModel0Codes.button2131362055Type2}};
        // This overload takes a carrier per key instead of one shared value.
        checkKeys(TITLE, keys, patterns, carriers);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2055, R.string.no_network_warning, R.string.no_emitter_warning);
    }

    @Test
    public void aPingThatSucceededOutlastsTheWindowTimer() throws Exception {
        Remotes.checkWindowTimer(TITLE, R.id.key_2055, R.string.no_network_warning);
    }

    @Test
    public void tvKeySendsTheStoredModelsPatternAtItsCarrier() {
        // Indexed by tv_model, from 0 to 11; the tables differ in naming from model to model, so
        // each entry is listed by hand.
        int[][] patterns = {TvModel0Codes.button2131362090Type0, TvModel1Codes.button2131362090Type0,
                TvModel2Codes.button2131362090Type0, TvModel3Codes.smallTable2, TvModel4Codes.widthTable13,
                TvModel5Codes.tableLowerS, TvModel6Codes.button2131362090Type0, TvModel7Codes.button2131362090Type0,
                TvModel8Codes.button2131362090Type0, TvModel9Codes.codeTable019, TvModel10Codes.shortTable6,
                TvModel11Codes.slotTable16};
        MainActivity activity = open(TITLE);
        for (int model = 0; model < 12; model++) {
            // tv_model is stored as a string. commit writes synchronously, so the next press reads
            // the new value.
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            // Clearing before each press leaves exactly one send to compare, at
            // MODEL_CARRIERS[model]. For example, model 4 must send widthTable13.
            sent().clear();
            press(activity, R.id.key_2090);
            assertSentAll(MODEL_CARRIERS[model], patterns[model]);
        }
    }

    @Test
    public void boxKeysSkipTheNetworkCheck() {
        MainActivity activity = open(TITLE);
        // key_2054 is a box key, so offline it still sends once and no toast appears.
        Remotes.goOffline();
        press(activity, R.id.key_2054);
        assertEquals(1, sent().size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // The long press sends once, with smallTable5 for device type 0.
        assertTrue(activity.findViewById(R.id.key_2029).performLongClick());
        assertEquals(1, sent().size());
        assertArrayEquals(ScriptTables.smallTable5, sent().get(0).pattern);
    }
}
