/*
 * Robolectric tests for "Remote 10". Most keys send CodeTables patterns at 37683, but the aspect
 * key and the TV-model keys go out at 38380 or at their model's carrier. The tests cover per-type
 * patterns for six keys and the forward key across all twelve stored tv_model values. They also
 * check aspect behaviour offline and when model 3 is stored, and long presses on four media keys.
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

import app.tables.CodeTables;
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
public class RemoteFragment10Test {
    private static final String TITLE = "Remote 10";

    @After
    public void stopAdPoll() {
        Remotes.stopAdPoll();
    }

    @Test
    public void eachKeySendsItsPatternForTheDeviceType() {
        int[] keys = {R.id.buttonNumber0, R.id.buttonSelect, R.id.buttonOptions, R.id.buttonExit, R.id.buttonAspect,
                R.id.buttonPreviousVideo};
        // Rows are device types and columns follow keys by position. The aspect column comes from
        // TvModel0Codes, since no tv_model is stored.
        int[][][] patterns = {
                {CodeTables.rowAltCapV, CodeTables.rowCapT, CodeTables.rowCapZ, CodeTables.rowCapW, TvModel0Codes.codeLowerD, CodeTables.rowAltL},
                {CodeTables.rowAltCapW, CodeTables.rowCapU, CodeTables.rowAltA, CodeTables.rowCapX, TvModel0Codes.codeLowerE, CodeTables.rowAltM},
                {CodeTables.rowAltCapX, CodeTables.rowCapV, CodeTables.rowAltB, CodeTables.rowCapY, TvModel0Codes.codeLowerF, CodeTables.rowAltN}};
        for (int type = 0; type < 3; type++) {
            MainActivity activity = openAs(TITLE, type);
            for (int key : keys) {
                press(activity, key);
            }
            // One carrier per send in press order; only the fifth, aspect, uses 38380.
            assertSentAll(new int[] {37683, 37683, 37683, 37683, 38380, 37683}, patterns[type]);
        }
    }

    /** Offline, the network-checked keys show the flood control toast. */
    @Test
    public void keysAreGatedAndCounted() {
        Remotes.checkGates(TITLE, R.id.buttonPlay, R.string.flood_control_message, R.string.emitter_not_detected_error);
    }

    @Test
    public void forwardSendsTheStoredTvModelsTable() {
        // Type 1 is fixed while tv_model runs from 0 to 11. Sends accumulate, so the check below
        // compares all twelve, each against its model's entry in MODEL_CARRIERS.
        MainActivity activity = openAs(TITLE, 1);
        for (int model = 0; model < 12; model++) {
            Remotes.prefs().edit().putString("tv_model", String.valueOf(model)).commit();
            press(activity, R.id.buttonForward);
        }
        assertSentAll(MODEL_CARRIERS, TvModel0Codes.codeLowerW, TvModel1Codes.codeLowerT, TvModel2Codes.codeLowerT,
                TvModel3Codes.wideTable3, TvModel4Codes.widthTable17, TvModel5Codes.tableLowerW,
                TvModel6Codes.codeLowerQ, TvModel7Codes.codeLowerW, TvModel8Codes.codeLowerT,
                TvModel9Codes.codeTable023, TvModel10Codes.mediumTable7, TvModel11Codes.listOfblocks20);
    }

    @Test
    public void aspectSendsOfflineAndShowsTheNbcsToastForModel3() {
        MainActivity activity = open(TITLE);
        // The first aspect press happens offline under model 0 and sends codeLowerD at 38380.
        // After model 3 is stored, the second press adds no send, and the latest toast must be
        // nbcs_message1.
        Remotes.goOffline();
        press(activity, R.id.buttonAspect);
        Remotes.prefs().edit().putString("tv_model", "3").commit();
        press(activity, R.id.buttonAspect);
        assertSentAll(38380, TvModel0Codes.codeLowerD);
        assertEquals(activity.getString(R.string.nbcs_message1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playForwardPauseAndBackupSendOnLongPress() {
        MainActivity activity = open(TITLE);
        // Each long press must be handled: play and forward send at 38380, while pause and backup
        // send CodeTables rows at 37683.
        for (int key : new int[] {R.id.buttonPlay, R.id.buttonForward, R.id.buttonPause, R.id.buttonBackup}) {
            assertTrue(activity.findViewById(key).performLongClick());
        }
        assertSentAll(new int[] {38380, 38380, 37683, 37683}, TvModel0Codes.codeLowerS,
                TvModel0Codes.codeLowerV, CodeTables.rowV, CodeTables.rowY);
    }
}
