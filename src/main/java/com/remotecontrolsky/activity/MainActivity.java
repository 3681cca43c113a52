/*
 * Hosts one remote screen at a time in R.id.container and swaps it when a menu item is picked,
 * where each item id is the index of its title in SCREEN_TITLES and one extra id opens Settings.
 * onCreate reads the default shared preferences, probes the ConsumerIrManager for an emitter into
 * the public emitterDetected flag, and shows screen 0 on a fresh start. showScreen builds each
 * remote fragment with a fixed carrier frequency and the device type parsed from the "device_type"
 * preference. startAdPoll arms a one-shot Timer whose task hops to the UI thread and loads a 320
 * by 50 banner only while isAdAllowed holds; cancelAdPoll drops a pending poll.
 */
package com.remotecontrolsky.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.monetization.ads.banner.j_2;
import com.monetization.ads.base.AdResponse;
import com.monetization.ads.base.SizeInfo;
import com.monetization.ads.base.model.MediationData;
import com.remotecontrolsky.R;
import com.yandex.mobile.ads.impl.d4_2;
import com.yandex.mobile.ads.impl.q2_2;

import app.ads.banner.BannerMediationAdapter;
import app.remote.ControlFragment;
import app.remote.ControlFragment2;
import app.remote.KeypadFragment;
import app.remote.RemoteControlFragment;
import app.remote.RemoteControlFragment10;
import app.remote.RemoteControlFragment2;
import app.remote.RemoteControlFragment3;
import app.remote.RemoteControlFragment4;
import app.remote.RemoteControlFragment5;
import app.remote.RemoteControlFragment6;
import app.remote.RemoteControlFragment7;
import app.remote.RemoteControlFragment8;
import app.remote.RemoteControlFragment9;
import app.remote.RemoteFragment;
import app.remote.RemoteFragment10;
import app.remote.RemoteFragment11;
import app.remote.RemoteFragment12;
import app.remote.RemoteFragment2;
import app.remote.RemoteFragment3;
import app.remote.RemoteFragment4;
import app.remote.RemoteFragment5;
import app.remote.RemoteFragment6;
import app.remote.RemoteFragment7;
import app.remote.RemoteFragment8;
import app.remote.RemoteFragment9;
import app.remote.RemotePadFragment;
import app.remote.SettingsFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows one remote screen at a time; the options menu switches between the screens and Settings.
 * The screens read the emitter flag and drive the ad poll through the public members here.
 */
public class MainActivity extends Activity {
    /** How long after the last counted key press the ad poll fires. */
    private static final long AD_POLL_DELAY_MS = 10000;
    /**
     * The position of each title is its menu item id and the case number in newScreen, so titles
     * and cases must be reordered together; for example index 3 "Remote control 7" opens
     * RemoteControlFragment7 at 39857 Hz.
     */
    private static final String[] SCREEN_TITLES = {
            "Control",
            "Keypad",
            "Remote 2",
            "Remote control 7",
            "Remote",
            "Remote 3",
            "Remote 12",
            "Remote control",
            "Remote 11",
            "Remote control 3",
            "Remote control 4",
            "Remote control 10",
            "Remote pad",
            "Control 2",
            "Remote control 2",
            "Remote control 5",
            "Remote control 8",
            "Remote control 9",
            "Remote 4",
            "Remote 5",
            "Remote 6",
            "Remote 7",
            "Remote 9",
            "Remote 10",
            "Remote control 6",
            "Remote 8"};
    /**
     * With 26 titles at ids 0 to 25, Settings takes id 26, one past the last screen, so it can
     * never collide with a screen id.
     */
    private static final int SETTINGS_ITEM = SCREEN_TITLES.length;

