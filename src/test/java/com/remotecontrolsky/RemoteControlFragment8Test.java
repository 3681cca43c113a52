/*
 * Robolectric tests for "Remote control 8", which follows the same pattern as screen 5. Here,
 * though, the box keys use ButtonCodes2 at 36044, and the TV key, key_2055, sends the mode table
 * of the stored tv_model. Box keys must send offline without a toast. The gates are checked on the
 * TV key, and a long press on key_2090 must send once.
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

import app.tables.ButtonCodes2;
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
public class RemoteControlFragment8Test {
    private static final String TITLE = "Remote control 8";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // Box keys at 36044; the TV key at the carrier of the stored tv_model (0: 38380).
        int[] keys = {R.id.key_2054, R.id.key_2011, R.id.key_2090, R.id.key_2055};
        // With tv_model unset, the TV key goes out at 38380, which is the model 0 carrier, while
        // all three box keys use 36044.
        int[] carriers = {36044, 36044, 36044, 38380};
        // The device type picks the mode table in the last column: type 0 gives mode0Codes, type 1
        // gives mode1Codes and type 2 gives mode2Codes.
        int[][][] patterns = {
                {ButtonCodes2.buttonCode1, ButtonCodes2.buttonCode91, ButtonCodes2.buttonCode16, TvModel0Codes.mode0Codes},
                {ButtonCodes2.buttonCode2, ButtonCodes2.buttonCode92, ButtonCodes2.buttonCode17, TvModel0Codes.mode1Codes},
                {ButtonCodes2.buttonCode3, ButtonCodes2.buttonCode93, ButtonCodes2.buttonCode18, TvModel0Codes.mode2Codes}};
        // This is the overload with one carrier per key.
        checkKeys(TITLE, keys, patterns, carriers);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2055, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void tvKeySendsTheStoredModelsPatternAtItsCarrier() {
        // Indexed by tv_model, from 0 to 11. Since the activity opens as type 0, every model's
        // mode0Codes table is expected.
        int[][] patterns = {TvModel0Codes.mode0Codes, TvModel1Codes.mode0Codes, TvModel2Codes.mode0Codes,
                TvModel3Codes.mode0Codes, TvModel4Codes.mode0Codes, TvModel5Codes.mode0Codes, TvModel6Codes.mode0Codes,
                TvModel7Codes.mode0Codes, TvModel8Codes.mode0Codes, TvModel9Codes.mode0Codes, TvModel10Codes.mode0Codes,
                TvModel11Codes.mode0Codes};
        MainActivity activity = open(TITLE);
        for (int model = 0; model < 12; model++) {
            // commit writes synchronously, so the press right after it reads the new model.
            // Clearing the sends leaves one send to compare against MODEL_CARRIERS[model].
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            sent().clear();
            press(activity, R.id.key_2055);
            assertSentAll(MODEL_CARRIERS[model], patterns[model]);
        }
    }

    @Test
    public void boxKeysSkipTheNetworkCheck() {
        MainActivity activity = open(TITLE);
        // key_2054 is a box key, so offline it sends once and shows no toast.
        Remotes.goOffline();
        press(activity, R.id.key_2054);
        assertEquals(1, sent().size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // The long press must be handled and send buttonCode16, the same pattern as a plain press
        // of this key for type 0.
        assertTrue(activity.findViewById(R.id.key_2090).performLongClick());
        assertEquals(1, sent().size());
        assertArrayEquals(ButtonCodes2.buttonCode16, sent().get(0).pattern);
    }
}
