/*
 * Robolectric tests for the "Remote 8" screen, which combines box keys with TV keys. A box key's
 * table class follows the stored "sky_model" preference, and a TV key's follows "tv_model". Box
 * keys send at 38028, and TV keys at 38380 for model 0 or at MODEL_CARRIERS for the stored model.
 * Switching models between presses on one open screen shows that preferences are read at press
 * time. The tests also cover the gate, an ungated TV key's offline send with its model 3 toast,
 * and long presses on mixed keys.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.MODEL_CARRIERS;
import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.tables.SkyModel0Codes;
import app.tables.SkyModel1Codes;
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
public class RemoteFragment8Test {
    private static final String TITLE = "Remote 8";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    /** Box keys go out at the carrier MainActivity passes (38028); with no sky_model stored, model 0's table. */
    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.key_2011, R.id.key_2054, R.id.key_2024, R.id.btnForward, R.id.key_2080};
        int[][][] patterns = {
                {SkyModel0Codes.key2011Type0, SkyModel0Codes.key2054Type0, SkyModel1Codes.key2024Type0,
                        SkyModel1Codes.keyForwardType0, TvModel0Codes.key2080Type0},
                {SkyModel0Codes.key2011Type1, SkyModel0Codes.key2054Type1, SkyModel1Codes.key2024Type1,
                        SkyModel1Codes.keyForwardType1, TvModel0Codes.key2080Type1},
                {SkyModel0Codes.key2011Type2, SkyModel0Codes.key2054Type2, SkyModel1Codes.key2024Type2,
                        SkyModel1Codes.keyForwardType2, TvModel0Codes.key2080Type2}};
        for (int type = 0; type < 3; type++) {
            MainActivity activity = openAs(TITLE, type);
            for (int key : keys) {
                press(activity, key);
            }
            // Only key_2080, a TV key, is expected at 38380; the other four keys go out at 38028.
            assertSentAll(new int[] {38028, 38028, 38028, 38028, 38380}, patterns[type]);
        }
    }

    @Test
    public void keysAreGatedAndCounted() {
        // key_2048 is the key run through the gate check, with the shared no_internet_toast and
        // emitter_not_found_toast strings.
        Remotes.checkGates(TITLE, R.id.key_2048, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void storedSkyModelPicksTheBoxTableOnEachPress() {
        // The preference is stored before open and changed between presses. The first two presses
        // use SkyModel1Codes and the third, after switching to "0", uses SkyModel0Codes, all with
        // type 0 tables.
        Remotes.prefs().edit().putString("sky_model", "1").commit();
        MainActivity activity = open(TITLE);
        press(activity, R.id.key_2011);
        press(activity, R.id.key_2054);
        Remotes.prefs().edit().putString("sky_model", "0").commit();
        press(activity, R.id.key_2011);
        assertSentAll(38028, SkyModel1Codes.key2011Type0, SkyModel1Codes.key2054Type0, SkyModel0Codes.key2011Type0);
    }

    @Test
    public void tvKeySendsTheStoredTvModelsTable() {
        // Device type 2 across all twelve models: send n is expected at MODEL_CARRIERS[n] with
        // TvModelNCodes.key2089Type2.
        MainActivity activity = openAs(TITLE, 2);
        for (int model = 0; model < 12; model++) {
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            press(activity, R.id.key_2089);
        }
        assertSentAll(MODEL_CARRIERS, TvModel0Codes.key2089Type2, TvModel1Codes.key2089Type2,
                TvModel2Codes.key2089Type2, TvModel3Codes.key2089Type2, TvModel4Codes.key2089Type2,
                TvModel5Codes.key2089Type2, TvModel6Codes.key2089Type2, TvModel7Codes.key2089Type2,
                TvModel8Codes.key2089Type2, TvModel9Codes.key2089Type2, TvModel10Codes.key2089Type2,
                TvModel11Codes.key2089Type2);
    }

    /** R.id.key_2080 has no network check; model 3 has no code for it and shows string R.string.model_no_code_toast. */
    @Test
    public void uncheckedTvKeySendsOfflineAndModel3ShowsItsToast() {
        MainActivity activity = open(TITLE);
        // Offline is set after opening. The first press sends model 0's table, and the model 3
        // press must add no send, which the single entry given to assertSentAll checks.
        Remotes.goOffline();
        press(activity, R.id.key_2080);
        Remotes.prefs().edit().putString("tv_model", "3").commit();
        press(activity, R.id.key_2080);
        assertSentAll(38380, TvModel0Codes.key2080Type0);
        assertEquals(activity.getString(R.string.model_no_code_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hybridKeysSendOnLongPress() {
        MainActivity activity = open(TITLE);
        for (int key : new int[] {R.id.key_2090, R.id.key_2089, R.id.key_2029, R.id.key_2028}) {
            // Each long click must report that it was handled. key_2090 and key_2089 send TV model
            // 0 tables at 38380, and key_2029 and key_2028 send box tables at 38028.
            assertTrue(activity.findViewById(key).performLongClick());
        }
        assertSentAll(new int[] {38380, 38380, 38028, 38028}, TvModel0Codes.key2090Type0,
                TvModel0Codes.key2089Type0, SkyModel0Codes.key2029Type0, SkyModel0Codes.key2028Type0);
    }
}
