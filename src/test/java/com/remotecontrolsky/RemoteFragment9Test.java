package com.remotecontrolsky;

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

import app.tables.RemoteKeys;
import app.tables2.BlockSizeTables;
import app.tables2.CodeTables;
import app.tables2.FontWidthTables;
import app.tables2.LookupTables;
import app.tables2.MetricTables;
import app.tables2.TimingTables;
import app.tables2.TvModel0Codes;
import app.tables2.TvModel1Codes;
import app.tables2.TvModel2Codes;
import app.tables2.TvModel6Codes;
import app.tables2.TvModel7Codes;
import app.tables2.TvModel8Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragment9Test {
    private static final String TITLE = "Remote 9";
    /** The carrier the code writes beside each TV-model table, by tv_model 0 to 11. */
    private static final int[] MODEL_CARRIERS = {38380, 38380, 39857, 36044, 36044, 38380, 38028, 37010, 38028, 38028, 38380, 38028};
    private MainActivity activity;

    @After
    public void stopAdPoll() {
        if (activity != null) {
            activity.cancelAdPoll();
        }
    }

    private static void assertSent(int carrier, int[][] patterns) {
        assertEquals(patterns.length, sent().size());
        for (int i = 0; i < patterns.length; i++) {
            assertEquals(carrier, sent().get(i).carrierHz);
            assertArrayEquals(patterns[i], sent().get(i).pattern);
        }
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.btnPower, R.id.btnOne, R.id.btnSelect, R.id.btnStop, R.id.btnInputRemoteSetting};
        int[][][] patterns = {
                {RemoteKeys.POWER_0, RemoteKeys.ONE_0, RemoteKeys.SELECT_0, RemoteKeys.STOP_0, RemoteKeys.INPUT_REMOTE_SETTING_0},
                {RemoteKeys.POWER_1, RemoteKeys.ONE_1, RemoteKeys.SELECT_1, RemoteKeys.STOP_1, RemoteKeys.INPUT_REMOTE_SETTING_1},
                {RemoteKeys.POWER_2, RemoteKeys.ONE_2, RemoteKeys.SELECT_2, RemoteKeys.STOP_2, RemoteKeys.INPUT_REMOTE_SETTING_2}};
        for (int type = 0; type < 3; type++) {
            Remotes.prefs().edit().putString("device_type", String.valueOf(type)).commit();
            activity = open(TITLE);
            for (int key : keys) {
                press(activity, key);
            }
            assertSent(36044, patterns[type]);
            activity.cancelAdPoll();
        }
    }

    /** Also proves the host reads (getAdPollTimer, isAdAllowed, startAdPoll, cancelAdPoll) are mapped right. */
    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.btnRecall, 2131951958, 2131952132);
    }

    @Test
    public void screenShareSendsTheStoredTvModelsPattern() {
        Remotes.prefs().edit().putString("device_type", "2").commit();
        activity = open(TITLE);
        for (int model = 0; model < 12; model++) {
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            press(activity, R.id.ScreenShare);
        }
        int[][] patterns = {TvModel0Codes.SCREEN_SHARE_2, TvModel1Codes.SCREEN_SHARE_2, TvModel2Codes.SCREEN_SHARE_2,
                BlockSizeTables.SCREEN_SHARE_2, FontWidthTables.SCREEN_SHARE_2, MetricTables.SCREEN_SHARE_2,
                TvModel6Codes.SCREEN_SHARE_2, TvModel7Codes.SCREEN_SHARE_2, TvModel8Codes.SCREEN_SHARE_2,
                CodeTables.SCREEN_SHARE_2, TimingTables.SCREEN_SHARE_2, LookupTables.SCREEN_SHARE_2};
        assertEquals(12, sent().size());
        for (int model = 0; model < 12; model++) {
            assertEquals(MODEL_CARRIERS[model], sent().get(model).carrierHz);
            assertArrayEquals(patterns[model], sent().get(model).pattern);
        }
    }

    @Test
    public void timerVonExitAndOnSendOnLongPress() {
        activity = open(TITLE);
        for (int key : new int[] {R.id.btnTimer, R.id.btnVon, R.id.btnExit, R.id.btnOn}) {
            assertTrue(activity.findViewById(key).performLongClick());
        }
        assertSent(36044, new int[][] {RemoteKeys.TIMER_0, RemoteKeys.VON_0, RemoteKeys.EXIT_0, RemoteKeys.ON_0});
    }
}
