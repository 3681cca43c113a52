/*
 * Robolectric tests for the "Control" screen: the app starts on it with an emitter reported and a
 * menu from "Control" to "Settings", each of its seven keys sends the pattern for the stored
 * device type at 38028 Hz, and keys are gated by the network and emitter checks with this screen's
 * toasts. The @After hook stops the ad poll that counted presses start.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.checkKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import app.remote.ControlFragment;
import app.tables2.SignalCodes;

@RunWith(RobolectricTestRunner.class)
public class ControlFragmentTest {
    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void appStartsOnTheControlScreen() {
        // A fresh start reaches showScreen(0), whose default branch builds ControlFragment.
        MainActivity activity = Remotes.start();
        assertTrue(Remotes.screen(activity) instanceof ControlFragment);
        // The test environment reports an IR emitter, so emitterDetected is true here.
        assertTrue(activity.emitterDetected);
        RoboMenu menu = new RoboMenu(activity);
        // A RoboMenu is filled by hand because only the item titles and their order are checked.
        activity.onCreateOptionsMenu(menu);
        assertEquals("Control", menu.getItem(0).getTitle().toString());
        // Settings is added after every screen title, so it is always the last item.
        assertEquals("Settings", menu.getItem(menu.size() - 1).getTitle().toString());
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.ivMainPower, R.id.ivMainOkButton, R.id.ivMainVolMinus, R.id.ivMainVolPlus,
                R.id.ivMainMute, R.id.ivMainMenuButton, R.id.ivMainChPlus};
        // Rows are device types 0, 1 and 2, and columns line up with keys, so
        // SignalCodes.muteType2 is what R.id.ivMainMute sends for device type 2.
        int[][][] patterns = {
                {SignalCodes.powerType0, SignalCodes.okType0, SignalCodes.volMinusType0, SignalCodes.volPlusType0,
                        SignalCodes.muteType0, SignalCodes.menuType0, SignalCodes.chPlusType0},
                {SignalCodes.powerType1, SignalCodes.okType1, SignalCodes.volMinusType1, SignalCodes.volPlusType1,
                        SignalCodes.muteType1, SignalCodes.menuType1, SignalCodes.chPlusType1},
                {SignalCodes.powerType2, SignalCodes.okType2, SignalCodes.volMinusType2, SignalCodes.volPlusType2,
                        SignalCodes.muteType2, SignalCodes.menuType2, SignalCodes.chPlusType2}};
        // One carrier for every key, the 38028 that MainActivity passes in its default branch.
        checkKeys("Control", keys, patterns, 38028);
    }

    @Test
    public void keysAreGatedAndCounted() {
        // This screen uses its own toast strings, which differ from those of the numbered remote
        // screens.
        Remotes.checkGates("Control", R.id.ivMainMute, R.string.offlineToast, R.string.toastEmitterNotFoundMain);
    }
}
