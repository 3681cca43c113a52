/*
 * Robolectric tests for the "Remote 7" screen, whose keys mix FrameSizeTables patterns at 36044
 * with TvModelNCodes patterns at the TV carrier. Each test presses keys in sequence, then compares
 * the whole ordered list of sends with assertSentAll. The carriers given are either one carrier,
 * one carrier per send, or MODEL_CARRIERS when the stored "tv_model" changes per press. The tests
 * cover gating, the red key across all twelve models, offline mute with the model 3 timings toast,
 * and long presses on the colour keys.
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

import app.tables.FrameSizeTables;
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
public class RemoteFragment7Test {
    private static final String TITLE = "Remote 7";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.button_power, R.id.button_ok, R.id.button_9, R.id.button_epg, R.id.button_mute};
        // The first four keys send FrameSizeTables patterns and mute sends a TvModel0Codes
        // pattern, which is why the carrier array below ends with 38380.
        int[][][] patterns = {
                {FrameSizeTables.powerDevice0, FrameSizeTables.okDevice0, FrameSizeTables.button9Device0,
                        FrameSizeTables.epgDevice0, TvModel0Codes.muteDevice0},
                {FrameSizeTables.powerDevice1, FrameSizeTables.okDevice1, FrameSizeTables.button9Device1,
                        FrameSizeTables.epgDevice1, TvModel0Codes.muteDevice1},
                {FrameSizeTables.powerDevice2, FrameSizeTables.okDevice2, FrameSizeTables.button9Device2,
                        FrameSizeTables.epgDevice2, TvModel0Codes.muteDevice2}};
        for (int type = 0; type < 3; type++) {
            MainActivity activity = openAs(TITLE, type);
            for (int key : keys) {
                press(activity, key);
            }
            // Carriers line up one per press with this type's row, so index 4, mute, is the only
            // send expected at 38380.
            assertSentAll(new int[] {36044, 36044, 36044, 36044, 38380}, patterns[type]);
        }
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.button_tvsat, R.string.no_internet_toast, R.string.no_emitter_toast);
    }

    @Test
    public void redSendsTheStoredTvModelsTable() {
        // Device type 1, with one press per model. The carriers list is MODEL_CARRIERS itself, so
        // send n is checked at model n's carrier.
        MainActivity activity = openAs(TITLE, 1);
        for (int model = 0; model < 12; model++) {
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            press(activity, R.id.button_red);
        }
        assertSentAll(MODEL_CARRIERS, TvModel0Codes.redDevice1, TvModel1Codes.redDevice1, TvModel2Codes.redDevice1,
                TvModel3Codes.redDevice1, TvModel4Codes.redDevice1, TvModel5Codes.redDevice1,
                TvModel6Codes.redDevice1, TvModel7Codes.redDevice1, TvModel8Codes.redDevice1, TvModel9Codes.redDevice1,
                TvModel10Codes.redDevice1, TvModel11Codes.redDevice1);
    }

    @Test
    public void muteSendsOfflineAndShowsTheTimingsToastForModel3() {
        MainActivity activity = open(TITLE);
        // Mute is pressed offline for model 0 and then for model 3. Only the first press is
        // expected to send, and the second leaves txt_timings_toast as the latest toast.
        Remotes.goOffline();
        press(activity, R.id.button_mute);
        Remotes.prefs().edit().putString("tv_model", "3").commit();
        press(activity, R.id.button_mute);
        assertSentAll(38380, TvModel0Codes.muteDevice0);
        assertEquals(activity.getString(R.string.txt_timings_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourKeysSendOnLongPress() {
        MainActivity activity = open(TITLE);
        for (int key : new int[] {R.id.button_red, R.id.button_green, R.id.button_blue, R.id.button_yellow}) {
            // performLongClick returns whether a long-click handler consumed the event, so this
            // also asserts that each colour key has one.
            assertTrue(activity.findViewById(key).performLongClick());
        }
        // Red and green are TV keys with model 0 tables at 38380, while blue and yellow come from
        // FrameSizeTables at 36044.
        assertSentAll(new int[] {38380, 38380, 36044, 36044}, TvModel0Codes.redDevice0,
                TvModel0Codes.greenDevice0, FrameSizeTables.blueDevice0, FrameSizeTables.yellowDevice0);
    }
}
