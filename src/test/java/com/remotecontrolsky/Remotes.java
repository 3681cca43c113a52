package com.remotecontrolsky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.remotecontrolsky.activity.MainActivity;
import com.remotecontrolsky.shadows.ShadowConsumerIrManager;
import com.remotecontrolsky.shadows.ShadowConsumerIrManager.Transmission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

/**
 * Drives the app as a person would in the tests: start it, pick a screen from the menu, press keys
 * and read what the IR stand-in recorded.
 */
public final class Remotes {
    private Remotes() {
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static MainActivity start() {
        sent().clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts the app and opens the screen whose menu item has this title. */
    public static MainActivity open(String title) {
        MainActivity activity = start();
        choose(activity, title);
        return activity;
    }

    public static void choose(MainActivity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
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
        idle();
    }

    public static List<Transmission> sent() {
        return ShadowConsumerIrManager.getTransmissions();
    }

    /** Takes the active network away, as when the phone is offline. */
    public static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
