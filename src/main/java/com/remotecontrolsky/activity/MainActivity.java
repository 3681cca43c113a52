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

import com.remotecontrolsky.R;

import app.remote.ControlFragment;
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
    private static final String[] SCREEN_TITLES = {"Control"};
    private static final int SETTINGS_ITEM = SCREEN_TITLES.length;

    /** Whether the device has an IR emitter. */
    public boolean emitterDetected;
    private Timer adPollTimer;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        ConsumerIrManager irManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
        emitterDetected = irManager != null && irManager.hasIrEmitter();
        if (preferences.getBoolean("screen_always_on", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (savedInstanceState == null) {
            showScreen(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SCREEN_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, SCREEN_TITLES[i]);
        }
        menu.add(Menu.NONE, SETTINGS_ITEM, SETTINGS_ITEM, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showScreen(item.getItemId());
        return true;
    }

    private void showScreen(int item) {
        Fragment screen;
        if (item == SETTINGS_ITEM) {
            screen = SettingsFragment.newInstance();
        } else {
            screen = newScreen(item, Integer.parseInt(preferences.getString("device_type", "0")));
        }
        getFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    /**
     * Each screen gets the carrier its code pairs with its table.
     */
    private static Fragment newScreen(int item, int deviceType) {
        switch (item) {
            default:
                return ControlFragment.newInstance(38028, deviceType);
        }
    }

    public void startAdPoll() {
        adPollTimer = new Timer();
        adPollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner();
                    }
                });
            }
        }, AD_POLL_DELAY_MS);
    }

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
        return preferences.getString("PD_user", null) == null;
    }

    private void loadBanner() {
    }
}
