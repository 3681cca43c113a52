/*
 * Robolectric tests for the "Keypad" screen at 38380 Hz: keys send the pattern for each device
 * type, are gated by the network and emitter checks, and a successful ping keeps working past the
 * window timer. A long press on four keys sends one pattern each, and Select sends the same enter
 * code as Enter. The @After hook stops the ad poll that counted presses start.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
import static com.remotecontrolsky.Remotes.openAs;
import static com.remotecontrolsky.Remotes.press;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tables2.TvModel0Codes;

@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {
    private static final String TITLE = "Keypad";
    /**
     * The same carrier MainActivity passes for item 1, the Keypad screen.
     */
    private static final int CARRIER = 38380;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        int[] keys = {R.id.btnPower, R.id.btnVolUp, R.id.btn5, R.id.btnOk};
        // Rows are device types 0 to 2, and columns line up with keys, so row 2 ends with OK_2 for
        // R.id.btnOk.
        int[][][] patterns = {
                {TvModel0Codes.POWER_0, TvModel0Codes.VOL_UP_0, TvModel0Codes.DIGIT5_0, TvModel0Codes.OK_0},
                {TvModel0Codes.POWER_1, TvModel0Codes.VOL_UP_1, TvModel0Codes.DIGIT5_1, TvModel0Codes.OK_1},
                {TvModel0Codes.POWER_2, TvModel0Codes.VOL_UP_2, TvModel0Codes.DIGIT5_2, TvModel0Codes.OK_2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        // The mute key stands in for the screen, and the two string ids are the toasts this screen
        // shows when offline and when no emitter is found.
        Remotes.checkGates(TITLE, R.id.btnMute, R.string.internet_connection_lost, R.string.no_emitter_detected);
    }

    @Test
    public void aPingThatSucceededOutlastsTheWindowTimer() throws Exception {
        // Only the offline toast is passed, since the timer check concerns the network ping alone.
        Remotes.checkWindowTimer(TITLE, R.id.btnMute, R.string.internet_connection_lost);
    }

    @Test
    public void longPressOnPowerVolumeSourceAndSystemSendsOnce() {
        // Opening with device type 2 makes every long press below send a _2 pattern.
        MainActivity activity = openAs(TITLE, 2);
        for (int key : new int[] {R.id.btnPower, R.id.btnVolume, R.id.btnSource, R.id.btnSystem}) {
            // The return value is not checked here; the single send per key is checked by
            // assertSentAll below.
            activity.findViewById(key).performLongClick();
        }
        assertSentAll(CARRIER, TvModel0Codes.POWER_2, TvModel0Codes.VOLUME_2, TvModel0Codes.SOURCE_2,
                TvModel0Codes.SYSTEM_2);
    }

    @Test
    public void selectSendsTheEnterCodes() {
        MainActivity activity = openAs(TITLE, 1);
        press(activity, R.id.btnSelect);
        press(activity, R.id.btnEnter);
        // Select sends ENTER_1 just as Enter does, so the same pattern is expected twice in press
        // order.
        assertSentAll(CARRIER, TvModel0Codes.ENTER_1, TvModel0Codes.ENTER_1);
    }
}
