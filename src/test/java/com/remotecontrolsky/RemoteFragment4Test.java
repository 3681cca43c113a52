/*
 * Robolectric tests for the "Remote 4" screen, which mixes box keys sent from CodecTables at 38028
 * with TV keys. A TV key sends from the TvModelNCodes class matching the "tv_model" preference, at
 * that model's entry in MODEL_CARRIERS. The TV key test walks all three device types and all
 * twelve models, rewriting the preference before each press, so it relies on the screen reading
 * the preference at press time. Box keys are also checked while offline, and two image keys on
 * long press.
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

import app.tables.CodecTables;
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
public class RemoteFragment4Test {
    private static final String TITLE = "Remote 4";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void boxKeysSendTheirPatternForTheDeviceType() {
        // Row 0 uses short, row 1 long and row 2 wide code tables, and each row's columns follow
        // this key order.
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.btnBackward, R.id.key_2049, R.id.key_2077};
        int[][][] patterns = {
                {CodecTables.shortCodeTable01, CodecTables.shortCodeTable115, CodecTables.shortCodeTable82,
                        CodecTables.shortCodeTable118, CodecTables.shortCodeTable10},
                {CodecTables.longCodeTable02, CodecTables.longCodeTable116, CodecTables.longCodeTable83,
                        CodecTables.longCodeTable119, CodecTables.longCodeTable11},
                {CodecTables.wideCodeTable03, CodecTables.wideCodeTable117, CodecTables.wideCodeTable84,
                        CodecTables.wideCodeTable120, CodecTables.wideCodeTable12}};
        checkKeys(TITLE, keys, patterns, 38028);
    }

    @Test
    public void tvKeysAreGatedAndCounted() {
        // key_2048 is the TV-side key whose sends go through the network and emitter gates.
        Remotes.checkGates(TITLE, R.id.key_2048, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void tvKeySendsTheStoredModelsTableAtItsCarrier() {
        // Indexed as patterns[type][model]. For example, type 1 with model 3 expects
        // TvModel3Codes.wideTable1, because each model class names its tables differently.
        int[][][] patterns = {
                {TvModel0Codes.codeTable001, TvModel1Codes.codeTable001, TvModel2Codes.codeTable001,
                        TvModel3Codes.smallTable1, TvModel4Codes.widthTable01, TvModel5Codes.tableLowerA,
                        TvModel6Codes.codeTable001, TvModel7Codes.codeTable001, TvModel8Codes.codeTable001,
                        TvModel9Codes.codeTable001, TvModel10Codes.shortTable1, TvModel11Codes.slotTable1},
                {TvModel0Codes.codeTable002, TvModel1Codes.codeTable002, TvModel2Codes.codeTable002,
                        TvModel3Codes.wideTable1, TvModel4Codes.widthTable02, TvModel5Codes.tableLowerB,
                        TvModel6Codes.codeTable002, TvModel7Codes.codeTable002, TvModel8Codes.codeTable002,
                        TvModel9Codes.codeTable002, TvModel10Codes.mediumTable1, TvModel11Codes.slotTable2},
                {TvModel0Codes.codeTable003, TvModel1Codes.codeTable003, TvModel2Codes.codeTable003,
                        TvModel3Codes.narrowTable1, TvModel4Codes.widthTable03, TvModel5Codes.tableLowerC,
                        TvModel6Codes.codeTable003, TvModel7Codes.codeTable003, TvModel8Codes.codeTable003,
                        TvModel9Codes.codeTable003, TvModel10Codes.longTable1, TvModel11Codes.slotTable3}};
        for (int type = 0; type < 3; type++) {
            // The size check assumes each openAs starts with an empty send log, since the expected
            // count restarts at one for every type.
            MainActivity activity = openAs(TITLE, type);
            for (int model = 0; model < 12; model++) {
                // commit() writes the preference synchronously, so the press that follows already
                // sees the new model.
                Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
                press(activity, R.id.key_2055);
                // There is one send per press. After model 5 the log holds six entries, and entry
                // 5 must be that model's table at MODEL_CARRIERS[5].
                assertEquals(model + 1, sent().size());
                assertSent(model, MODEL_CARRIERS[model], patterns[type][model]);
            }
        }
    }

    @Test
    public void boxKeysSendWhileOffline() {
        MainActivity activity = open(TITLE);
        // Offline is set after the screen opens, and key_2091 still sends, so box keys skip the
        // network gate.
        goOffline();
        press(activity, R.id.key_2091);
        assertEquals(1, sent().size());
        // Opening without a device type yields the row-0 short tables here.
        assertSent(0, 38028, CodecTables.shortCodeTable58);
    }

    @Test
    public void longPressOnTheImageKeysSendsTheirPattern() {
        MainActivity activity = open(TITLE);
        activity.findViewById(R.id.key_2089).performLongClick();
        activity.findViewById(R.id.key_2029).performLongClick();
        // Sends are counted only after Remotes.idle(). The two long presses then give a TV table
        // at 38380 followed by a box table at 38028.
        Remotes.idle();
        assertEquals(2, sent().size());
        assertSent(0, 38380, TvModel0Codes.codeTable022);
        assertSent(1, 38028, CodecTables.shortCodeTable22);
    }
}
