package com.remotecontrolsky;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.remotecontrolsky.activity.MainActivity;
import com.remotecontrolsky.shadows.ShadowConsumerIrManager;
import com.remotecontrolsky.shadows.ShadowConsumerIrManager.Transmission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the app as a person would in the tests: start it, pick a screen from the menu, press keys
 * and read what the IR stand-in recorded.
 */
public final class Remotes {
    /** The carrier the code writes beside each TV-model table, by tv_model 0 to 11. */
    public static final int[] MODEL_CARRIERS = {38380, 38380, 39857, 36044, 36044, 38380, 38028, 37010, 38028, 38028, 38380, 38028};
    /**
     * This is static, so it outlives one test and must be cleared by stopAdPoll.
     */
    private static MainActivity started;

    private Remotes() {
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the app, first cancelling the ad poll of the one started before. */
    public static MainActivity start() {
        // Cancel first: a test may start the app a second time, and the earlier poll would
        // otherwise keep running.
        stopAdPoll();
        // The recorded transmissions are shared, so sends from earlier starts would be counted.
        sent().clear();
        started = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, such as fragment transactions, before the activity is
        // returned.
        idle();
        return started;
    }

    /** Cancels the ad poll of the app last started, so that no poll outlives its test. */
    public static void stopAdPoll() {
        if (started != null) {
            started.cancelAdPoll();
            started = null;
        }
    }

    /** Starts the app and opens the screen whose menu item has this title. */
    public static MainActivity open(String title) {
        MainActivity activity = start();
        choose(activity, title);
        return activity;
    }

    /** Stores the device type, then starts the app and opens the screen with this title. */
    public static MainActivity openAs(String title, int deviceType) {
        // commit() stores the value before the app starts and reads it.
        prefs().edit().putString("device_type", String.valueOf(deviceType)).commit();
        MainActivity activity = open(title);
        // Drops anything sent while starting and opening, so the asserts count only presses.
        sent().clear();
        return activity;
    }

    public static void choose(MainActivity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // getTitle() gives a CharSequence, and String.equals would be false for a non-String
            // one.
            if (title.contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    public static Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    public static void press(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Lets sends and toasts posted by the click run before anything is asserted.
        idle();
    }

    public static List<Transmission> sent() {
        return ShadowConsumerIrManager.getTransmissions();
    }

    /** Takes the active network away, as when the phone is offline. */
    public static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network is what the app's network check sees as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static Transmission last() {
        // Throws when nothing has been sent.
        return sent().get(sent().size() - 1);
    }

    public static void assertSent(int index, int carrierHz, int[] pattern) {
        assertEquals(carrierHz, sent().get(index).carrierHz);
        assertArrayEquals(pattern, sent().get(index).pattern);
    }

    /** Exactly these patterns went out, in this order, each at the carrier beside it. */
    public static void assertSentAll(int[] carriers, int[]... patterns) {
        // Checking the count first makes missing or extra sends fail. carriers must be at least as
        // long as patterns.
        assertEquals(patterns.length, sent().size());
        for (int i = 0; i < patterns.length; i++) {
            assertSent(i, carriers[i], patterns[i]);
        }
    }

    /** Exactly these patterns went out, in this order, all at one carrier. */
    public static void assertSentAll(int carrierHz, int[]... patterns) {
        int[] carriers = new int[patterns.length];
        Arrays.fill(carriers, carrierHz);
        assertSentAll(carriers, patterns);
    }

    /**
     * For device types 0, 1 and 2 in turn, opens the screen, presses the keys and checks that
     * exactly that type's patterns went out, at these carriers.
     */
    public static void checkKeys(String title, int[] keys, int[][][] patternsByType, int[] carriers) {
        // openAs restarts the app and clears the sends, so each type's assert sees only its own
        // presses.
        for (int type = 0; type < 3; type++) {
            MainActivity activity = openAs(title, type);
            for (int key : keys) {
                press(activity, key);
            }
            assertSentAll(carriers, patternsByType[type]);
        }
    }

    /** The same, all at one carrier. */
    public static void checkKeys(String title, int[] keys, int[][][] patternsByType, int carrierHz) {
        // One carrier per key, so every row of patternsByType needs keys.length entries.
        int[] carriers = new int[keys.length];
        Arrays.fill(carriers, carrierHz);
        checkKeys(title, keys, patternsByType, carriers);
    }

    /**
     * The gates every screen puts before a key of its own: haptic feedback first when it is on,
     * the third counted press starts the ad poll and later ones restart it, offline presses show
     * the offline toast and send nothing, without an emitter the emitter toast shows, and a
     * stored PD_user skips both the network check and the press counting.
     */
    public static void checkGates(String title, int key, int offlineText, int emitterText) {
        // Stored before open so the screen sees haptic feedback switched on.
        prefs().edit().putBoolean("haptic_feedback", true).commit();
        MainActivity activity = open(title);
        press(activity, key);
        Vibrator vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1, sent().size());

        press(activity, key);
        // Two counted presses start no poll. The third starts one, and the fourth replaces it with
        // a new Timer.
        assertNull(activity.getAdPollTimer());
        press(activity, key);
        Timer poll = activity.getAdPollTimer();
        assertNotNull(poll);
        press(activity, key);
        assertNotNull(activity.getAdPollTimer());
        assertNotSame(poll, activity.getAdPollTimer());
        // Stop the poll so it cannot run during the offline and emitter checks.
        activity.cancelAdPoll();

        goOffline();
        sent().clear();
        press(activity, key);
        assertEquals(0, sent().size());
        assertEquals(activity.getString(offlineText), ShadowToast.getTextOfLatestToast());

        // The app is still offline here, yet the latest toast must be the emitter text.
        activity.emitterDetected = false;
        press(activity, key);
        assertEquals(0, sent().size());
        assertEquals(activity.getString(emitterText), ShadowToast.getTextOfLatestToast());

        // The network stays off: with PD_user stored, all three presses send and no poll starts.
        activity.cancelAdPoll();
        activity.emitterDetected = true;
        prefs().edit().putString("PD_user", "user").commit();
        for (int i = 0; i < 3; i++) {
            press(activity, key);
        }
        assertEquals(3, sent().size());
        assertNull(activity.getAdPollTimer());
    }

    /**
     * The 15-second window of the network check. A ping that succeeds while the window is open
     * resets its state; the window's timer, firing later, leaves that alone, so once the cached
     * ping result is gone the next press opens a fresh window and sends. A timer that fires while
     * the window is still open closes it: the press sends nothing and shows the offline toast.
     */
    public static void checkWindowTimer(String title, int key, int offlineText) throws Exception {
        MainActivity activity = open(title);
        Fragment screen = screen(activity);
        press(activity, key);
        // Sets the state a succeeded ping resets to. The timer fired next must leave it alone.
        windowState(screen).setByte(screen, (byte) 0);
        fireWindowTimer(screen);
        // Drop the first press's send so only the next press is counted.
        sent().clear();
        press(activity, key);
        assertEquals(1, sent().size());

        // No reset this time, so the timer finds the window open and closes it. The size stays 1.
        fireWindowTimer(screen);
        press(activity, key);
        assertEquals(1, sent().size());
        assertEquals(activity.getString(offlineText), ShadowToast.getTextOfLatestToast());
    }

    /** The screen's one byte field that is not a constant: the state of its network check. */
    private static Field windowState(Fragment screen) {
        // getDeclaredFields has no fixed order, so this relies on the screen having only one such
        // field.
        for (Field field : screen.getClass().getDeclaredFields()) {
            if (field.getType() == byte.class && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new AssertionError("no state field");
    }

    /** Runs the task of the screen's window timer now, as when its seconds are up. */
    private static void fireWindowTimer(Fragment screen) throws Exception {
        // The task class sits inside a nested timer class. Both are inner classes, so each
        // constructor takes its enclosing instance first.
        for (Class<?> timerClass : screen.getClass().getDeclaredClasses()) {
            for (Class<?> taskClass : timerClass.getDeclaredClasses()) {
                if (TimerTask.class.isAssignableFrom(taskClass)) {
                    Constructor<?> makeTimer = timerClass.getDeclaredConstructor(screen.getClass(), int.class);
                    makeTimer.setAccessible(true);
                    // Every Timer this builds is cancelled below, so nothing runs on its own
                    // schedule.
                    Object timer = makeTimer.newInstance(screen, 3600);
                    for (Field field : timerClass.getDeclaredFields()) {
                        if (field.getType() == Timer.class) {
                            field.setAccessible(true);
                            ((Timer) field.get(timer)).cancel();
                        }
                    }
                    // The task's only argument is its enclosing timer object. Its run() is then
                    // called directly on the test thread.
                    Constructor<?> makeTask = taskClass.getDeclaredConstructor(timerClass);
                    makeTask.setAccessible(true);
                    ((TimerTask) makeTask.newInstance(timer)).run();
                    return;
                }
            }
        }
        throw new AssertionError("no window timer");
    }

    public static void idle() {
        // Runs every task due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
