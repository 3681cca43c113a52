/*
 * Tests the "Remote pad" screen, whose keys send TvModel3Codes patterns at one carrier. Device
 * types 0, 1 and 2 select the Small, Wide and Narrow sets. It covers the shared gates with this
 * screen's own toast strings, the closed-caption key that never sends, and a single send from a
 * long press.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.checkKeys;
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

import app.tables2.TvModel3Codes;

@RunWith(RobolectricTestRunner.class)
public class RemotePadFragmentTest {
    private static final String TITLE = "Remote pad";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.mute, R.id.center_button, R.id.keypad_zero, R.id.plus};
        // Row index = device type: 0 gives the Small set, 1 the Wide set and 2 the Narrow set.
        int[][][] patterns = {
                {TvModel3Codes.muteSmall, TvModel3Codes.centerSmall, TvModel3Codes.keypadZeroSmall,
                        TvModel3Codes.plusSmall},
                {TvModel3Codes.muteWide, TvModel3Codes.centerWide, TvModel3Codes.keypadZeroWide,
                        TvModel3Codes.plusWide},
                {TvModel3Codes.muteNarrow, TvModel3Codes.centerNarrow, TvModel3Codes.keypadZeroNarrow,
                        TvModel3Codes.plusNarrow}};
        checkKeys(TITLE, keys, patterns, 36044);
    }

    @Test
    public void keysAreGatedAndCounted() {
        // This screen uses different strings from the other screens for its offline and
        // missing-emitter notices.
        Remotes.checkGates(TITLE, R.id.mute, R.string.closed_caption_not_working, R.string.emitter_toast_warning);
    }

    @Test
    public void closedCaptioningOnlyShowsItsToastEvenOffline() {
        MainActivity activity = open(TITLE);
        // Going offline shows that the caption key bypasses the network gate: the not_functional
        // toast appears instead of the offline text.
        Remotes.goOffline();
        press(activity, R.id.closed_captioning);
        assertEquals(0, sent().size());
        assertEquals(activity.getString(R.string.not_functional), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chevronLongPressSendsOnce() {
        MainActivity activity = open(TITLE);
        // performLongClick is true only when a long-click listener handled the event.
        assertTrue(activity.findViewById(R.id.chevron_up).performLongClick());
        assertEquals(1, sent().size());
        // With no stored device type, the Small (type 0) pattern is expected, and only one
        // transmission is allowed.
        assertArrayEquals(TvModel3Codes.chevronUpSmall, sent().get(0).pattern);
    }
}
