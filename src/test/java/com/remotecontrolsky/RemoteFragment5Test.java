/*
 * Robolectric tests for the "Remote 5" screen. Box keys send LookupTables patterns at 38028, and
 * key_2055 sends from the TvModelNCodes class picked by the stored "tv_model" string, at
 * MODEL_CARRIERS for that model. The tests check patterns per device type, the gate on key_2055,
 * every model for every type, box keys while offline, and two long presses. Each preference change
 * is committed before the press so that the screen reads the new model.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.MODEL_CARRIERS;
import static com.remotecontrolsky.Remotes.assertSent;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.goOffline;
import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertEquals;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables.LookupTables;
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
public class RemoteFragment5Test {
    private static final String TITLE = "Remote 5";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void boxKeysSendTheirPatternForTheDeviceType() {
        // LookupTables names end in the device type, so column 3 expects blurayType0, blurayType1
        // or blurayType2 for key_2080, depending on the row.
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.btnForward, R.id.key_2080, R.id.key_2045};
        int[][][] patterns = {
                {LookupTables.powerType0, LookupTables.digit0Type0, LookupTables.forwardType0, LookupTables.blurayType0,
                        LookupTables.liveType0},
                {LookupTables.powerType1, LookupTables.digit0Type1, LookupTables.forwardType1, LookupTables.blurayType1,
                        LookupTables.liveType1},
                {LookupTables.powerType2, LookupTables.digit0Type2, LookupTables.forwardType2, LookupTables.blurayType2,
                        LookupTables.liveType2}};
        checkKeys(TITLE, keys, patterns, 38028);
    }

    @Test
    public void tvKeyIsGatedAndCounted() {
        // Only the TV key goes through the gate check here; the offline test shows that box keys
        // are ungated.
        Remotes.checkGates(TITLE, R.id.key_2055, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void tvKeySendsTheStoredModelsTableAtItsCarrier() {
        // Models 0 to 2 and 6 to 8 share the typeN names, while models 3, 4, 5, 9, 10 and 11 use
        // their own table names. For example, type 2 with model 10 expects
        // TvModel10Codes.longTable1.
        int[][][] patterns = {
                {TvModel0Codes.type0, TvModel1Codes.type0, TvModel2Codes.type0, TvModel3Codes.smallTable1,
                        TvModel4Codes.widthTable01, TvModel5Codes.tableLowerA, TvModel6Codes.type0, TvModel7Codes.type0,
                        TvModel8Codes.type0, TvModel9Codes.codeTable001, TvModel10Codes.shortTable1, TvModel11Codes.slotTable1},
                {TvModel0Codes.type1, TvModel1Codes.type1, TvModel2Codes.type1, TvModel3Codes.wideTable1,
                        TvModel4Codes.widthTable02, TvModel5Codes.tableLowerB, TvModel6Codes.type1, TvModel7Codes.type1,
                        TvModel8Codes.type1, TvModel9Codes.codeTable002, TvModel10Codes.mediumTable1, TvModel11Codes.slotTable2},
                {TvModel0Codes.type2, TvModel1Codes.type2, TvModel2Codes.type2, TvModel3Codes.narrowTable1,
                        TvModel4Codes.widthTable03, TvModel5Codes.tableLowerC, TvModel6Codes.type2, TvModel7Codes.type2,
                        TvModel8Codes.type2, TvModel9Codes.codeTable003, TvModel10Codes.longTable1, TvModel11Codes.slotTable3}};
        for (int type = 0; type < 3; type++) {
            // Each openAs must start a fresh send log, since the expected size counts again from
            // one for every type.
            MainActivity activity = openAs(TITLE, type);
            for (int model = 0; model < 12; model++) {
                Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
                press(activity, R.id.key_2055);
                // With model 11 the log holds twelve sends, and index 11 is checked at
                // MODEL_CARRIERS[11].
                assertEquals(model + 1, sent().size());
                assertSent(model, MODEL_CARRIERS[model], patterns[type][model]);
            }
        }
    }

    @Test
    public void boxKeysSendWhileOffline() {
        MainActivity activity = open(TITLE);
        // After going offline, key_2048 still sends favoritesType0 at 38028, so it is a box key
        // with no network check.
        goOffline();
        press(activity, R.id.key_2048);
        assertEquals(1, sent().size());
        assertSent(0, 38028, LookupTables.favoritesType0);
    }

    @Test
    public void longPressOnTheImageKeysSendsTheirPattern() {
        MainActivity activity = open(TITLE);
        activity.findViewById(R.id.key_2090).performLongClick();
        activity.findViewById(R.id.key_2029).performLongClick();
        // Sends are counted after Remotes.idle(). Both long-pressed keys here are box keys, so
        // both sends are at 38028.
        Remotes.idle();
        assertEquals(2, sent().size());
        assertSent(0, 38028, LookupTables.keyAType0);
        assertSent(1, 38028, LookupTables.cancelType0);
    }
}
