/*
 * Tests the "Remote" screen, whose keys send TvModel6Codes patterns at one carrier, with the row
 * chosen by the stored device type. It checks sending for every device type, the shared gate
 * sequence, and the network-check window timer, which the helper reaches by reflection. It also
 * checks the offline path of one key, long presses, and a key that reuses another key's codes.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.assertSentAll;
import static com.remotecontrolsky.Remotes.checkKeys;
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

import app.tables2.TvModel6Codes;

@RunWith(RobolectricTestRunner.class)
public class RemoteFragmentTest {
    private static final String TITLE = "Remote";
    /**
     * The single carrier expected for every transmission from this screen.
     */
    private static final int CARRIER = 38028;

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void keysSendTheirPatternForEachDeviceType() {
        // The columns of each pattern row follow this order of ids; rows are device types 0, 1 and
        // 2.
        int[] keys = {R.id.key_2054, R.id.key_2080, R.id.key_2011, R.id.key_2090};
        int[][][] patterns = {
                {TvModel6Codes.KEY_2131362054_TYPE_0, TvModel6Codes.KEY_2131362080_TYPE_0, TvModel6Codes.KEY_2131362011_TYPE_0, TvModel6Codes.KEY_2131362090_TYPE_0},
                {TvModel6Codes.KEY_2131362054_TYPE_1, TvModel6Codes.KEY_2131362080_TYPE_1, TvModel6Codes.KEY_2131362011_TYPE_1, TvModel6Codes.KEY_2131362090_TYPE_1},
                {TvModel6Codes.KEY_2131362054_TYPE_2, TvModel6Codes.KEY_2131362080_TYPE_2, TvModel6Codes.KEY_2131362011_TYPE_2, TvModel6Codes.KEY_2131362090_TYPE_2}};
        checkKeys(TITLE, keys, patterns, CARRIER);
    }

    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.key_2047, R.string.no_internet_toast, R.string.emitter_not_found_toast);
    }

    @Test
    public void aPingThatSucceededOutlastsTheWindowTimer() throws Exception {
        // checkWindowTimer resets the fragment's byte state field and runs its timer task through
        // reflection, so it declares Exception.
        Remotes.checkWindowTimer(TITLE, R.id.key_2047, R.string.no_internet_toast);
    }

    @Test
    public void offlineKey2054ShowsOneToastAndStops() {
        // openAs clears the transmissions after opening, so only this test's press is counted.
        MainActivity activity = openAs(TITLE, 0);
        // Going offline only after the screen is open keeps the offline path out of app start-up.
        Remotes.goOffline();
        press(activity, R.id.key_2054);
        assertEquals(0, sent().size());
        // shownToastCount counts every toast shown in the test, so 1 means opening showed none and
        // the blocked press showed exactly one.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void longPressOnTheFourHeldKeysSendsOnce() {
        MainActivity activity = openAs(TITLE, 1);
        for (int key : new int[] {R.id.key_2090, R.id.key_2089, R.id.key_2029, R.id.key_2028}) {
            // No return value is asserted here; the count checked below is what proves the sends.
            activity.findViewById(key).performLongClick();
        }
        // Four long presses must give exactly four transmissions, so no held key repeats or sends
        // twice.
        assertSentAll(CARRIER, TvModel6Codes.KEY_2131362090_TYPE_1, TvModel6Codes.KEY_2131362089_TYPE_1,
                TvModel6Codes.KEY_2131362029_TYPE_1, TvModel6Codes.KEY_2131362028_TYPE_1);
    }

    @Test
    public void key2053SendsTheCodesOfKey2032() {
        MainActivity activity = openAs(TITLE, 2);
        press(activity, R.id.key_2032);
        press(activity, R.id.key_2053);
        // Both entries are the key_2032 pattern, so pressing key_2053 after key_2032 reproduces
        // that transmission exactly.
        assertSentAll(CARRIER, TvModel6Codes.KEY_2131362032_TYPE_2, TvModel6Codes.KEY_2131362032_TYPE_2);
    }
}
