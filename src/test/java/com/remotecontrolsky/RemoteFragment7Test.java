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
import org.robolectric.shadows.ShadowToast;

import app.tables.FrameSizeTables;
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
public class RemoteFragment7Test {
    private static final String TITLE = "Remote 7";
    /** The carrier the code writes beside each TV-model table, by tv_model 0 to 11. */
    private static final int[] MODEL_CARRIERS = {38380, 38380, 39857, 36044, 36044, 38380, 38028, 37010, 38028, 38028, 38380, 38028};
    private MainActivity activity;

    @After
    public void stopAdPoll() {
        if (activity != null) {
            activity.cancelAdPoll();
        }
    }

    private static void assertSent(int[] carriers, int[][] patterns) {
        assertEquals(patterns.length, sent().size());
        for (int i = 0; i < patterns.length; i++) {
            assertEquals(carriers[i], sent().get(i).carrierHz);
            assertArrayEquals(patterns[i], sent().get(i).pattern);
        }
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.button_power, R.id.button_ok, R.id.button_9, R.id.button_epg, R.id.button_mute};
        int[][][] patterns = {
                {FrameSizeTables.powerDevice0, FrameSizeTables.okDevice0, FrameSizeTables.button9Device0,
                        FrameSizeTables.epgDevice0, TvModel0Codes.muteDevice0},
                {FrameSizeTables.powerDevice1, FrameSizeTables.okDevice1, FrameSizeTables.button9Device1,
                        FrameSizeTables.epgDevice1, TvModel0Codes.muteDevice1},
                {FrameSizeTables.powerDevice2, FrameSizeTables.okDevice2, FrameSizeTables.button9Device2,
                        FrameSizeTables.epgDevice2, TvModel0Codes.muteDevice2}};
        for (int type = 0; type < 3; type++) {
            Remotes.prefs().edit().putString("device_type", String.valueOf(type)).commit();
            activity = open(TITLE);
            for (int key : keys) {
                press(activity, key);
            }
            assertSent(new int[] {36044, 36044, 36044, 36044, 38380}, patterns[type]);
            activity.cancelAdPoll();
        }
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.button_tvsat, 2131951958, R.string.no_emitter_toast);
    }

    @Test
    public void redSendsTheStoredTvModelsTable() {
        Remotes.prefs().edit().putString("device_type", "1").commit();
        activity = open(TITLE);
        for (int model = 0; model < 12; model++) {
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            press(activity, R.id.button_red);
        }
        assertSent(MODEL_CARRIERS, new int[][] {TvModel0Codes.redDevice1, TvModel1Codes.redDevice1,
                TvModel2Codes.redDevice1, BlockSizeTables.redDevice1, FontWidthTables.redDevice1, MetricTables.redDevice1,
                TvModel6Codes.redDevice1, TvModel7Codes.redDevice1, TvModel8Codes.redDevice1, CodeTables.redDevice1,
                TimingTables.redDevice1, LookupTables.redDevice1});
    }

    @Test
    public void muteSendsOfflineAndShowsTheTimingsToastForModel3() {
        activity = open(TITLE);
        Remotes.goOffline();
        press(activity, R.id.button_mute);
        Remotes.prefs().edit().putString("tv_model", "3").commit();
        press(activity, R.id.button_mute);
        assertSent(new int[] {38380}, new int[][] {TvModel0Codes.muteDevice0});
        assertEquals(activity.getString(R.string.txt_timings_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void colourKeysSendOnLongPress() {
        activity = open(TITLE);
        for (int key : new int[] {R.id.button_red, R.id.button_green, R.id.button_blue, R.id.button_yellow}) {
            assertTrue(activity.findViewById(key).performLongClick());
        }
        assertSent(new int[] {38380, 38380, 36044, 36044}, new int[][] {TvModel0Codes.redDevice0,
                TvModel0Codes.greenDevice0, FrameSizeTables.blueDevice0, FrameSizeTables.yellowDevice0});
    }
}
