package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.open;
import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables2.TvModel0Codes;

@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {
    private static final int CARRIER = 38380;
    private MainActivity activity;

    @After
    public void stopAdPoll() {
        if (activity != null) {
            activity.cancelAdPoll();
        }
    }

    private void openAs(int deviceType) {
        stopAdPoll();
        Remotes.prefs().edit().putString("device_type", String.valueOf(deviceType)).commit();
        activity = open("Keypad");
        sent().clear();
    }

    private static void assertSent(int[]... patterns) {
        assertEquals(patterns.length, sent().size());
        for (int i = 0; i < patterns.length; i++) {
            assertEquals(CARRIER, sent().get(i).carrierHz);
            assertArrayEquals(patterns[i], sent().get(i).pattern);
        }
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.btnPower, R.id.btnVolUp, R.id.btn5, R.id.btnOk};
        int[][][] patterns = {
                {TvModel0Codes.POWER_0, TvModel0Codes.VOL_UP_0, TvModel0Codes.DIGIT5_0, TvModel0Codes.OK_0},
                {TvModel0Codes.POWER_1, TvModel0Codes.VOL_UP_1, TvModel0Codes.DIGIT5_1, TvModel0Codes.OK_1},
                {TvModel0Codes.POWER_2, TvModel0Codes.VOL_UP_2, TvModel0Codes.DIGIT5_2, TvModel0Codes.OK_2}};
        for (int type = 0; type < 3; type++) {
            openAs(type);
            for (int key : keys) {
                press(activity, key);
            }
            assertSent(patterns[type]);
        }
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates("Keypad", R.id.btnMute, R.string.internet_connection_lost, R.string.no_emitter_detected);
    }

    @Test
    public void longPressOnPowerVolumeSourceAndSystemSendsOnce() {
        openAs(2);
        for (int key : new int[] {R.id.btnPower, R.id.btnVolume, R.id.btnSource, R.id.btnSystem}) {
            activity.findViewById(key).performLongClick();
        }
        assertSent(TvModel0Codes.POWER_2, TvModel0Codes.VOLUME_2, TvModel0Codes.SOURCE_2, TvModel0Codes.SYSTEM_2);
    }

    @Test
    public void selectSendsTheEnterCodes() {
        openAs(1);
        press(activity, R.id.btnSelect);
        press(activity, R.id.btnEnter);
        assertSent(TvModel0Codes.ENTER_1, TvModel0Codes.ENTER_1);
    }
}
