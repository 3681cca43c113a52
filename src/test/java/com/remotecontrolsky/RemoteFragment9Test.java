/*
 * Tests the screen opened from the "Remote 9" menu item. Each test starts the app fresh through
 * the Remotes helpers, opens the screen, presses or long-presses keys, and compares what the
 * shadow ConsumerIrManager recorded with the expected pattern tables. The stored device_type picks
 * the RemoteKeys column, and the stored tv_model picks which TvModelNCodes table screen share
 * uses. The @After hook cancels the ad poll so that no timer outlives a test.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.MODEL_CARRIERS;
import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;
import static org.junit.Assert.assertTrue;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables.RemoteKeys;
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
public class RemoteFragment9Test {
    private static final String TITLE = "Remote 9";

    /**
     * Remotes.start cancels the previous app's poll only when another test starts, so the last
     * test's poll would keep running without this hook.
     */
    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        // The order of these ids fixes the column order in each pattern row; the row index is the
        // device type, 0 to 2.
        int[] keys = {R.id.btnPower, R.id.btnOne, R.id.btnSelect, R.id.btnStop, R.id.btnInputRemoteSetting};
        int[][][] patterns = {
                {RemoteKeys.POWER_0, RemoteKeys.ONE_0, RemoteKeys.SELECT_0, RemoteKeys.STOP_0, RemoteKeys.INPUT_REMOTE_SETTING_0},
                {RemoteKeys.POWER_1, RemoteKeys.ONE_1, RemoteKeys.SELECT_1, RemoteKeys.STOP_1, RemoteKeys.INPUT_REMOTE_SETTING_1},
                {RemoteKeys.POWER_2, RemoteKeys.ONE_2, RemoteKeys.SELECT_2, RemoteKeys.STOP_2, RemoteKeys.INPUT_REMOTE_SETTING_2}};
        // checkKeys opens a fresh app once per device type, so three runs of five presses each,
        // and every send must use this one carrier.
        checkKeys(TITLE, keys, patterns, 36044);
    }

    /** Also proves the host reads (getAdPollTimer, isAdAllowed, startAdPoll, cancelAdPoll) are mapped right. */
    @Test
    public void keysAreGatedAndCounted() {
        // btnRecall is the key pressed through the whole gate sequence: haptics, ad-poll counting,
        // offline toast, missing-emitter toast and the PD_user bypass.
        Remotes.checkGates(TITLE, R.id.btnRecall, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void screenShareSendsTheStoredTvModelsPattern() {
        // Device type 2 is stored, so every model's expected pattern is its SCREEN_SHARE_2 entry.
        MainActivity activity = openAs(TITLE, 2);
        for (int model = 0; model < 12; model++) {
            // commit() writes synchronously, so the screen reads the new model when the key is
            // pressed; the loop makes twelve presses, one for each model from 0 to 11.
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            press(activity, R.id.ScreenShare);
        }
        int[][] patterns = {TvModel0Codes.SCREEN_SHARE_2, TvModel1Codes.SCREEN_SHARE_2, TvModel2Codes.SCREEN_SHARE_2,
                TvModel3Codes.SCREEN_SHARE_2, TvModel4Codes.SCREEN_SHARE_2, TvModel5Codes.SCREEN_SHARE_2,
                TvModel6Codes.SCREEN_SHARE_2, TvModel7Codes.SCREEN_SHARE_2, TvModel8Codes.SCREEN_SHARE_2,
                TvModel9Codes.SCREEN_SHARE_2, TvModel10Codes.SCREEN_SHARE_2, TvModel11Codes.SCREEN_SHARE_2};
        // Each press is checked against its own model's carrier, so model 2, for example, must go
        // out at 39857 and model 6 at 38028.
        assertSentAll(MODEL_CARRIERS, patterns);
    }

    @Test
    public void timerVonExitAndOnSendOnLongPress() {
        MainActivity activity = open(TITLE);
        for (int key : new int[] {R.id.btnTimer, R.id.btnVon, R.id.btnExit, R.id.btnOn}) {
            // performLongClick returns true only if a long-click listener consumed the event, so
            // this proves each of the four keys has one.
            assertTrue(activity.findViewById(key).performLongClick());
        }
        // open() stores no device type, so expecting the _0 patterns shows that a missing
        // device_type is treated as type 0.
        assertSentAll(36044, RemoteKeys.TIMER_0, RemoteKeys.VON_0, RemoteKeys.EXIT_0, RemoteKeys.ON_0);
    }
}
