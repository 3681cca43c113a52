/*
 * Robolectric tests for the "Remote 6" screen, where box keys send ButtonCodes patterns at 38380.
 * The custom key custom_0c sends from the TvModelNCodes class named by the stored "tv_model"
 * string, at MODEL_CARRIERS for that model. Model 3 has no custom_0c table: the press shows the
 * model_not_supported toast and records nothing, so the test keeps its own running count of
 * expected sends. The tests also check that the other custom keys still send a model 3 table, that
 * mute and custom_0c send while offline, and that two image keys send on long press.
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
import org.robolectric.shadows.ShadowToast;

import app.tables.ButtonCodes;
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
public class RemoteFragment6Test {
    private static final String TITLE = "Remote 6";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void boxKeysSendTheirPatternForTheDeviceType() {
        // Each row of patterns follows this key order, and the row index is the device type.
        int[] keys = {R.id.but_panasonic_power, R.id.but_panasonic_decode, R.id.but_panasonic_volplus,
                R.id.but_panasonic_pip_chdown, R.id.but_panasonic_custom_0a};
        int[][][] patterns = {
                {ButtonCodes.powerDevice0, ButtonCodes.decodeDevice0, ButtonCodes.volPlusDevice0,
                        ButtonCodes.pipChDownDevice0, ButtonCodes.custom0aDevice0},
                {ButtonCodes.powerDevice1, ButtonCodes.decodeDevice1, ButtonCodes.volPlusDevice1,
                        ButtonCodes.pipChDownDevice1, ButtonCodes.custom0aDevice1},
                {ButtonCodes.powerDevice2, ButtonCodes.decodeDevice2, ButtonCodes.volPlusDevice2,
                        ButtonCodes.pipChDownDevice2, ButtonCodes.custom0aDevice2}};
        checkKeys(TITLE, keys, patterns, 38380);
    }

    @Test
    public void customKeysAreGatedAndCounted() {
        // custom_0b is the key run through the network and emitter gate checks, with this screen's
        // own internet_check and emitter_warning strings.
        Remotes.checkGates(TITLE, R.id.but_panasonic_custom_0b, R.string.internet_check, R.string.emitter_warning);
    }

    @Test
    public void tvKeySendsTheStoredModelsTableAndModelThreeShowsTheToast() {
        // The null entries mark model 3 for each type. They are never read, because the model 3
        // branch asserts a toast instead of a send.
        int[][][] patterns = {
                {TvModel0Codes.custom0cDevice0, TvModel1Codes.custom0cDevice0, TvModel2Codes.custom0cDevice0, null,
                        TvModel4Codes.custom0cDevice0, TvModel5Codes.custom0cDevice0, TvModel6Codes.custom0cDevice0,
                        TvModel7Codes.custom0cDevice0, TvModel8Codes.custom0cDevice0, TvModel9Codes.custom0cDevice0,
                        TvModel10Codes.custom0cDevice0, TvModel11Codes.custom0cDevice0},
                {TvModel0Codes.custom0cDevice1, TvModel1Codes.custom0cDevice1, TvModel2Codes.custom0cDevice1, null,
                        TvModel4Codes.custom0cDevice1, TvModel5Codes.custom0cDevice1, TvModel6Codes.custom0cDevice1,
                        TvModel7Codes.custom0cDevice1, TvModel8Codes.custom0cDevice1, TvModel9Codes.custom0cDevice1,
                        TvModel10Codes.custom0cDevice1, TvModel11Codes.custom0cDevice1},
                {TvModel0Codes.custom0cDevice2, TvModel1Codes.custom0cDevice2, TvModel2Codes.custom0cDevice2, null,
                        TvModel4Codes.custom0cDevice2, TvModel5Codes.custom0cDevice2, TvModel6Codes.custom0cDevice2,
                        TvModel7Codes.custom0cDevice2, TvModel8Codes.custom0cDevice2, TvModel9Codes.custom0cDevice2,
                        TvModel10Codes.custom0cDevice2, TvModel11Codes.custom0cDevice2}};
        // Declared outside the loop so that the type 2 activity is still in hand for the custom_0b
        // press after the loop.
        MainActivity activity = null;
        for (int type = 0; type < 3; type++) {
            activity = openAs(TITLE, type);
            // count is the next expected send index. Once model 3 is skipped it falls one behind
            // the model index, so model 4 is checked at index 3.
            int count = 0;
            for (int model = 0; model < 12; model++) {
                Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
                press(activity, R.id.but_panasonic_custom_0c);
                if (model == 3) {
                    assertEquals(activity.getString(R.string.model_not_supported), ShadowToast.getTextOfLatestToast());
                } else {
                    assertSent(count++, MODEL_CARRIERS[model], patterns[type][model]);
                }
                // Checked for every model, including model 3, so a press that both toasted and
                // sent would fail here.
                assertEquals(count, sent().size());
            }
        }
        // The other custom keys send the model 3 table.
        Remotes.prefs().edit().putString("tv_model", "3").commit();
        // After the type 2 loop eleven sends are logged, so this press is entry 11, expected at
        // 36044 with the type 2 table.
        press(activity, R.id.but_panasonic_custom_0b);
        assertSent(11, 36044, TvModel3Codes.custom0bDevice2);
    }

    @Test
    public void ungatedKeysSendWhileOffline() {
        MainActivity activity = open(TITLE);
        // Offline is set after opening. custom_0c and mute are the keys expected to skip the
        // network gate, both sending type 0 tables at 38380.
        goOffline();
        press(activity, R.id.but_panasonic_custom_0c);
        press(activity, R.id.but_panasonic_mute);
        assertEquals(2, sent().size());
        assertSent(0, 38380, TvModel0Codes.custom0cDevice0);
        assertSent(1, 38380, ButtonCodes.muteDevice0);
    }

    @Test
    public void longPressOnTheImageKeysSendsTheirPattern() {
        MainActivity activity = open(TITLE);
        activity.findViewById(R.id.but_panasonic_custom_0d_2).performLongClick();
        activity.findViewById(R.id.but_panasonic_chminus).performLongClick();
        // Sends are counted after Remotes.idle(). custom_0d_2 sends a model 0 table and chminus a
        // box table, both at 38380.
        Remotes.idle();
        assertEquals(2, sent().size());
        assertSent(0, 38380, TvModel0Codes.custom0d2Device0);
        assertSent(1, 38380, ButtonCodes.chMinusDevice0);
    }
}