    /** Whether the device has an IR emitter. */
    public boolean emitterDetected;
    /**
     * Null until startAdPoll runs and again after cancelAdPoll, which is how getAdPollTimer
     * reports whether a poll is pending.
     */
    private Timer adPollTimer;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Preferences are kept for later reads: showScreen reads the device type and isAdAllowed
        // reads the ad flag on every call.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ConsumerIrManager irManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
        // A device without the IR service gives a null manager, so the null check keeps that case
        // false instead of throwing.
        emitterDetected = irManager != null && irManager.hasIrEmitter();
        // The keep-screen-on flag is read only here, so a change in Settings takes effect the next
        // time the activity is created.
        if (preferences.getBoolean("screen_always_on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // On recreation the fragment manager restores the screen that was showing, and replacing
        // it here would throw that choice away.
        if (savedInstanceState == null) {
            showScreen(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SCREEN_TITLES.length; i++) {
            // Item id and order both equal the title's index, so the menu lists the screens in
            // array order and the id selects the screen in showScreen.
            menu.add(Menu.NONE, i, i, SCREEN_TITLES[i]);
        }
        menu.add(Menu.NONE, SETTINGS_ITEM, SETTINGS_ITEM, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, Settings included, is handled here and reported as consumed.
        showScreen(item.getItemId());
        return true;
    }

    private void showScreen(int item) {
        Fragment screen;
        if (item == SETTINGS_ITEM) {
            screen = SettingsFragment.newInstance();
        } else {
            // The device type is stored as a string, so it is parsed here on each switch; a value
            // that is not a number would make parseInt throw.
            screen = newScreen(item, Integer.parseInt(preferences.getString("device_type", "0")));
        }
        // replace drops whatever screen was in the container, so only one screen is ever attached.
        getFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    /**
     * Each screen gets the carrier its code pairs with its table.
     */
    private static Fragment newScreen(int item, int deviceType) {
        // Case numbers match SCREEN_TITLES indexes; the carrier passed with each screen is in
        // hertz, for example case 1 "Keypad" at 38380 and case 10 "Remote control 4" at 36044.
        switch (item) {
            case 1:
                return KeypadFragment.newInstance(38380, deviceType);
            case 2:
                return RemoteFragment2.newInstance(38380, deviceType);
            case 3:
                return RemoteControlFragment7.newInstance(39857, deviceType);
            case 4:
                return RemoteFragment.newInstance(38028, deviceType);
            case 5:
                return RemoteFragment3.newInstance(37010, deviceType);
            case 6:
                return RemoteFragment12.newInstance(38028, deviceType);
            case 7:
                return RemoteControlFragment.newInstance(38028, deviceType);
            case 8:
                return RemoteFragment11.newInstance(38380, deviceType);
            case 9:
                return RemoteControlFragment3.newInstance(38028, deviceType);
            case 10:
                return RemoteControlFragment4.newInstance(36044, deviceType);
            case 11:
                return RemoteControlFragment10.newInstance(38380, deviceType);
            case 12:
                return RemotePadFragment.newInstance(36044, deviceType);
            case 13:
                return ControlFragment2.newInstance(38028, deviceType);
            case 14:
                return RemoteControlFragment2.newInstance(38028, deviceType);
            case 15:
                return RemoteControlFragment5.newInstance(38028, deviceType);
            case 16:
                return RemoteControlFragment8.newInstance(38028, deviceType);
            case 17:
                return RemoteControlFragment9.newInstance(38028, deviceType);
            case 18:
                return RemoteFragment4.newInstance(38028, deviceType);
            case 19:
                return RemoteFragment5.newInstance(38028, deviceType);
            case 20:
                return RemoteFragment6.newInstance(38028, deviceType);
            case 21:
                return RemoteFragment7.newInstance(38028, deviceType);
            case 22:
                return RemoteFragment9.newInstance(38028, deviceType);
            case 23:
                return RemoteFragment10.newInstance(38028, deviceType);
            case 24:
                return RemoteControlFragment6.newInstance(38028, deviceType);
            case 25:
                return RemoteFragment8.newInstance(38028, deviceType);
            default:
                // Covers index 0 "Control" and any id without a case.
                return ControlFragment.newInstance(38028, deviceType);
        }
    }

    /**
     * The poll fires once, AD_POLL_DELAY_MS after the call, and the task runs on the Timer's own
     * thread.
     */
    public void startAdPoll() {
        adPollTimer = new Timer();
        adPollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // loadBanner touches the activity and ad views, so the work is posted to the main
                // thread rather than run on the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
            }
        }, AD_POLL_DELAY_MS);
    }

    /**
     * Cancelling a Timer also discards its scheduled task, so a poll cancelled before its delay
     * never loads a banner.
     */
    public void cancelAdPoll() {
        if (adPollTimer != null) {
            adPollTimer.cancel();
            adPollTimer = null;
        }
    }

    public Timer getAdPollTimer() {
        return adPollTimer;
    }

    public boolean isAdAllowed() {
        // Ads are allowed only while no "PD_user" string is stored; any stored value, even an
        // empty one, turns them off.
        return preferences.getString("PD_user", null) == null;
    }

    private void loadBanner() {
        if (isAdAllowed()) {
            // The banner is requested at a fixed 320 by 50 size, the same size BannerSizeParams
            // turns into width and height parameters.
            j_2 banner = new j_2(new q2_2(new SizeInfo(320, 50)), new d4_2());
            AdResponse adResponse = new AdResponse();
            new BannerMediationAdapter(banner, adResponse, new MediationData()).a(this, adResponse);
        }
    }
}
