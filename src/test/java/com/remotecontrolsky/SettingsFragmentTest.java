/*
 * Tests the settings screen opened from the "Settings" menu item. It checks list summaries built
 * from stored values and the change listeners for sky_model, screen_always_on and haptic_feedback.
 * It also checks that a device_type set there reaches the "Control" screen in the same activity.
 * Listeners are invoked directly through change(), so the test covers what each listener does on
 * its own, without the preference's usual save step.
 */
package com.remotecontrolsky;

import static com.remotecontrolsky.Remotes.press;
import static com.remotecontrolsky.Remotes.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.WindowManager;

import com.remotecontrolsky.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.remote.SettingsFragment;
import app.tables2.SignalCodes;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Calls the registered listener directly and returns whether it accepts the value; a
     * preference with no listener makes this throw, which fails the test.
     */
    private static boolean change(Preference preference, Object value) {
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    private static boolean keepsScreenOn(MainActivity activity) {
        // Tests the FLAG_KEEP_SCREEN_ON bit in the window's current layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void settingsOpensFromMenuWithStoredSummaries() {
        // The value is stored before the app opens, so the summary is built from it when the
        // screen is created.
        Remotes.prefs().edit().putString("tv_model", "3").commit();
        MainActivity activity = Remotes.open("Settings");
        PreferenceFragment settings = (PreferenceFragment) Remotes.screen(activity);
        assertTrue(settings instanceof SettingsFragment);
        // The stored value "3" shows "TV model 4", so the value indexes the entries from zero
        // while the labels count from one.
        assertEquals("TV model 4", settings.findPreference("tv_model").getSummary().toString());
        // Nothing stored: the summary stays empty.
        assertNull(settings.findPreference("sky_model").getSummary());
    }

    @Test
    public void listSummaryFollowsTheChosenEntry() {
        MainActivity activity = Remotes.open("Settings");
        ListPreference skyModel = (ListPreference) ((PreferenceFragment) Remotes.screen(activity)).findPreference("sky_model");
        // The value "1" is accepted and yields the entry "Box model 2".
        assertTrue(change(skyModel, "1"));
        assertEquals("Box model 2", skyModel.getSummary().toString());
        // "9" matches no entry, so the summary is cleared to null; the listener's return value is
        // not checked.
        change(skyModel, "9");
        assertNull(skyModel.getSummary());
    }

    @Test
    public void screenAlwaysOnSetsAndClearsTheWindowFlag() {
        MainActivity activity = Remotes.open("Settings");
        Preference screenOn = ((PreferenceFragment) Remotes.screen(activity)).findPreference("screen_always_on");
        change(screenOn, true);
        assertTrue(keepsScreenOn(activity));
        // change() skips the preference's own save, so this stored value shows the listener writes
        // the choice itself.
        assertTrue(Remotes.prefs().getBoolean("screen_always_on", false));
        change(screenOn, false);
        assertFalse(keepsScreenOn(activity));
        // The stored choice is applied again when the app starts.
        change(screenOn, true);
        // start() builds a new activity, so the flag there can only come from the stored true
        // value.
        assertTrue(keepsScreenOn(Remotes.start()));
    }

    @Test
    public void hapticSwitchIsStored() {
        MainActivity activity = Remotes.open("Settings");
        Preference haptic = ((PreferenceFragment) Remotes.screen(activity)).findPreference("haptic_feedback");
        // As with screen_always_on, the stored value proves the listener itself persists the
        // switch.
        change(haptic, true);
        assertTrue(Remotes.prefs().getBoolean("haptic_feedback", false));
        change(haptic, false);
        assertFalse(Remotes.prefs().getBoolean("haptic_feedback", true));
    }

    @Test
    public void deviceTypeChosenInSettingsReachesTheNextScreen() {
        // setValue on the list (next line) stores device_type without calling its change listener.
        MainActivity activity = Remotes.open("Settings");
        ((ListPreference) ((PreferenceFragment) Remotes.screen(activity)).findPreference("device_type")).setValue("2");
        // Switches screens within the same activity, with no restart, so the new screen must read
        // the stored type on its own.
        Remotes.choose(activity, "Control");
        press(activity, R.id.ivMainPower);
        // The first transmission must be the type-2 power pattern.
        assertArrayEquals(SignalCodes.powerType2, sent().get(0).pattern);
    }
}
