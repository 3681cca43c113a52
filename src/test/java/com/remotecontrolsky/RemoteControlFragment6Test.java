/*
 * Robolectric tests for "Remote control 6". For each device type, five keys are pressed in order
 * and the whole run of sends is compared at once: four box keys at 38028 and the TV key at 38380.
 * The TV key is also walked through all twelve stored tv_model values. The four colour keys are
 * checked on long press.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.MODEL_CARRIERS;
import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;
import static org.junit.Assert.assertTrue;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables.LookupTables2;
import app.tables2.TvModel0Codes;
import app.tables2.TvModel10Codes;
import app.tables2.TvModel11Codes;
import app.tables2.TvModel1Codes;
import app.tables2.TvModel2Codes;
import app.tables2.TvModel3Codes;
import app.tables2.TvModel4Codes;
import app.tables2.TvModel5Codes;
import app.tables2.TvModel6Codes;
import app.tables2.TvModel7Codes;
import app.tables2.TvModel8Codes;
import app.tables2.TvModel9Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlFragment6Test {
    private static final String TITLE = "Remote control 6";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.btnForward, R.id.btnBackward, R.id.key_2055};
        // Rows are device types and columns follow keys by position. The last column is the TV
        // key's pattern for tv_model 0.
        int[][][] patterns = {
                {LookupTables2.lookupTable01, LookupTables2.lookupTable91, LookupTables2.lookupTable103,
                        LookupTables2.lookupTable106, TvModel0Codes.variantA},
                {LookupTables2.lookupTable02, LookupTables2.lookupTable92, LookupTables2.lookupTable104,
                        LookupTables2.lookupTable107, TvModel0Codes.variantB},
                {LookupTables2.lookupTable03, LookupTables2.lookupTable93, LookupTables2.lookupTable105,
                        LookupTables2.lookupTable108, TvModel0Codes.variantC}};
        for (int type = 0; type < 3; type++) {
            // The activity is reopened for each type so that the type applies to every press that
            // follows.
            MainActivity activity = openAs(TITLE, type);
            for (int key : keys) {
                press(activity, key);
            }
            // The carrier array gives one value per expected send, in press order; only the TV
            // key, the fifth, goes out at 38380.
            assertSentAll(new int[] {38028, 38028, 38028, 38028, 38380}, patterns[type]);
        }
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2055, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void tvKeySendsTheStoredTvModelsTable() {
        // Type 1 selects the variantB table of each model.
        MainActivity activity = openAs(TITLE, 1);
        for (int model = 0; model < 12; model++) {
            // Sends are not cleared between presses, so the check below covers all twelve in
            // order. MODEL_CARRIERS supplies one carrier per send, by model index.
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            press(activity, R.id.key_2055);
        }
        assertSentAll(MODEL_CARRIERS, TvModel0Codes.variantB, TvModel1Codes.variantB, TvModel2Codes.variantB,
                TvModel3Codes.variantB, TvModel4Codes.variantB, TvModel5Codes.variantB, TvModel6Codes.variantB,
                TvModel7Codes.variantB, TvModel8Codes.variantB, TvModel9Codes.variantB, TvModel10Codes.variantB,
                TvModel11Codes.variantB);
    }

    @Test
    public void colourKeysSendOnLongPress() {
        MainActivity activity = open(TITLE);
        // Each long press must be handled. The four sends must arrive in this order, all at 38028,
        // with lookupTable16, 19, 22 and 25 for type 0.
        for (int key : new int[] {R.id.key_2090, R.id.key_2089, R.id.key_2029, R.id.key_2028}) {
            assertTrue(activity.findViewById(key).performLongClick());
        }
        assertSentAll(38028, LookupTables2.lookupTable16, LookupTables2.lookupTable19, LookupTables2.lookupTable22,
                LookupTables2.lookupTable25);
    }
}
